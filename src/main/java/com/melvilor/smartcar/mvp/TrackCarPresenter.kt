/*
 * Fetches the car message through CarModel.carMsg and passes the non-null bean to onCarMsg, then
 * logs it as JSON under tag "###". Failures write only a fixed log line, so the view gets no
 * callback.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.google.gson.Gson
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.mvp.mode.CarModel

class TrackCarPresenter(mContext: Context) : TrackCarContract.Presenter() {
    var mContext = mContext
    var model: CarModel<Any> = CarModel<Any>()
    /**
     * Needs an attached view both now and when the reply arrives, because of view!!.
     */
    override fun getCarMsg() {
        model.carMsg(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<CarMsgBean>() {
            override fun onNext(t: CarMsgBean?) {
                view!!.onCarMsg(t!!)
                LOG.e("###", Gson().toJson(t))

            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                LOG.e("###", "失败")
            }
        })
    }
}
