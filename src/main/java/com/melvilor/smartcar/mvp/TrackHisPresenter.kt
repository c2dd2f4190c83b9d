/*
 * Requests track history between two Long bounds from CarModel and forwards the non-null bean to
 * onHisData before logging it as JSON. Unlike TrackBackPresenter, the range is passed as Long
 * rather than String. On failure the view is not called and a fixed message is logged.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.google.gson.Gson
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.bean.TrackHisBean
import com.melvilor.smartcar.mvp.mode.CarModel

class TrackHisPresenter(mContext: Context) : TrackHisContract.Presenter() {
    var mContext = mContext
    var model: CarModel<Any> = CarModel<Any>()
    override fun getTrackHis(startData: Long, endData: Long) {
        model.getTrackHis(mContext,startData,endData,view!!.bindLifecycle(),object :ObserverResponseListener<TrackHisBean>(){
            override fun onNext(t: TrackHisBean?) {
                view!!.onHisData(t!!)
                LOG.e("###", Gson().toJson(t))
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                LOG.e("###", "失败")
            }
        })
    }

}
