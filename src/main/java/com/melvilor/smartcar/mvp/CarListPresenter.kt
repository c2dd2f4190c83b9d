/*
 * Forwards the car list screen's requests for authorization data, car data and car deletion to a
 * CarModel, then hands each result back to the view. Each call passes the view's bindLifecycle()
 * result along with an anonymous listener, and view!! throws if no view is attached when a request
 * starts.
 */
package com.melvilor.smartcar.mvp

import android.content.Context
import android.text.TextUtils
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle.ResponeThrowable
import com.melvilor.smartcar.bean.AuthListBean
import com.melvilor.smartcar.bean.CancelAuthBean
import com.melvilor.smartcar.bean.CarListBean
import com.melvilor.smartcar.mvp.mode.CarModel

class CarListPresenter(var mContext: Context) : CarListContract.Presenter() {
    /**
     * 请求模式
     */
    var model: CarModel<Any>

    override fun getAuthListData() {
        // Errors are dropped, so a failed load leaves the view uncalled, and a null result throws
        // at t!! before onAuthListData runs.
        model.getAuthListData2(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<AuthListBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: AuthListBean?) {
                view.onAuthListData(t!!)
            }
        })
    }

    override fun getCarListData() {
        model.getCarListData(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<CarListBean>() {
            override fun onError(e: ResponeThrowable?) {}
            override fun onNext(t: CarListBean?) {
                view.onCarListData(t!!)
            }
        })
    }

    override fun deleteCar(macId: String) {
        model.deleteCar(mContext, macId, view!!.bindLifecycle(), object : ObserverResponseListener<CancelAuthBean>() {
            override fun onError(e: ResponeThrowable?) {
                view.onDelete(false)
            }

            override fun onNext(t: CancelAuthBean?) {
                // Success needs errorCode to be exactly "200". For example, "200" gives true,
                // while "500" or a null code gives false, and a request error also reports false.
                view.onDelete(TextUtils.equals(t!!.errorCode, "200"))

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
