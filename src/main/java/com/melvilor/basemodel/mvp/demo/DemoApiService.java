package com.melvilor.basemodel.mvp.demo;

import com.melvilor.basemodel.base.BaseRespBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface: each method's annotations fix the HTTP verb, path and how every argument is
 * encoded.
 */
public interface DemoApiService {
    /**返回BaseRespBean<DemoBean> 标准返回Observable
     * 以下是返回标准的get 带分页
     * @param page
     * @param pagesize
     * @return
     */
    @GET("地址")
    Observable<BaseRespBean<DemoBean>>
    requestDemo_Get(
            @Query("page") int page,
            @Query("rows") int pagesize);

    /** query 格式请求（准Map格式）
     * @return
     */
    @POST("query")
    Observable<BaseRespBean<DemoBean>> login(@QueryMap Map<String, String> param);


    /**
     * post提交 ,自动表单(Field("username") 后台需要解析为参数，自动form_data形式)
     * @param username
     * @param age
     * @return
     */
    @POST("地址")
    @FormUrlEncoded
    Call<ResponseBody> requestDemo_1(
            @Field("username") String username
            ,@Field("age") int age

    );

    /**
     * multipart 提交
     * @param name
     * @param age
     * @param file
     * @return
     */
    @Multipart
    @POST("地址")
    Call<ResponseBody> requestDemo_2(
            @Part("name") RequestBody name,
            @Part("age") RequestBody age,
            @Part MultipartBody.Part file
    );
}
