/*
 * Checks and submits a new car through CarModel, then maps the server reply onto the view's single
 * onBackup callback. Only sn, name and number are forwarded to the model. The view is dereferenced
 * with view!!, so it must be attached before addCar runs.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.smartcar.bean.AddCarBean
import com.melvilor.smartcar.mvp.mode.CarModel

class AddCarPresenter(var mContext: Context) : AddCarContract.Presenter() {
    var model = CarModel<Any>()

    /**
     * An empty sn shows a toast and returns before any request is made.
     */
    override fun addCar(sn: String, name: String, brand: String, models: String, number:String, frame: String) {
        if (TextUtils.isEmpty(sn)) {
            ToastUtils.showShort("请输入SN号")
            return
        }
        model.addCar(mContext, sn, name, number,view!!.bindLifecycle<Any>(),object : ObserverResponseListener<AddCarBean>() {
            override fun onNext(t: AddCarBean?) {
                try {
                    // errorCode is parsed as an integer, so "200" succeeds, "500" reports "500",
                    // and a null reply or a non-numeric code such as "ok" lands in the catch as
                    // "-1".
                    if (t!!.errorCode.toInt() == 200) {
                        // The first data entry is read as DataAddCar, so an empty list or another
                        // type falls to the catch below.
                        view.onBackup(true, t.data[0].user_id)
                    } else {
                        view.onBackup(false, t.errorCode)
                    }
                } catch (e: Exception) {
                    view.onBackup(false, "-1")
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                // Transport errors report the exception code, or "-2" when there is none, which
                // keeps them apart from "-1" parse failures.
                view.onBackup(false, e?.code?.toString() ?: "-2")
            }
        })
    }
}
