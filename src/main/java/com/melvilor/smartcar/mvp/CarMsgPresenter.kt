/*
 * Loads and saves one car's message details through a CarModel created at construction, and
 * forwards each successful response to the attached view. Both requests need a view attached when
 * called, and both ignore errors.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle.ResponeThrowable
import com.melvilor.smartcar.bean.CarMsgDelBean
import com.melvilor.smartcar.bean.SaveBean
import com.melvilor.smartcar.mvp.mode.CarModel

class CarMsgPresenter(var mContext: Context) : CarMsgContract.Presenter() {
    /**
     * 请求模式
     */
    var model: CarModel<Any>

    override fun getCarMsg(object_id: String) {
        model.getCarMsg(mContext, object_id, view!!.bindLifecycle(), object : ObserverResponseListener<CarMsgDelBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: CarMsgDelBean?) {
                view!!.onCarMsg(t!!)
            }
        })
    }

    override fun saveMsg(object_id: String, sex: String, carName: String) {
        // The sex and carName values go to the model unchanged, and a null response body throws at
        // t!! before the view is called.
        model.saveCarMsg(mContext, object_id, sex, carName, view!!.bindLifecycle(), object : ObserverResponseListener<SaveBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: SaveBean?) {
                view!!.onSave(t!!)
            }
        })
    }

    /**
     * 初始化
     */
    init {
        model = CarModel<Any>()
    }
}
