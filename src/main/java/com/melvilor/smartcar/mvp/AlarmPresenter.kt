/*
 * Fetches alarm details through CarModel and hands the bean to the view, which must be attached
 * when getAlarmData is called.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.smartcar.bean.AlarmBean
import com.melvilor.smartcar.mvp.mode.CarModel

class AlarmPresenter(var mContext: Context) : AlarmContract.Presenter() {
    var model = CarModel<Any>()

    override fun getAlarmData() {
        model.alarmDetails(mContext, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<AlarmBean>() {
            override fun onNext(t: AlarmBean?) {
                view.onAlarmData(t!!)
            }

            // Failures are dropped, so the view gets no callback for a failed request.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }
}
