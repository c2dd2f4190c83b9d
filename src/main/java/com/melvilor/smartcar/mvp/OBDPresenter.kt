/*
 * Fetches OBD data, OBD codes and tire messages, and sends orders, by calling CarModel with the
 * stored context and the result of the view's bindLifecycle(). Each call passes a listener whose
 * onNext hands the non-null bean to the matching View callback. A view must be attached before any
 * call, because view!! is read both when the request starts and when the result arrives.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.OBDCodeBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.mode.CarModel

class OBDPresenter(mContext: Context) : OBDContract.Presenter() {
    /**
     * One CarModel instance serves all four requests of this presenter.
     */
    var model = CarModel<Any>()
    var mContext = mContext
    override fun getOBDData() {
        model.getOBD(
            mContext, view!!.bindLifecycle(),
            object : ObserverResponseListener<OBDBean>() {
                override fun onNext(t: OBDBean?) {
                    // A null result makes t!! throw before the view is reached.
                    view!!.onOBDData(t!!)
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                }
            })
    }

    override fun getOBDCode() {
        model.getOBDCode(mContext,
            view!!.bindLifecycle(),
            object : ObserverResponseListener<OBDCodeBean>() {
                override fun onNext(t: OBDCodeBean?) {
                    view!!.onOBDCode(t!!)
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                }
            })
    }

    override fun getTireMsg() {
        model.getTireNew(mContext, view!!.bindLifecycle(),
            object : ObserverResponseListener<TireMsgNewBean>() {
                override fun onNext(t: TireMsgNewBean?) {
                    view!!.onTireMsg(t!!)
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                }
            })
    }

    override fun sendOrder(order: String) {
        model.sendOrder(mContext,order,view!!.bindLifecycle(),object :ObserverResponseListener<SendOrderBean>(){
            override fun onNext(t: SendOrderBean?) {
                // The order string given to sendOrder is passed back as sn, so sendOrder("A1")
                // ends in onSendOrder(bean, "A1").
                view!!.onSendOrder(t!!,order)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }

        })
    }
}
