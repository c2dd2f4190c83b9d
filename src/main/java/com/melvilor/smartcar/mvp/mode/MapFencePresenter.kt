/*
 * Runs the fence screen's requests through one CarModel, passing the stored Context and the view's
 * lifecycle transformer to each call. Add, edit and delete all report to onFenceBack with a fixed
 * tag per operation, on failure as well as on success. getCarMsg reports only successes, to
 * onCarMsg.
 */
package com.melvilor.smartcar.mvp.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.MapFenceBean

class MapFencePresenter( var mContext: Context) : MapFenceContract.Presenter() {

    var model: CarModel<Any> = CarModel()

    override fun getCarMsg() {
        // view!! means these methods may be called only while a view is attached; otherwise they
        // throw before any request is made.
        model.carMsg(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<CarMsgBean>() {
            override fun onNext(t: CarMsgBean?) {
                view!!.onCarMsg(t!!)
            }

            // Left empty, so a failed car lookup gives the view no callback at all.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }
        })
    }

    override fun addFence(fenceName: String, status: String, lat: String, lng: String, radius: String) {
        model.addMapFence(mContext,fenceName, status, lat, lng, radius, view!!.bindLifecycle(),object : ObserverResponseListener<MapFenceBean>() {
            override fun onNext(t: MapFenceBean?) {
                view!!.onFenceBack(t!!,"添加")
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                // A failure becomes a bean with an empty list and "false", so the view handles it
                // through the same callback as a success. An error with code 404 gives "404", and
                // a null error or a null code gives "-2".
                view!!.onFenceBack(MapFenceBean(emptyList(), e?.code?.toString() ?: "-2", "", "false"),"添加")
            }
        })
    }

    override fun editFence(id: String, fenceName: String, status: String, lat: String, lng: String, radius: String) {
        model.editMapFence(mContext,id,fenceName, status, lat, lng, radius, view!!.bindLifecycle(),object : ObserverResponseListener<MapFenceBean>() {
            override fun onNext(t: MapFenceBean?) {
                view!!.onFenceBack(t!!,"保存")
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                view!!.onFenceBack(MapFenceBean(emptyList(), e?.code?.toString() ?: "-2", "", "false"),"保存")
            }
        })
    }

    override fun deleteFence(id: String) {
        model.deleteMapFence(mContext,id,view!!.bindLifecycle(),object : ObserverResponseListener<MapFenceBean>() {
            override fun onNext(t: MapFenceBean?) {
                view!!.onFenceBack(t!!,"删除")
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                view!!.onFenceBack(MapFenceBean(emptyList(), e?.code?.toString() ?: "-2", "", "false"),"删除")
            }
        })
    }


}
