/*
 * Retrofit interface for the car platform: each function becomes a form-encoded POST whose
 * annotated parameters are sent as named fields, and Gson converts the JSON reply into the
 * returned bean. Every call except login carries the server operation in the method field, and
 * most also carry mds. The Observables come from the RxJava 2 adapter: each subscription sends the
 * request again and runs it on the subscribing thread unless the caller moves it, as
 * BaseModel.subscribe does with Schedulers.io. A non-2xx status reaches onError as an
 * HttpException.
 */
package com.melvilor.smartcar.http

import com.melvilor.smartcar.bean.*
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The car platform's HTTP API: every call is a form POST to "api" whose field "method" names the
 * server operation; the answer is parsed into the bean the caller's listener expects.
 */
interface ApiService {
    /**
     * Sends method, macid and mds and parses the reply as OBDBean; getOBDCode below takes the same
     * three fields and differs only in its reply type.
     */
    @FormUrlEncoded @POST("api")
    fun getOBD(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String): Observable<OBDBean>

    @FormUrlEncoded @POST("api")
    fun getOBDCode(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String): Observable<OBDCodeBean>

    /**
     * deleteTire, editTireMsg and addTire send the same five fields and share a reply type, so
     * only the method value the caller passes tells the server which operation to run.
     */
    @FormUrlEncoded @POST("api")
    fun deleteTire(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String,
                   @Field("PINcode") pinCode: String, @Field("TyreNumber") tyreNumber: String): Observable<TireEditBean>

    @FormUrlEncoded @POST("api")
    fun editTireMsg(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String,
                    @Field("PINcode") pinCode: String, @Field("TyreNumber") tyreNumber: String): Observable<TireEditBean>

    /**
     * getTireMsg and getTireMsgNew send identical fields; they differ only in the bean the reply
     * is parsed into.
     */
    @FormUrlEncoded @POST("api")
    fun getTireMsg(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String): Observable<TireMsgBean>

    @FormUrlEncoded @POST("api")
    fun getTireMsgNew(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String): Observable<TireMsgNewBean>

    /**
     * Unlike the calls above, this signature takes mds before macid, so a caller passing arguments
     * by position must follow this order. The four thresholds are sent as text exactly as given.
     */
    @FormUrlEncoded @POST("api")
    fun setTireParam(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String,
                     @Field("HighPressure") high: String, @Field("LowPressure") low: String, @Field("HighTem") temp: String,
                     @Field("Conversionrate") conver: String): Observable<TireSetBean>

    /**
     * Takes mds before macid, in the same order as setTireParam.
     */
    @FormUrlEncoded @POST("api")
    fun getTireParam(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String): Observable<TireParamBean>

    /**
     * Identifies the car by objectid rather than macid. The times are strings here, unlike
     * getTrackHis, which takes numbers.
     */
    @FormUrlEncoded @POST("api")
    fun getAlarm(@Field("method") method: String, @Field("mds") mds: String, @Field("objectid") objectId: String,
                 @Field("timeType") timeType: String, @Field("startTime") start: String, @Field("endTime") end: String): Observable<AlarmBean>

    @FormUrlEncoded @POST("api")
    fun getCarList(@Field("method") method: String, @Field("mds") mds: String): Observable<CarListBean>

    /**
     * The caller's id goes out as user_id and the plate as platenumber, so the Kotlin parameter
     * names differ from the field names.
     */
    @FormUrlEncoded @POST("api")
    fun addCar(@Field("method") method: String, @Field("user_id") loginId: String, @Field("mds") mds: String,
               @Field("name") name: String, @Field("sn") sn: String, @Field("platenumber") carNumber: String): Observable<AddCarBean>

    /**
     * Replies with the same bean type as cancelAuth.
     */
    @FormUrlEncoded @POST("api")
    fun deleteCar(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String): Observable<CancelAuthBean>

    @FormUrlEncoded @POST("api")
    fun carMsgDel(@Field("method") method: String, @Field("objectid") objectId: String, @Field("mds") mds: String): Observable<CarMsgDelBean>

    @FormUrlEncoded @POST("api")
    fun saveCar(@Field("method") method: String, @Field("mds") mds: String, @Field("type") type: String, @Field("objectid") objectId: String,
                @Field("sex") sex: String, @Field("user_name") userName: String): Observable<SaveBean>

    /**
     * StartTime and EndTime are Long, so Retrofit sends them as decimal text; FunctionList is
     * passed through unchanged.
     */
    @FormUrlEncoded @POST("api")
    fun auth(@Field("method") method: String, @Field("macid") macId: String, @Field("phone") phone: String, @Field("mds") mds: String,
             @Field("StartTime") startTime: Long, @Field("EndTime") endTime: Long, @Field("FunctionList") func: String): Observable<AuthAddBean>

    @FormUrlEncoded @POST("api")
    fun getAuthList(@Field("method") method: String, @Field("mds") mds: String, @Field("type") type: String): Observable<AuthListBean>

    @FormUrlEncoded @POST("api")
    fun cancelAuth(@Field("method") method: String, @Field("mds") mds: String, @Field("EmpowerId") empowerId: String): Observable<CancelAuthBean>

    /**
     * The two sendOrder overloads differ only by the param field: Kotlin picks this one for four
     * arguments and the next one for five.
     */
    @FormUrlEncoded @POST("api")
    fun sendOrder(@Field("method") method: String, @Field("macid") macId: String, @Field("cmd") order: String,
                  @Field("mds") mds: String): Observable<SendOrderBean>

