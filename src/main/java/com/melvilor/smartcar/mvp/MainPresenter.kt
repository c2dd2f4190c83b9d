/*
 * Implements the main-screen presenter by handing each request to a CarModel, together with the
 * context and the view's lifecycle binding, then relaying the reply to the matching view callback
 * from an ObserverResponseListener. Every method dereferences view with !! as it starts, so it
 * must be called only while a view is attached. Replies arrive through onNext. Only the
 * tire-setting, order-send and order-check paths react in onError; the other error handlers have
 * empty bodies. sendOrder and checkOrderSta pass an sn tag through to the view so it can match
 * replies to commands.
 */
package com.melvilor.smartcar.mvp

import android.content.Context

import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle.ResponeThrowable
import com.melvilor.smartcar.bean.AlarmBean
import com.melvilor.smartcar.bean.BlueKeyBean
import com.melvilor.smartcar.bean.CarListBean
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.CarMsgBean2
import com.melvilor.smartcar.bean.CarMsgDelBean
import com.melvilor.smartcar.bean.OrderCheckBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.TireParamBean
import com.melvilor.smartcar.bean.TireSetBean
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.mode.CarModel

class MainPresenter(var mContext: Context) : MainContract.Presenter() {


    /**
     * A single model instance serves every request this presenter makes.
     */
    var model = CarModel<Any>()
    override fun getCarListData() {
        model.getCarListData(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<CarListBean>() {
            override fun onNext(t: CarListBean?) {
                view.onCarListData(t!!)
            }
            override fun onError(e: ResponeThrowable?) {
            }


        })
    }
    /**
     * Sends object_id through model.getCarMsg, and the view receives the reply, typed as
     * CarMsgDelBean, through onCarMsgDel.
     */
    override fun getCarMsgDel(object_id: String) {
     model.getCarMsg(mContext,object_id, view!!.bindLifecycle(), object : ObserverResponseListener<CarMsgDelBean>() {
            override fun onNext(t: CarMsgDelBean?) {
                view!!.onCarMsgDel(t!!)
            }
            override fun onError(e: ResponeThrowable?) {
            }
     })
    }

    override fun getAlarm() {
        model.alarmDetails(mContext,view!!.bindLifecycle(),object : ObserverResponseListener<AlarmBean>() {
            override fun onNext(t: AlarmBean?) {
              view.onAlarm(t)
            }
            override fun onError(e: ResponeThrowable?) {
            }

        })
    }

    /**
     * Starts two separate requests, carMsg and carMsg2, each reporting to its own callback.
     * Nothing here orders their replies, so the view must not assume onCarMsg arrives before
     * onCarMsg2.
     */
    override fun getCarMsg() {
        model.carMsg(mContext,view!!.bindLifecycle(),object : ObserverResponseListener<CarMsgBean>() {
            override fun onNext(t: CarMsgBean?) {
                view.onCarMsg(t)
            }
            override fun onError(e: ResponeThrowable?) {
            }
        })
        model.carMsg2(mContext,view!!.bindLifecycle(),object : ObserverResponseListener<CarMsgBean2>() {
            override fun onNext(t: CarMsgBean2?) {
                view.onCarMsg2(t)
            }
            override fun onError(e: ResponeThrowable?) {
            }
        })

    }

    override fun getBlueKey() {
        model.getBlueKey(mContext,view!!.bindLifecycle(),object : ObserverResponseListener<BlueKeyBean>() {
            override fun onNext(t: BlueKeyBean?) {
              // Only the first entry's bleRootKey is passed on. A null reply or an empty data list
              // throws inside the try, and then the view gets no callback at all.
              try {
                  view!!.onBleKey(t!!.data[0].bleRootKey)
              }catch (e:Exception ){

              }
            }
            override fun onError(e: ResponeThrowable?) {
            }

        })
    }

    override fun getTireMsgNew() {
        model.getTireNew(mContext,view!!.bindLifecycle(),object : ObserverResponseListener<TireMsgNewBean>() {
            override fun onNext(t: TireMsgNewBean?) {
             view.onTireMsgNew(t!!)
            }
            override fun onError(e: ResponeThrowable?) {
            }

        })
    }

    override fun getTireParam() {
        model.getTireParam(mContext,view!!.bindLifecycle(),object : ObserverResponseListener<TireParamBean>() {
            override fun onNext(t: TireParamBean?) {
                view!!.onTireParam(t!!)
            }
            override fun onError(e: ResponeThrowable?) {
            }

        })
    }

    override fun setTireParam(high: String, low: String, temp: String, conver: String,init:Boolean) {
        model.setTireParam(mContext,high, low, temp, conver,view!!.bindLifecycle(),object : ObserverResponseListener<TireSetBean>() {
            override fun onNext(t: TireSetBean?) {
                if(!init) {
                    ToastUtils.showLong("设置成功")
                }
            }
            override fun onError(e: ResponeThrowable?) {
                // Like success, a failure of a silent (init) save shows nothing.
                if(!init) {
                    ToastUtils.showLong("设置失败")
                }
            }

        })
    }

    /**
     * The order string itself is handed back as the sn argument, on success and on failure alike,
     * so the view can match the reply to the command it sent.
     */
    override fun sendOrder(order: String) {
        model.sendOrder(mContext,order,view!!.bindLifecycle(),object : ObserverResponseListener<SendOrderBean>() {
            override fun onNext(t: SendOrderBean?) {
                view!!.onSendOrder(t!!,order)
            }
            override fun onError(e: ResponeThrowable?) {
                // A failed request reaches the view as a null reply, which it reports as failed.
                view!!.onSendOrder(null,order)
            }

        })
    }

    /**
     * cmdNo is the only value sent to the model. sn never leaves the presenter and only travels
     * back to onOrderCheck, alongside the check on success or alongside null on failure.
     */
    override fun checkOrderSta(cmdNo: String,sn:String) {
        model.checkOrder(mContext,cmdNo,view!!.bindLifecycle(),object : ObserverResponseListener<OrderCheckBean>() {
            override fun onNext(t: OrderCheckBean?) {
                view!!.onOrderCheck(t!!,sn)
            }
            override fun onError(e: ResponeThrowable?) {
                view!!.onOrderCheck(null,sn)
            }

        })
    }

    /**
     * Each constant is a plain tag string. SN_SAFEON and SN_SAFEOFF hold values that differ from
     * their names, so code comparing tags must compare against the values.
     */
    companion object{
        val SN_FINDCAR ="SN_FINDCAR"
        val SN_OPENTRUNK ="SN_OPENTRUNK"
        val SN_STALLING ="SN_STALLING"
        val SN_IGNITION ="SN_IGNITION"
        val SN_SAFEON ="SN_CLOSE_LOCK"
        val SN_SAFEOFF ="SN_OPEN_LOCK"
        val SN_LIFTING_WINDOW ="SN_LIFTING_WINDOW"
        val SN_FALLING_WINDOW ="SN_FALLING_WINDOW"
    }













}
