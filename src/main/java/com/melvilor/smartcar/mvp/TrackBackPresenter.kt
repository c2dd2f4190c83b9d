/*
 * Requests track-back data for a start and end string from CarModel, passing the result of the
 * view's bindLifecycle(). On success the non-null bean goes to onTrackData and is then logged as
 * JSON. On failure only a fixed log message is written.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.google.gson.Gson
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.bean.TrackBackBean
import com.melvilor.smartcar.mvp.mode.CarModel

class TrackBackPresenter(mContext: Context) : TrackBackContract.Presenter() {
    var mContext = mContext
    var model: CarModel<Any> = CarModel<Any>()
    override fun getTrackBackData(startData: String, endData: String) {
        model.getTrackData(
            mContext,
            startData,
            endData,
            view!!.bindLifecycle(),
            object : ObserverResponseListener<TrackBackBean>() {
                override fun onNext(t: TrackBackBean?) {
                    view!!.onTrackData(t!!)
                    // Gson serializes the whole bean, which is logged under tag "###" after the
                    // view has received it.
                    LOG.e("###", Gson().toJson(t))
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                    LOG.e("###", "失败")
                }
            })
    }
}
