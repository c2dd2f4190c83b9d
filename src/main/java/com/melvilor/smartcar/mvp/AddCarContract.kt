/*
 * Pairs the add-car view with its presenter: addCar takes six text fields, and onBackup reports a
 * success flag plus a result string.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView

class AddCarContract {
    interface View : BaseView {
        fun onBackup(add: Boolean, equip: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun addCar(sn: String, name: String, brand: String, model: String, number:String, frame: String)
    }
}
