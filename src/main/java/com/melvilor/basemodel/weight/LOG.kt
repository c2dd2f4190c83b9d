/*
 * Sends log messages as LogBean events on the default EventBus instead of printing them; posting
 * needs both switch and a stored "log" flag to be true.
 */
package com.melvilor.basemodel.weight

import com.blankj.utilcode.util.SPUtils
import com.melvilor.basemodel.bean.LogBean
import org.greenrobot.eventbus.EventBus

class LOG {

    companion object {
        val switch = true       //是否开启log

        val TAG_NET = "###Net###"
        val TAG_ERROR = "###Error###"
        val TAG_MAP = "###Map###"
        val TAG_DAO = "###GreenDao###"

        @JvmStatic
        fun e(tag:String,msg:String){
            if (switch && SPUtils.getInstance().getBoolean("log")) EventBus.getDefault().post(LogBean(tag,msg))
        }
    }
}
