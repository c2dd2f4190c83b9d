/*
 * Lazily builds one shared Retrofit service bound to a fixed base URL, using double-checked
 * locking.
 */
package com.melvilor.basemodel.mvp.demo;

import com.melvilor.basemodel.base.BaseApi;

public class DemoApi {
    private  String baseUrl = "http://www.123456.com/";
    private static volatile DemoApiService apiService;
    private DemoApi(){
        // Constructing an instance only fills the static field, and getApiService discards the
        // object itself.
        apiService = new BaseApi().getRetrofit(baseUrl).create(DemoApiService.class);
    }

    public static DemoApiService getApiService(){
        if(apiService==null){
            synchronized (DemoApi.class){
                if(apiService==null){
                    new DemoApi();
                }
            }
        }
        return apiService;
    }
}
