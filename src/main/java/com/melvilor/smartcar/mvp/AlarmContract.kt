/*
 * Contract for the alarm screen: the presenter fetches alarm data and the view receives an
 * AlarmBean.
 */
package com.melvilor.smartcar.mvp

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.smartcar.bean.AlarmBean

class AlarmContract {
    interface View : BaseView {
        fun onAlarmData(bean: AlarmBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getAlarmData()
    }
}
