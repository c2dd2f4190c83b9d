/*
 * Fetches the map fence list through a CarModel bound to the view's lifecycle and passes the
 * non-null reply to onFenceListData. The view must be attached when getFenceListData is called,
 * because it is read with !!.
 */
package com.melvilor.smartcar.mvp

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle.ResponeThrowable
import com.melvilor.smartcar.bean.MapFenceListBean
import com.melvilor.smartcar.mvp.mode.CarModel

class MapFenceListPresenter(var mContext: Context) : MapFenceListContract.Presenter() {


    var model = CarModel<Any>()
    override fun getFenceListData() {
        model.getMapFenceList(mContext, view!!.bindLifecycle(), object : ObserverResponseListener<MapFenceListBean>() {
            override fun onNext(t: MapFenceListBean?) {
              view.onFenceListData(t!!)
            }
            override fun onError(e: ResponeThrowable?) {
            }

        })
    }

}
