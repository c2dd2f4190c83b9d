/*
 * Contract for granting access: toAuth sends phone, macId, a function list and a start and end
 * time, and onAuth reports the outcome.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView

class AuthContract {
    interface View : BaseView {
        fun onAuth(success: Boolean, error: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun toAuth(phone: String, macId: String, funList: String, startTime: Long, endTime: Long)
    }
}
