/*
 * Pairs a track-history view with its presenter: getTrackHis takes start and end values as Long,
 * and the result arrives through onHisData.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.TrackHisBean

class TrackHisContract {
    interface View : BaseView {
        fun onHisData(bean :TrackHisBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getTrackHis(startData: Long, endData: Long)
    }

}
