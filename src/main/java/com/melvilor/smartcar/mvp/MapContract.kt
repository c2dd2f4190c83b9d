/*
 * Defines the map screen's contract: the presenter takes string parameters to check a car and its
 * location, and the view receives a CheckCarBean through onCarMsg and a CarMsgBean through
 * onCarLocal.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.CheckCarBean

class MapContract {
    interface View : BaseView {
        /**
         * 已绑定
         * 未绑定
         */
        fun onCarMsg(bean: CheckCarBean)

        /**
         * 汽车位置
         */
        fun onCarLocal(bean: CarMsgBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun checkLocal(carId: String, verifyCode: String, starttime: String, mdtid: String)

        abstract fun checkCarMsg(ischk: String, carName: String, mdtid: String, carId: String, verifyCode: String)

    }
}
