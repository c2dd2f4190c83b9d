/*
 * Shows vehicle diagnostics: OBD readings, fault codes, and tire pressure and temperature. init
 * registers with EventBus, wires the refresh icon, binds OBDListAdapter2 to mData and fires three
 * presenter requests. Their results come back through onOBDData, onOBDCode and onTireMsg, and each
 * of these writes only its own views, so they may arrive in any order. refresh repeats the same
 * three requests, whether it is triggered by the icon or by a RefreshEvent on the bus. onDestroy
 * unregisters from the bus that init registered with.
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.OBDListAdapter2
import com.melvilor.smartcar.bean.DataOBDCode
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.OBDCodeBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.event.RefreshEvent
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.OBDContract
import com.melvilor.smartcar.mvp.OBDPresenter
import com.melvilor.smartcar.weigth.startRefresh

import io.reactivex.ObservableTransformer

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.act_obd.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * OBD信息，胎压
 */
class OBDAct : BaseActivity<OBDContract.View, OBDContract.Presenter>(), OBDContract.View {

    var mData = ArrayList<DataOBDCode>()
    var mAdapter: OBDListAdapter2? = null
    override fun createPresenter(): OBDPresenter? = OBDPresenter(this)

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()

    override fun createView(): OBDContract.View? = this
    /**
     * Always gives two decimal places, for example 2.5 becomes "2.50" and 3.14159 becomes "3.14".
     */
    val df = DecimalFormat("0.00")//格式化小数

    override fun init(savedInstanceState: Bundle?) {
        // Balanced by the unregister in onDestroy; without it the default bus would keep a
        // reference to this activity after it closes.
        EventBus.getDefault().register(this)

        mIvSub.visibility = View.VISIBLE
        mIvSub.setImageResource(R.drawable.icon_refresh_w)
        mIvSub.setBackgroundResource(0)
        mIvSub.setOnClickListener {
            refresh()
        }
        mTvTitle.text = getString(R.string.tx_title_17)
        mIvBack.setOnClickListener {
            finish()
        }
        initAdapter()

        presenter!!.getOBDData()
        presenter!!.getOBDCode()
        presenter!!.getTireMsg()
    }

    fun initAdapter() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mAdapter = OBDListAdapter2(mData)
        mRecycler.adapter = mAdapter
    }

    override fun onSendOrder(order: SendOrderBean?, sn: String) {

    }

    // OBD故障码
    override fun onOBDCode(bean: OBDCodeBean) {
        if (bean.data != null && bean.data.size > 0) {
            mData.clear()
            mData.addAll(bean.data)
            mAdapter!!.notifyDataSetChanged()
        } else {
            // A null or empty code list is replaced by one row of five empty strings, so the list
            // shows a single row instead of nothing.
            mData.clear()
            mData.add(DataOBDCode("", "", "", "", ""))
            mAdapter!!.notifyDataSetChanged()
        }
    }

    // 胎压
    override fun onTireMsg(bean: TireMsgNewBean) {
        if (bean.data == null) return
        // Each PINcode needs at least five characters, with digits at index 1 and 4, because the
        // indexing and toInt calls throw otherwise.
        bean.data.forEach { tire ->
            val id = tire.PINcode
            //胎号：第2位为胎序号（1-表示一胎；2-表示二胎），第3位为左右（L-左胎；R-右胎）
            val axle = id[1].toString().toInt()
            // isRight is true when the third character is not "L", so these rows fill the R views
            // and "L" rows fill the L views.
            val isRight = !TextUtils.equals(id[2].toString(), "L")
            val code4 = id[4].toString().toInt()

            // For example, a raw pressure of 100 becomes 100 × 0.0314 = 3.14, so with a
            // temperature of 25 the text reads "3.14 Bar/25.00°C".
            val pressure = df.format(tire.pressure * 0.0314)
            val temp = df.format(tire.temp)
            // Only axle values 1 and 2 map to a view, so other axles update nothing, and a later
            // entry for the same position overwrites an earlier one.
            if (axle == 1 && !isRight) {
                mTvTireL1.setText("$pressure Bar/$temp°C")
            } else if (axle == 2 && !isRight) {
                mTvTireL2.setText("$pressure Bar/$temp°C")
            } else if (axle == 1 && isRight) {
                mTvTireR1.setText("$pressure Bar/$temp°C")
            } else if (axle == 2 && isRight) {
                mTvTireR2.setText("$pressure Bar/$temp°C")
            }
        }
    }

    // OBD数据
    override fun onOBDData(bean: OBDBean) {
        if (bean.data.size > 0) {
            for (i in 0 until bean.data.size) {
                val value = bean.data[i].value
                // Rows are matched by their exact key label. Keys not listed here are ignored, and
                // a repeated key overwrites the earlier value in its view.
                when (bean.data[i].key) {
                    "发动机负荷计算值" -> {
                        mTvObd8.setText(value)
                    }
                    "发动机转速" -> {
                        mTvObd2.setText(value)
                    }
                    "车速" -> {
                        mTvObd1.setText(value)
                    }
                    "发动机冷却液温度" -> {
                        mTvObd3.setText(value)
                    }
                    "空气流量" -> {
                        mTvObd4.setText(value)
                    }
                    "空气温度" -> {
                        mTvObd5.setText(value)
                    }
                    "进气歧管绝对压力" -> {
                        mTvObd6.setText(value)
                    }
                    "车辆总里程" -> {
                        mTvObd7.setText(value)
                    }
                    "瞬间油耗" -> {
                        mTvObd11.setText(value)
                    }
                    "累计总油耗" -> {
                        mTvObd12.setText(value)
                    }
                    "节气门绝对位置" -> {
                        mTvObd9.setText(value)
                    }
                    "气缸1点火提前角" -> {
                        mTvObd10.setText(value)
                    }
                }
            }
        }
    }

    /**
     * Lets other code trigger the same reload as the refresh icon by posting a RefreshEvent.
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        refresh()
    }

    fun refresh(){
        presenter!!.getTireMsg()
        presenter!!.getOBDData()
        presenter!!.getOBDCode()

        startRefresh(mIvSub)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId() = R.layout.act_obd
}
