/*
 * Defines the tire configuration screen's contract. The presenter issues tire-list, parameter,
 * add, delete, edit and command requests, and the view gets one callback for each request. Some
 * callbacks carry response beans, while others only pass identifiers such as a PIN code or a
 * serial string back to the view.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.ConfigBean
import com.melvilor.smartcar.bean.OrderCheckBean
import com.melvilor.smartcar.bean.TireEditBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.TireParamBean
import com.melvilor.smartcar.bean.TireSetBean
import com.melvilor.smartcar.http.SendOrderBean

class ConfigContract {
    interface View : BaseView {
        fun onConfig(bean: ConfigBean)
        fun onTireMsgNew(bean: TireMsgNewBean)
        fun onTireParam(bean: TireParamBean)
        fun onAddTire(tag: String)
        fun onDeleteTire(PINcode: String)
        fun onEditTireMsg(t: TireEditBean?)
        fun onEditParamMsg(t: TireSetBean?)
        fun onSendOrder(order: SendOrderBean?, sn: String)
        fun onOrderCheck(check: OrderCheckBean?, sn: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun config(param: String)
        abstract fun getTireMsgNew()
        abstract fun getTireParam()
        abstract fun sendOrder(order: String, param: String)
        abstract fun addTire(PINcode: String, TyreNumber: String)
        abstract fun deleteTire(PINcode: String)
        abstract fun editTireMsg(PINcode: String, IDS: String)
        /**
         * Overrides inherit this default value, so a caller may leave out init and get false,
         * which lets the presenter show its success toast.
         */
        abstract fun setTireParam(high: String, low: String, temp: String, conver: String, init: Boolean = false)
        abstract fun checkOrderSta(cmdNo: String, sn: String)
    }
}
