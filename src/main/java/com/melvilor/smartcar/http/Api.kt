package com.melvilor.smartcar.http

import com.blankj.utilcode.util.Utils
import com.melvilor.basemodel.base.BaseApi
import com.melvilor.smartcar.R

/**
 * Holds one shared ApiService, built on first use against the base URL of the string resource api_url.
 */
object Api {
    /**
     * Built on first use of Api, so Utils.init must already have run.
     */
    @JvmField
    val apiService: ApiService = BaseApi().getRetrofit(Utils.getApp().getString(R.string.api_url)).create(ApiService::class.java)

    fun getApiService() = apiService
}
