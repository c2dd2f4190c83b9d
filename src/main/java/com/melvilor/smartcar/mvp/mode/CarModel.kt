/*
 * Exposes one method per remote car-service operation, each combining a fixed operation-name
 * string, caller arguments and session values from CarConstact into a single Api.apiService call.
 * The class keeps no state of its own; nothing it fetches is cached or reused, and no method
 * depends on another having run first. The apiService parameters are positional and their order
 * differs between endpoints, with mds second in some calls and macId second in others, so each
 * argument list must be kept exactly as written. configTire is the only method that builds a
 * request map before calling.
 */
package com.melvilor.smartcar.mvp.mode

import android.content.Context

import com.melvilor.basemodel.base.BaseModel
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.http.Api

import io.reactivex.ObservableTransformer

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Every request reads macId, mds, objectId, loginId or userId from CarConstact when it is called,
 * so those fields must be set before any method here runs. Each call hands its observable to
 * BaseModel.subscribe together with the caller's transformer and listener.
 */
class CarModel<T> : BaseModel<T>() {

    /**
     * 获取仪表数据
     */
    fun getOBD(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // macId comes before mds here, and the same order is used by the OBD and tire calls that
        // follow, up to setTireParam.
        subscribe(context, Api.apiService.getOBD("OBDLatestCarCondition", CarConstact.macId, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 获取仪表代码
     */
    fun getOBDCode(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        subscribe(context, Api.apiService.getOBDCode("getCurCodeV3", CarConstact.macId, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 删除胎压
     */
    fun deleteTire(context: Context, PINcode: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // The last argument is a fixed constant rather than a caller value, while editTireMsg and
        // addTire pass their TyreNumber parameter in that same position.
        subscribe(context, Api.apiService.deleteTire("SketDeleteTire", CarConstact.macId, CarConstact.mds, PINcode, "00000000"), observerListener, transformer)
    }

    /**
     * 修改胎压信息
     */
    fun editTireMsg(context: Context, PINcode: String, TyreNumber: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // This has the same argument shape as addTire; the two differ only in the apiService
        // method and the operation name.
        subscribe(context, Api.apiService.editTireMsg("SketModifyTire", CarConstact.macId, CarConstact.mds, PINcode, TyreNumber), observerListener, transformer)
    }

    /**
     * 获取胎压
     */
    fun getTire(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        subscribe(context, Api.apiService.getTireMsg("GetTirePressureInfo", CarConstact.macId, CarConstact.mds), observerListener, transformer)
    }
    /**
     * Same arguments as getTire, but it goes through a different apiService method with a
     * different operation name, so the two may return different response shapes.
     */
    fun getTireNew(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        subscribe(context, Api.apiService.getTireMsgNew("SketGetTireList", CarConstact.macId, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 设置胎压参数
     */
    fun setTireParam(context: Context, high: String, low: String, temp: String, conver: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Here mds comes before macId, the reverse of the tire calls above. The four threshold
        // strings are passed through unchanged, with no parsing or range check in this class.
        subscribe(context, Api.apiService.setTireParam("SketAlarm", CarConstact.mds, CarConstact.macId,
                high, low, temp, conver), observerListener, transformer)
    }

    /**
     * 获取胎压参数
     */
    fun getTireParam(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        subscribe(context, Api.apiService.getTireParam("SketAlarmGet", CarConstact.mds, CarConstact.macId), observerListener, transformer)
    }

    /**
     * 报警详情
     */
    fun alarmDetails(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // The window runs from 1296000000 ms (15 days) before now up to now, sent as decimal
        // strings of epoch milliseconds. For example, if now is 1700000000000, the start is
        // 1698704000000. currentTimeMillis is read twice, so the end can be a few milliseconds
        // past start plus 15 days.
        subscribe(context, Api.apiService.getAlarm("queryLocalAlarmInfoUtc", CarConstact.mds, CarConstact.objectId, "custom", (System.currentTimeMillis() - 1296000000).toString(), System.currentTimeMillis().toString()), observerListener, transformer)
    }

    /**
     * 获取车列表
     */
    fun getCarListData(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Only mds is needed, so this call does not depend on the currently selected macId.
        subscribe(context, Api.apiService.getCarList("getDeviceList", CarConstact.mds), observerListener, transformer)
    }

    /**
     * 添加车辆
     */
    fun addCar(context: Context, sn: String, name: String, carNumber: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Uses loginId instead of macId. The call passes name before sn, which is the reverse of
        // the order of this method's own parameters, so keep the two orders separate when editing.
        subscribe(context, Api.apiService.addCar("ActiveAndAddDevice", CarConstact.loginId, CarConstact.mds, name, sn, carNumber), observerListener, transformer)
    }

    /**
     * 删除车辆
     */
    fun deleteCar(context: Context, macId: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // macId comes from the caller rather than from CarConstact, so any device can be unbound,
        // not only the current one.
        subscribe(context, Api.apiService.deleteCar("unbundlingDevice", CarConstact.mds, macId), observerListener, transformer)
    }

    /**
     * 车主信息
     */
    fun getCarMsg(context: Context, object_id: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // The argument order here is operation, object_id, then mds, unlike most calls, which put
        // mds second.
        subscribe(context, Api.apiService.carMsgDel("loadUser", object_id, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 修改车主信息
     */
    fun saveCarMsg(context: Context, object_id: String, sex: String, user_name: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // A fixed "1" sits between mds and object_id.
        subscribe(context, Api.apiService.saveCar("modifyUser", CarConstact.mds, "1", object_id, sex, user_name), observerListener, transformer)
    }

    /**
     * 添加授权
     * @param context
     * @param macId
     * @param phone
     * @param startTime
     * @param endTime
     * @param func
     * @param transformer
     * @param observerListener
     */
    fun auth(context: Context, macId: String, phone: String, startTime: Long, endTime: Long, func: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // macId and phone come before mds, and the two Long times are passed as they are, without
        // any conversion here.
        subscribe(context, Api.apiService.auth("EmpowerAdd", macId, phone, CarConstact.mds, startTime, endTime, func), observerListener, transformer)
    }

    /**
     * 获取授权列表1
     *
     * @param context
     */
    fun getAuthListData(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // This shares getAuthList with getAuthListData2, including the fixed "0"; only the
        // operation name tells the two lists apart.
        subscribe(context, Api.apiService.getAuthList("EmpowerGetList", CarConstact.mds, "0"), observerListener, transformer)
    }


    /**
     * 获取授权列表2
     *
     * @param context
     */
    fun getAuthListData2(context: Context,  transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        subscribe(context, Api.apiService.getAuthList("EmpowerGetAuthorizedList", CarConstact.mds, "0"), observerListener, transformer)
    }

    /**
     * 取消授权
     *
     */
    fun cancelAuth(context: Context, empowerId: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // empowerId comes from the caller; this class does not check it against either
        // authorization list.
        subscribe(context, Api.apiService.cancelAuth("EmpowerDelete", CarConstact.mds, empowerId), observerListener, transformer)
    }




    /**
     * 下发指令
     */
    fun sendOrder(context: Context, order: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Kotlin picks between this overload and the next one by argument count. This one sends no
        // extra parameter.
        subscribe(context, Api.apiService.sendOrder("SendCommands", CarConstact.macId, order, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 下发指令
     */
    fun sendOrder(context: Context, order: String, param: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // param is placed between order and mds, so mds moves to fifth position.
        subscribe(context, Api.apiService.sendOrder("SendCommands", CarConstact.macId, order, param, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 检查指令执行的结果
     */
    fun checkOrder(context: Context, cmdNo: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // cmdNo comes from the caller. The argument order of macId, command value and mds mirrors
        // the one-argument sendOrder.
        subscribe(context, Api.apiService.checkOrder("GetCommandResults", CarConstact.macId, cmdNo, CarConstact.mds), observerListener, transformer)
    }

    /**
     * 获取蓝牙密钥
     */
    fun getBlueKey(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // mds comes before macId, as in the tire-parameter calls.
        subscribe(context, Api.apiService.getBleKey("GetBleRootKey", CarConstact.mds, CarConstact.macId), observerListener, transformer)
    }

    /**
     * 实时数据
     */
    fun carMsg(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Keyed by objectId rather than macId, with the fixed values "GAODE" and "cn" around mds.
        subscribe(context, Api.apiService.getCarMsg("getUserAndGpsInfoByIDsUtc", "GAODE", CarConstact.mds, "cn", CarConstact.objectId), observerListener, transformer)
    }

    /**
     * 实时状态
     */
    fun carMsg2(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Keyed by macId, with a fixed "BROADCAST_DATA" as the last argument.
        subscribe(context, Api.apiService.getCarMsg2("LHrealTimeState", CarConstact.mds, CarConstact.macId, "BROADCAST_DATA"), observerListener, transformer)
    }

    /**
     *  绑定胎压
     */
    fun addTire(context: Context, PINcode: String, TyreNumber: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        subscribe(context, Api.apiService.addTire("SketAddTyre", CarConstact.macId, CarConstact.mds, PINcode, TyreNumber), observerListener, transformer)
    }

    /**
     * 获取行程历史
     */
    fun getTrackHis(context: Context, startData: Long, endData: Long, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // The bounds are Longs here, whereas getTrackData takes Strings, so callers have to
        // produce both forms.
        subscribe(context, Api.apiService.getTrackHis("getStrokeV3", CarConstact.mds, CarConstact.macId, startData, endData), observerListener, transformer)
    }

    /**
     * 描述：获取轨迹历史数据
     */
    fun getTrackData(context: Context, startData: String, endData: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // A fixed "true" sits between mds and macId, and "GAODE" sits before the time bounds.
        subscribe(context, Api.apiService.getTrackData("getHistoryMByMUtcNew", CarConstact.mds, "true", CarConstact.macId, "GAODE", startData, endData), observerListener, transformer)
    }

    /**
     * 描述：添加地图围栏
     */
    fun addMapFence(context: Context, fenceName: String, status: String, lat: String, lng: String, radius: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // fenceName comes before macId. Coordinates and radius stay strings and are passed through
        // unchecked.
        subscribe(context, Api.apiService.addMapFence("CircularFenceSave", CarConstact.mds, fenceName, CarConstact.macId, status, lat, lng, radius, "GAODE"), observerListener, transformer)
    }

    /**
     * 描述：编辑地图围栏
     */
    fun editMapFence(context: Context, id: String, fenceName: String, status: String, lat: String, lng: String, radius: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // This matches addMapFence except for the operation name and the fence id appended as the
        // final argument.
        subscribe(context, Api.apiService.editMapFence("CircularFenceModify", CarConstact.mds, fenceName, CarConstact.macId, status, lat, lng, radius, "GAODE", id), observerListener, transformer)
    }

    /**
     * 描述：删除地图围栏
     */
    fun deleteMapFence(context: Context, id: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // The fence id goes last, after mds and macId, and no "GAODE" argument is sent.
        subscribe(context, Api.apiService.deleteMapFence("CircularFenceDelete", CarConstact.mds, CarConstact.macId, id), observerListener, transformer)
    }

    /**
     * 描述：获取地图围栏列表
     */
    fun getMapFenceList(context: Context, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // Lists fences for the current macId only.
        subscribe(context, Api.apiService.getMapFenceList("CircularFenceGetList", CarConstact.mds, CarConstact.macId, "GAODE"), observerListener, transformer)
    }

    /**
     * 描述：设置绑定胎压
     */
    fun configTire(context: Context, param: String, transformer: ObservableTransformer<T, T>, observerListener: ObserverResponseListener<*>) {
        // The caller's text is wrapped under the single key "param". The map passed to configTire
        // holds plain strings, together with the fixed values "SINGLE", "B25" and "SETTEXT" and
        // the userId.
        val map = HashMap<String, String>()
        map.put("param", param)
        generateRequestBody(map)
        subscribe(context, Api.apiService.configTire("sendCommand", CarConstact.mds, "SINGLE", "B25", CarConstact.userId, "SETTEXT", map), observerListener, transformer)
    }

    /**
     * Converts each string value into a RequestBody with the multipart/form-data media type and
     * keeps the same keys. An empty input map gives an empty result. For example, {"param" to
     * "abc"} becomes {"param" to a body containing "abc"}.
     */
    private fun generateRequestBody(requestDataMap: Map<String, String>): Map<String, RequestBody> {
        val requestBodyMap = HashMap<String, RequestBody>()
        for (key in requestDataMap.keys) {
            // The elvis fallback to an empty string only applies if a lookup returns null. Because
            // the loop iterates the map's own keys, each lookup finds its value.
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                    requestDataMap[key]?:"")
            requestBodyMap[key] = requestBody
        }
        return requestBodyMap
    }
}
