/*
 * Pairs a track-back view with its presenter: getTrackBackData takes start and end strings, and
 * its result returns through onTrackData.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.TrackBackBean

class TrackBackContract {

    interface View : BaseView {
        fun onTrackData(bean :TrackBackBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getTrackBackData(startData: String, endData: String)
    }
}
