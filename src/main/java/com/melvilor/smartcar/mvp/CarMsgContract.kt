/*
 * Pairs the car-message view, which receives loaded and saved results that may be null, with a
 * presenter that loads and saves by object_id.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.CarMsgDelBean
import com.melvilor.smartcar.bean.SaveBean

class CarMsgContract {
    interface View : BaseView {
        fun onCarMsg(bean: CarMsgDelBean?)
        fun onSave(bean: SaveBean?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCarMsg(object_id: String)
        abstract fun saveMsg(object_id: String, sex: String, carName: String)
    }
}