    @FormUrlEncoded @POST("api")
    fun sendOrder(@Field("method") method: String, @Field("macid") macId: String, @Field("cmd") order: String,
                  @Field("param") param: String, @Field("mds") mds: String): Observable<SendOrderBean>

    @FormUrlEncoded @POST("api")
    fun checkOrder(@Field("method") method: String, @Field("macid") macId: String, @Field("cmdNo") cmdNo: String,
                   @Field("mds") mds: String): Observable<OrderCheckBean>

    @FormUrlEncoded @POST("api")
    fun getBleKey(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String): Observable<BlueKeyBean>

    /**
     * The car ids go in the objectids field; mapType and language are plain strings chosen by the
     * caller.
     */
    @FormUrlEncoded @POST("api")
    fun getCarMsg(@Field("method") method: String, @Field("mapType") mapType: String, @Field("mds") mds: String,
                  @Field("language") language: String, @Field("objectids") objectId: String): Observable<CarMsgBean>

    @FormUrlEncoded @POST("api")
    fun getCarMsg2(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String,
                   @Field("type") type: String): Observable<CarMsgBean2>

    @FormUrlEncoded @POST("api")
    fun addTire(@Field("method") method: String, @Field("macid") macId: String, @Field("mds") mds: String,
                @Field("PINcode") pinCode: String, @Field("TyreNumber") tyreNumber: String): Observable<TireEditBean>

    /**
     * startTime and endTime are numbers here; getTrackData below sends its times as strings and
     * adds playLBS.
     */
    @FormUrlEncoded @POST("api")
    fun getTrackHis(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String,
                    @Field("startTime") start: Long, @Field("endTime") end: Long): Observable<TrackHisBean>

    @FormUrlEncoded @POST("api")
    fun getTrackData(@Field("method") method: String, @Field("mds") mds: String, @Field("playLBS") playLbs: String,
                     @Field("macid") macId: String, @Field("mapType") mapType: String, @Field("startTime") start: String,
                     @Field("endTime") end: String): Observable<TrackBackBean>

    /**
     * addMapFence and editMapFence send the same fence fields, all of them strings, including Lat,
     * Lng and Radius; the edit call only adds Id.
     */
    @FormUrlEncoded @POST("api")
    fun addMapFence(@Field("method") method: String, @Field("mds") mds: String, @Field("FenceName") fenceName: String,
                    @Field("macid") macId: String, @Field("Status") status: String, @Field("Lat") lat: String, @Field("Lng") lng: String,
                    @Field("Radius") radius: String, @Field("mapType") mapType: String): Observable<MapFenceBean>

    @FormUrlEncoded @POST("api")
    fun editMapFence(@Field("method") method: String, @Field("mds") mds: String, @Field("FenceName") fenceName: String,
                     @Field("macid") macId: String, @Field("Status") status: String, @Field("Lat") lat: String, @Field("Lng") lng: String,
                     @Field("Radius") radius: String, @Field("mapType") mapType: String, @Field("Id") id: String): Observable<MapFenceBean>

    /**
     * Sends macid and Id, and replies with the same MapFenceBean as the add and edit calls.
     */
    @FormUrlEncoded @POST("api")
    fun deleteMapFence(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String,
                       @Field("Id") id: String): Observable<MapFenceBean>

    @FormUrlEncoded @POST("api")
    fun getMapFenceList(@Field("method") method: String, @Field("mds") mds: String, @Field("macid") macId: String,
                        @Field("mapType") mapType: String): Observable<MapFenceListBean>

    /**
     * Each entry of param is sent as one more form field next to the fixed ones; Retrofit rejects
     * a null key or value in that map with an exception.
     */
    @FormUrlEncoded @POST("api")
    fun configTire(@Field("method") method: String, @Field("mds") mds: String, @Field("type") type: String,
                   @Field("product") product: String, @Field("user_id") userId: String, @Field("cmd") cmd: String,
                   @FieldMap param: Map<String, String>): Observable<ConfigBean>

    /**
     * This is the only call whose operation travels in the query string instead of a method field,
     * and it sends no mds.
     */
    @FormUrlEncoded @POST("api?method=login")
    fun login(@Field("name") name: String, @Field("password") pass: String, @Field("loginType") loginType: String,
              @Field("language") language: String, @Field("timeZone") timeZone: String, @Field("apply") apply: String): Observable<LoginBean>

    /**
     * The parameter called name is sent as the phone field. register and forget differ only by
     * sign, which register sends and forget does not.
     */
    @FormUrlEncoded @POST("api")
    fun register(@Field("method") method: String, @Field("phone") name: String, @Field("password") pass: String,
                 @Field("sign") sign: String, @Field("code") code: String): Observable<RegisterBean>

    @FormUrlEncoded @POST("api")
    fun forget(@Field("method") method: String, @Field("phone") name: String, @Field("password") pass: String,
               @Field("code") code: String): Observable<ForgetBean>

    /**
     * Sends phone and sign with the caller's method value and parses the reply as GetCodeBean.
     */
    @FormUrlEncoded @POST("api")
    fun getCode(@Field("method") method: String, @Field("phone") phone: String, @Field("sign") sign: String): Observable<GetCodeBean>
}
