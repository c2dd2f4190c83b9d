/*
 * A fragment that shows five PanelView gauges for OBD readings. init sets up each gauge's scale
 * and label, looking each one up by id in the inflated view. onOBDData walks the bean's key/value
 * items, takes the number at the start of each value, and sends it to the gauge whose label
 * matches the key. Both methods dereference view!!, so they must run while the fragment's view
 * exists.
 */
package com.melvilor.smartcar.ui.frag

import android.text.TextUtils
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.weight.LOG
import com.melvilor.cuspanel.PanelView
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.OBDBean

class ObdMsgFragment2 :BaseFragment<NullView,NullPresenter>() {

    override fun init() {
        // Each later panel is fetched the same way; the five ids here are the same ones onOBDData
        // updates.
        val mPanelTopL =view!!.findViewById<PanelView>(R.id.mPanelTopL)
        mPanelTopL.initPanel(10,5f,40f,"L/km","瞬间油耗")

        val mPanelTopR=view!!.findViewById<PanelView>(R.id.mPanelTopR)
        mPanelTopR.initPanel(10,10f,80f,"kPa","进气歧管绝对压力")

        val mPanelCenter=view!!.findViewById<PanelView>(R.id.mPanelCenter)
        mPanelCenter.initPanel(10,5f,40f,"g/s","空气流量")

        val mPanelBottomL=view!!.findViewById<PanelView>(R.id.mPanelBottomL)
        mPanelBottomL.initPanel(10,10f,80f,"%","气缸1点火提前角")

        val mPanelBottomR=view!!.findViewById<PanelView>(R.id.mPanelBottomR)
        mPanelBottomR.initPanel(10,10f,80f,"%","节气门绝对位置")
    }

    override fun createPresenter(): NullPresenter? {
       return null
    }

    override fun createView(): NullView? =null

    /**
     * Keys are matched by exact string, so the Chinese labels must match the incoming data
     * exactly.
     */
    fun onOBDData(bean: OBDBean) {
        /**
         * 设置数据刷新
         *
         */
        for (i in 0 until bean.data.size) {
            var itemValue = bean.data[i].value
            val itemKey = bean.data[i].key

            if (TextUtils.equals(bean.data[i].key, "车况数据获取时间")) { //获取时间不显示，直接跳过
                continue
            }
            // "--" and "0" become "0 ??" so the split below finds a space and parses 0. Every
            // other value must be a number, a space and a unit, such as "12.5 kPa" giving 12.5.
            if (TextUtils.equals("--", itemValue)) {
                itemValue = "0 ??"
            }
            if (TextUtils.equals("0", itemValue)) {
                itemValue = "0 ??"
            }
            val unitIndex = itemValue.indexOf(" ")
            val valueStr = itemValue.substring(0, unitIndex)

            val value:Float = valueStr.toFloat()

            // Items with keys not listed here are parsed but not shown.
            when (itemKey) {
                "气缸1点火提前角" ->{  LOG.e("OBD车辆信息", "气缸1点火提前角 $value")
                    view!!.findViewById<PanelView>(R.id.mPanelBottomL).setValue(value)
                }
                "节气门绝对位置" ->{  LOG.e("OBD车辆信息", "节气门绝对位置 $value")
                    view!!.findViewById<PanelView>(R.id.mPanelBottomR).setValue(value)
                }
                "进气歧管绝对压力" ->{   LOG.e("OBD车辆信息", "进气歧管绝对压力 $value")
                    view!!.findViewById<PanelView>(R.id.mPanelTopR).setValue(value)
                }
                "瞬间油耗" ->{  LOG.e("OBD车辆信息", "瞬间油耗 $value")
                    view!!.findViewById<PanelView>(R.id.mPanelTopL).setValue(value)
                }
                "空气流量" ->{  LOG.e("OBD车辆信息", "空气流量 $value")
                    view!!.findViewById<PanelView>(R.id.mPanelCenter).setValue(value)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.frag_obd_msg2
    }


}
