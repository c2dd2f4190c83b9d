/*
 * Sends an access grant through CarModel and reports the result to the view's onAuth. The reply's
 * success string, not its errorCode, decides the outcome.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import android.text.TextUtils
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.smartcar.bean.AuthAddBean
import com.melvilor.smartcar.mvp.mode.CarModel

class AuthPresenter(var mContext: Context) : AuthContract.Presenter() {
    var model = CarModel<Any>()

    override fun toAuth(phone: String, macId: String, funList: String, startTime: Long, endTime: Long) {
        // model.auth takes macId before phone, the reverse of toAuth's parameter order, so this
        // argument order must be kept when editing.
        model.auth(
            mContext,
            macId,
            phone,
            startTime,
            endTime,
            funList,
            view!!.bindLifecycle<Any>(),
            object : ObserverResponseListener<AuthAddBean>() {
                override fun onNext(t: AuthAddBean?) {
                    // success must be the exact string "true"; "TRUE" or "1" go to the else
                    // branch, which still passes errorCode through.
                    if (t != null && TextUtils.equals(t.success, "true")) {
                        view!!.onAuth(true, t.errorCode)
                    } else {
                        view!!.onAuth(false, t!!.errorCode)
                    }
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                    // Request failures report "-1" instead of a server code.
                    view!!.onAuth(false, "-1")
                }
            })
    }
}
