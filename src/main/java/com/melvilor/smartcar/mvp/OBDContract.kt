/*
 * Declares the contract between an OBD screen and its presenter: the presenter exposes four calls,
 * and each call's result comes back to the view through the matching callback, such as getTireMsg
 * to onTireMsg.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.OBDCodeBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.http.SendOrderBean

class OBDContract {
    interface View : BaseView {
        fun onOBDData(bean: OBDBean)
        fun onOBDCode(bean: OBDCodeBean)
        fun onTireMsg(bean: TireMsgNewBean)
        fun onSendOrder(order: SendOrderBean?, sn: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getOBDData()
        abstract fun getOBDCode()
        abstract fun getTireMsg()
        abstract fun sendOrder(order: String)
    }
}
