/*
 * Contract for the authorization list screen: the presenter loads the list or cancels one entry by
 * empowerId, and the view receives the data or a cancel result.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.AuthListBean

class AuthListContract {
    interface View : BaseView {
        fun onAuthListData(bean: AuthListBean)
        fun onAuthCancel(success: Boolean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getAuthListData()
        abstract fun cancelAuth(empowerId:String)
    }
}
