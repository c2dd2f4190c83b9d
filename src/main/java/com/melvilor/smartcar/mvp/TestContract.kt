/*
 * Declares a view and presenter pair that adds nothing to BaseView and BasePresenter.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView

 interface TestContract {
     interface View : BaseView

     abstract class Presenter : BasePresenter<View>()
}
