/*
 * Pairs the map fence screen's view and presenter. The presenter loads car info and adds, edits or
 * deletes fences, and results come back through the two view callbacks.
 */
package com.melvilor.smartcar.mvp.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.MapFenceBean

class MapFenceContract {

    interface View:BaseView{

        fun onCarMsg(bean: CarMsgBean)

        /**
         * tag tells which fence operation produced bean.
         */
        fun onFenceBack(bean: MapFenceBean,tag:String)
    }

    abstract class Presenter: BasePresenter<View>(){
        abstract fun getCarMsg()

        abstract fun addFence(fenceName: String, status: String, lat: String, lng: String, radius: String)

        abstract fun editFence(id: String,fenceName: String, status: String, lat: String, lng: String, radius: String)

        abstract fun deleteFence(id: String)
    }

}
