/*
 * Builds the account requests (login, registration, password reset and verification-code request)
 * from Api.getApiService() and hands each one to the inherited subscribe, together with the
 * caller's listener and transformer. The model holds no state, so its methods can be called in any
 * order. Results reach the caller only through the ObserverResponseListener typed to that
 * request's bean.
 */
package com.melvilor.smartcar.mvp.mode

import android.content.Context

import com.melvilor.basemodel.base.BaseModel
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.smartcar.bean.ForgetBean
import com.melvilor.smartcar.bean.GetCodeBean
import com.melvilor.smartcar.bean.LoginBean
import com.melvilor.smartcar.bean.RegisterBean
import com.melvilor.smartcar.http.Api

import io.reactivex.ObservableTransformer

/**
 * T is used only to type the caller's transformer, which subscribe applies to each request.
 */
class LoginModel<T> : BaseModel<T>() {

    fun login(
        context: Context,
        name: String,
        pass: String,
        transformer: ObservableTransformer<T, T>,
        observerListener: ObserverResponseListener<LoginBean>
    ) {
        // Only name and pass vary; the four trailing literals are sent unchanged on every login.
        subscribe(
            context,
            Api.getApiService().login(name, pass, "ENTERPRISE", "cn", "8", "APP"),
            observerListener,
            transformer
        )
    }

    fun register(
        context: Context,
        name: String,
        pass: String,
        code: String,
        transformer: ObservableTransformer<T, T>,
        observerListener: ObserverResponseListener<RegisterBean>
    ) {
        // The leading literal names the operation, and getCode sends the same signature literal.
        subscribe(
            context,
            Api.getApiService().register(
                "ValidationCodeRegister",
                name,
                pass,
                "APP_SIGN_PLACEHOLDER",
                code
            ), observerListener, transformer
        )
    }

    fun forget(
        context: Context,
        name: String,
        pass: String,
        code: String,
        transformer: ObservableTransformer<T, T>,
        observerListener: ObserverResponseListener<ForgetBean>
    ) {
        // Unlike register and getCode, this request carries no signature literal.
        subscribe(

            context,
            Api.getApiService().forget("GpsVerifyingPassword", name, pass, code),
            observerListener,
            transformer
        )
    }

    fun getCode(
        context: Context,
        phone: String,
        transformer: ObservableTransformer<T, T>,
        observerListener: ObserverResponseListener<GetCodeBean>
    ) {
        subscribe(
            context,
            Api.getApiService().getCode(
                "GetValidationCode",
                phone,
                "APP_SIGN_PLACEHOLDER"
            ), observerListener, transformer
        )
    }

}
