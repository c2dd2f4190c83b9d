/*
 * Pairs one presenter call that fetches the fence list with one view callback that receives it as
 * a MapFenceListBean.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.MapFenceListBean

class MapFenceListContract {
    interface View : BaseView {
        fun onFenceListData(bean: MapFenceListBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getFenceListData()
    }
}
