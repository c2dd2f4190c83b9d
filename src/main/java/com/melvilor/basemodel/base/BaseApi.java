/*
 * Builds a Retrofit whose calls go through an OkHttp client with 15-second connect and read
 * timeouts.
 */
package com.melvilor.basemodel.base;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for a base URL: Gson bodies and RxJava 2 Observables.
 */
public class BaseApi {
    /**
     * Each call makes a new OkHttpClient, so clients are not shared between Retrofit instances;
     * Retrofit rejects a baseUrl whose path does not end in a slash.
     */
    public Retrofit getRetrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
