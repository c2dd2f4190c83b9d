/*
 * Pairs a car-message view with its presenter: getCarMsg takes no arguments and delivers its
 * result through onCarMsg.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.CarMsgBean

class TrackCarContract {
    interface View : BaseView {
        fun onCarMsg(bean :CarMsgBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCarMsg()
    }
}
