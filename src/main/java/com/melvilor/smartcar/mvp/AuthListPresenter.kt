/*
 * Loads the authorization list and cancels entries through CarModel, routing each reply to a view
 * callback. Both calls dereference view, so it must be attached first.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import android.text.TextUtils
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.smartcar.bean.AuthListBean
import com.melvilor.smartcar.bean.CancelAuthBean
import com.melvilor.smartcar.mvp.mode.CarModel

class AuthListPresenter(var mContext: Context) : AuthListContract.Presenter() {
    var model = CarModel<Any>()

    override fun getAuthListData() {
        model.getAuthListData(mContext, view!!.bindLifecycle<Any>(),object : ObserverResponseListener<AuthListBean>() {
            override fun onNext(t: AuthListBean?) {
                view.onAuthListData(t!!)
            }

            // List load errors are dropped with no view callback.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun cancelAuth(empowerId: String) {
        model.cancelAuth(mContext,empowerId,view!!.bindLifecycle<Any>(),object : ObserverResponseListener<CancelAuthBean>() {
            override fun onNext(t: CancelAuthBean?) {
                // Only an errorCode of exactly "200" counts as cancelled; "201" or a null code
                // gives false.
                view.onAuthCancel(TextUtils.equals(t!!.errorCode, "200"))
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                // Request failures also report false, so the view cannot tell them apart from
                // rejected cancels.
                view.onAuthCancel(false)
            }
        })
    }
}
