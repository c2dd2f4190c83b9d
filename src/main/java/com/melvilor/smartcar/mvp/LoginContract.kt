/*
 * Pairs a login view and presenter that declare no members of their own.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView

interface LoginContract {
    interface View : BaseView

    abstract class Presenter : BasePresenter<View>()
}
