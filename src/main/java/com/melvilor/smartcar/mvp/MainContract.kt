/*
 * Declares the contract between the main screen and its presenter: the presenter's abstract fetch
 * and command methods start requests, and the view's callbacks receive the parsed replies.
 * onSendOrder and onOrderCheck also carry an sn tag so the view can tell which command a reply
 * belongs to. The nullable parameters let a presenter hand over a missing or failed reply as null.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.AlarmBean
import com.melvilor.smartcar.bean.CarListBean
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.CarMsgBean2
import com.melvilor.smartcar.bean.CarMsgDelBean
import com.melvilor.smartcar.bean.OrderCheckBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.TireParamBean
import com.melvilor.smartcar.http.SendOrderBean

class MainContract {
    interface View : BaseView {
        fun onCarListData(bean: CarListBean)
        fun onCarMsgDel(bean: CarMsgDelBean?)
        fun onAlarm(alarm: AlarmBean?)
        fun onCarMsg(carMsg: CarMsgBean?)
        fun onCarMsg2(bean: CarMsgBean2?)
        fun dismissWait()
        fun showWait()
        fun onBleKey(key: String)
        fun onTireMsgNew(bean: TireMsgNewBean)
        fun onTireParam(bean: TireParamBean)
        fun onSendOrder(order: SendOrderBean?,sn:String)
        fun onOrderCheck(check: OrderCheckBean?,sn:String)

    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCarListData()
        abstract fun getCarMsgDel(object_id: String)
        abstract fun getAlarm()
        abstract fun getCarMsg()
        abstract fun getBlueKey()
        abstract fun getTireMsgNew()
        abstract fun getTireParam()
        /**
         * init defaults to false; passing true marks a background save whose outcome the presenter
         * does not announce.
         */
        abstract fun setTireParam(high:String,low:String,temp:String,conver:String,init:Boolean=false)
        abstract fun sendOrder(order:String)
        abstract fun checkOrderSta(cmdNo:String,sn:String)
    }
}
