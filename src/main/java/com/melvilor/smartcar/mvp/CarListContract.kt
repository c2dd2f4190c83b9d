/*
 * Contract for the car list screen: the presenter loads cars and authorizations and deletes a car
 * by macId; the view gets each bean or a delete flag.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.AuthListBean
import com.melvilor.smartcar.bean.CarListBean

class CarListContract {
    interface View : BaseView {
        fun onCarListData(bean: CarListBean)
        fun onAuthListData(bean: AuthListBean)
        fun onDelete(suc:Boolean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCarListData()
        abstract fun getAuthListData()
        abstract fun deleteCar(macId:String)
    }
}
