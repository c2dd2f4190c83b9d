/*
 * Shows the Bluetooth link status and an auto-link switch, driven by the app-wide
 * MyApplication.mBleLinkManager. init registers a BleLinkState callback on that manager, which
 * turns each reported state into a status text and, on a successful link, the device name. The
 * checkbox starts from the BLE_AUTO flag in SPUtils, writes the flag back on each click, and asks
 * the manager to check permissions when it is turned on. Every call to the manager uses !!, so it
 * must be set before this screen opens.
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.ble.BleItem
import com.melvilor.smartcar.ble.BleLinkState
import com.melvilor.smartcar.ble.STA_LINK_BREAK
import com.melvilor.smartcar.ble.STA_LINK_ING
import com.melvilor.smartcar.ble.STA_LINK_NONE
import com.melvilor.smartcar.ble.STA_LINK_SUC
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_ble_link.*

val BLE_AUTO = "BLE_AUTO"

/**
 * 蓝牙连接界面
 *
 */
class BleLinkAct : BaseActivity<NullView, NullPresenter>(), NullView {

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> = this.bindToLifecycle()

    override fun createPresenter(): NullPresenter? = null

    override fun createView(): NullView? = null

    override fun getLayoutId() = R.layout.act_ble_link

    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_title_7)
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        // States other than these four leave the status text unchanged.
        MyApplication.mBleLinkManager!!.setBleLinkState2(object : BleLinkState {
            override fun onBleLinkState(ble: BleItem, msg: String) {
                when (ble.state) {
                    STA_LINK_ING -> {
                        mTvState.text = getString(R.string.tx_ble_link)
                    }

                    STA_LINK_BREAK -> {
                        mTvState.text = getString(R.string.tx_ble_break)
                    }

                    STA_LINK_NONE -> {
                        mTvState.text = getString(R.string.tx_ble_down)
                    }

                    STA_LINK_SUC -> {
                        mTvState.text = getString(R.string.tx_ble_on)
                        // The name is only replaced when a device is present, so a link without
                        // one keeps the last shown name.
                        if (ble.device != null)
                            mTvName.text = ble.device!!.name
                    }
                }
            }
        })

        // Defaults to unchecked when the flag has never been saved.
        mBoxAuto.isChecked = SPUtils.getInstance().getBoolean(BLE_AUTO, false)
        mBoxAuto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // By the time the click listener runs, the checkbox has already toggled, so the
                // saved value is the new state.
                SPUtils.getInstance().put(BLE_AUTO, mBoxAuto.isChecked)
                // Turning the box off only saves false; no manager call is made here.
                if (mBoxAuto.isChecked)
                    MyApplication.mBleLinkManager!!.checkPermissions(this@BleLinkAct)
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager outlives this screen: its listener is released with it.
        MyApplication.mBleLinkManager!!.mBleStateSearch = null
    }
}
