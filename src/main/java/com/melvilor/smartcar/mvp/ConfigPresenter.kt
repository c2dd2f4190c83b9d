/*
 * Sends tire configuration requests and device commands through a CarModel and routes each
 * response to the matching view callback. Every method reads view!! to get the lifecycle binding
 * before the request, so a view must be attached, and every onError is empty, so a failure
 * produces no callback. Some callbacks forward the response bean. addTire and deleteTire report
 * only the PIN code they were given, and sendOrder and checkOrderSta pass a caller's string back
 * beside the bean.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle.ResponeThrowable
import com.melvilor.smartcar.bean.ConfigBean
import com.melvilor.smartcar.bean.OrderCheckBean
import com.melvilor.smartcar.bean.TireEditBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.TireParamBean
import com.melvilor.smartcar.bean.TireSetBean
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.mode.CarModel

class ConfigPresenter(var mContext: Context) : ConfigContract.Presenter() {
    /**
     * 请求模式
     */
    var model: CarModel<Any>
    override fun getTireParam() {
        model.getTireParam(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<TireParamBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: TireParamBean?) {
                view!!.onTireParam(t!!)
            }
        })
    }

    override fun addTire(PINcode: String, TyreNumber: String) {
        model.addTire(mContext, PINcode, TyreNumber, view!!.bindLifecycle(), object : ObserverResponseListener<TireEditBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: TireEditBean?) {
                // The response body is never read, so any successful reply reports the PIN code
                // that was passed in, even when t is null.
                view.onAddTire(PINcode)
            }
        })
    }

    override fun setTireParam(high: String, low: String, temp: String, conver: String, init: Boolean) {
        model.setTireParam(mContext, high, low, temp, conver, view!!.bindLifecycle(), object : ObserverResponseListener<TireSetBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: TireSetBean?) {
                // When init is true the toast is skipped. In both cases t goes to the view
                // unchecked, so a null bean can reach onEditParamMsg.
                if (!init) {
                    ToastUtils.showLong("设置成功")
                }
                view.onEditParamMsg(t)
            }
        })
    }

    override fun config(param: String) {
        model.configTire(mContext, param, view!!.bindLifecycle(), object : ObserverResponseListener<ConfigBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: ConfigBean?) {
                view!!.onConfig(t!!)
            }
        })
    }

    override fun getTireMsgNew() {
        model.getTireNew(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<TireMsgNewBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: TireMsgNewBean?) {
                view.onTireMsgNew(t!!)
            }
        })
    }

    override fun sendOrder(order: String, param: String) {
        model.sendOrder(mContext, order, param, view!!.bindLifecycle(), object : ObserverResponseListener<SendOrderBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: SendOrderBean?) {
                // The order string is handed back in the view's sn parameter, next to the
                // response.
                view!!.onSendOrder(t!!, order)
            }
        })
    }

    override fun checkOrderSta(cmdNo: String, sn: String) {
        // Only cmdNo is sent to the model, while sn stays in the closure and is passed back with
        // the status result.
        model.checkOrder(mContext, cmdNo, view!!.bindLifecycle(), object : ObserverResponseListener<OrderCheckBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: OrderCheckBean?) {
                view!!.onOrderCheck(t!!, sn)
            }
        })
    }

    override fun deleteTire(PINcode: String) {
        model.deleteTire(mContext, PINcode, view!!.bindLifecycle(), object : ObserverResponseListener<TireEditBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: TireEditBean?) {
                view.onDeleteTire(PINcode)
            }
        })
    }

    override fun editTireMsg(PINcode: String, IDS: String) {
        model.editTireMsg(mContext, PINcode, IDS, view!!.bindLifecycle(), object : ObserverResponseListener<TireEditBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: TireEditBean?) {
                // Unlike add and delete, this call forwards the edit result bean itself, and t!!
                // throws on a null body.
                view.onEditTireMsg(t!!)
            }
        })
    }

    /**
     * 初始化
     */
    init {
        // The init block runs during construction, so this assignment gives the non-null model a
        // value before any request method can run.
        model = CarModel<Any>()
    }
}
