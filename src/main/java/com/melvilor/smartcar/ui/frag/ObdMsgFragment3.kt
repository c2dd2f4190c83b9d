/*
 * Shows a vehicle's OBD working-condition readings and fault codes in one RecyclerView list, fed
 * by OBD data, fault-code responses and OBDPanelEvent voltage events. init builds a header plus
 * twelve working-condition rows in mDataState, copies them into mData, and restores saved values
 * through onRefresh. onOBDData and onEvent write readings into fixed mData positions, save each
 * under macid plus the row title in SPUtils, then call onRefresh to reload values and recount high
 * and low rows. refreshObdErrorCode rebuilds mData as the working rows followed by fault rows, so
 * the fixed positions keep pointing at the same rows.
 */
package com.melvilor.smartcar.ui.frag

import android.annotation.SuppressLint
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.OBDListAdapter
import com.melvilor.smartcar.bean.DataOBDCode
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.OBDCodeBean
import com.melvilor.smartcar.bean.ObdCusBean
import com.melvilor.smartcar.bean.ObdSy
import com.melvilor.smartcar.bean.event.OBDPanelEvent
import com.melvilor.smartcar.ui.ObdMsgAct
import kotlinx.android.synthetic.main.frag_obd_msg3.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat

/**
 * acc says whether the engine is running; it comes in through the constructor, which the
 * ValidFragment suppression permits, and each OBDPanelEvent replaces it.
 */
@SuppressLint("ValidFragment")
class ObdMsgFragment3(var acc:Boolean) : BaseFragment<NullView, NullPresenter>() {


    /**
     * List given to the adapter; it starts with the same ObdCusBean objects as mDataState, so a
     * value set through mData is also seen through mDataState.
     */
    var mData: ArrayList<ObdCusBean> = ArrayList()

    /**
     * Header at index 0 and working-condition rows at indices 1 to 12, built once in init.
     */
    var mDataState: ArrayList<ObdCusBean> = ArrayList()

    var mAdapter: OBDListAdapter? = null

    /**
     * Set when a re-check starts; the next onRefresh clears it and shows the completion toast.
     */
    var isRefresh: Boolean = false

    /**
     * Prefix of every SPUtils key, read from CarConstact.macId when the fragment is created.
     */
    var macid:String?=CarConstact.macId

    override fun getLayoutId(): Int {
        return R.layout.frag_obd_msg3
    }

    override fun createView(): NullView? {
        return null
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    /**
     * Registration here is paired with the unregister in onDestroy; initAdapter must run before
     * any line that dereferences mAdapter.
     */
    override fun init() {
        //注册事件
        EventBus.getDefault().register(this)
        initAdapter()

        // A title-only row of type 0; refreshObdErrorCode adds another such row above the fault
        // codes.
        var d0 = ObdCusBean()
        d0.title = "工况数据检测"
        d0.type = 0
        mDataState.add(d0)
        //数据分类

        mDataState.add(ObdCusBean("1.熄火电压", " v", 10.5f, 13.0f, true))
        // onOBDData, onEvent and onRefresh address rows by position, so adding or reordering rows
        // here shifts every one of those indices.
        mDataState.add(ObdCusBean("2.运行电压", " v", 12.8f, 15.0f, true))

        mDataState.add(ObdCusBean("3.发动机负荷", " %", 15.0f, 50.0f))

        mDataState.add(ObdCusBean("4.冷却液工作温度", " °C", 90.0f, 110.0f))

        mDataState.add(ObdCusBean("5.进气歧管压力", " kPa", 40.0f, 80.0f))

        mDataState.add(ObdCusBean("6.进气温度", " °C", 30.0f, 100.0f))

        mDataState.add(ObdCusBean("7.进气流量", " g/s", 2.0f, 4.0f))

        mDataState.add(ObdCusBean("8.节气门绝对位置", " %", 5.0f, 20.0f))

        mDataState.add(ObdCusBean("9.点火提前角", " %", 6.0f, 15.0f))

        mDataState.add(ObdCusBean("10.车速", " km/h"))

        mDataState.add(ObdCusBean("11.瞬时油耗", " L/km"))

        mDataState.add(ObdCusBean("12.平均油耗", " L/km"))


        // mData is filled from mDataState before the first notify so the list shows the working
        // rows at once.
        mData.clear()
        mData.addAll(mDataState)
        mAdapter!!.notifyDataSetChanged()


        mLLCheck.setOnClickListener {
            ToastUtils.showShort("正在重新检查")
            isRefresh = true
            // The 800 ms delay comes before the three requests. If they cannot be made, for
            // example because the activity is not ObdMsgAct, the re-check ends with a message.
            Handler().postDelayed({
                try {
                    (activity as ObdMsgAct).presenter.getOBDData()
                    (activity as ObdMsgAct).presenter.getOBDCode()
                    (activity as ObdMsgAct).presenter.getTireMsg()
                } catch (e: Exception) {
                    // Clearing the flag keeps a later onRefresh from reporting this failed check
                    // as finished.
                    isRefresh = false
                    ToastUtils.showShort("重新检查失败")
                }
            }, 800)
        }
        mIvClear.setOnClickListener {
            // The clear command is sent only from sureClicks, after the user confirms the dialog.
            CommDialog.newInstance(activity!!).setContent("清除故障码前，建议先排查故障。\n是否检修完成，清除故障码？")!!
                    .setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            (activity as ObdMsgAct).presenter.sendOrder("AT+OBDCLEAR=0;")
                        }
                    })!!
                    .showDialog()
        }
        // Fills rows 1 to 11 from values saved earlier, defaulting to "0", before any live data
        // arrives.
        onRefresh()
    }

    private fun refreshObdErrorCode(list: ArrayList<DataOBDCode>, obdSys: ArrayList<ObdSy>) {
        // An empty list hides the clear button, shows zero and drops the fault rows of an earlier
        // call, keeping the working-condition rows.
        if (list.size > 0) {


            // Starting again from the working rows makes repeated calls replace the fault rows
            // instead of adding to them.
            mData.clear()
            mData.addAll(mDataState)

            var d0: ObdCusBean = ObdCusBean()
            d0.title = "故障码检测"
            d0.type = 0
            mData.add(d0)

            // Each code becomes a type 2 row whose title is the obdTitle of the first ObdSy with a
            // matching sysId; with no match the title keeps the ObdCusBean default.
            for (i in 0 until list.size) {
                var cb = ObdCusBean()

                for (j in 0 until obdSys.size) {
                    if (TextUtils.equals(list[i].sysId, obdSys[j].sysId)) {
                        cb.title = obdSys[j].obdTitle
                        break
                    }
                }

                cb.content = list[i].obdcodestr
                cb.value = list[i].obdcode
                cb.type = 2
                mData.add(cb)
            }
            mTvError.text = "故障码：" + list.size
            mAdapter!!.notifyDataSetChanged()
            mIvClear.visibility = View.VISIBLE
        } else {//无故障码
            mData.clear()
            mData.addAll(mDataState)
            mAdapter!!.notifyDataSetChanged()
            mIvClear.visibility = View.GONE
            mTvError.text = "故障码：" + 0
        }
    }

    private fun onRefresh() {


        // Only indices 1 to 11 are reloaded and counted; the average fuel row at 12 keeps what
        // onOBDData set. Values are read back as strings.
        for (i in 1..11) {
            var oc = mData.get(i)
            oc.value = SPUtils.getInstance().getString(macid+mData.get(i).title,"0")
        }
        mAdapter!!.notifyDataSetChanged()


        var highCount = 0
        var lowCount = 0
        for (i in 1..11) {
            // A getTemp result of 1 counts as low and 2 as high; anything else counts as neither.
            // mDataState is read, but it holds the objects just updated through mData.
            if (mDataState.get(i).getTemp() == 1) {
                lowCount++
            } else if (mDataState.get(i).getTemp() == 2) {
                highCount++
            }
        }

        mTvHight.text = "数值偏高：" + highCount
        mTvLow.text = "数值偏低：" + lowCount

        if (isRefresh) {
            isRefresh = false

            ToastUtils.showLong("检测完成")
        }


    }

    fun initAdapter() {
        mRecycler.layoutManager = LinearLayoutManager(activity)

        // The adapter holds mData itself, so later changes to mData need only
        // notifyDataSetChanged.
        mAdapter = OBDListAdapter(mData)
        mAdapter!!.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        mRecycler.adapter = mAdapter
    }


    /**
     * One-decimal format for the average fuel figure.
     */
    private val df1:DecimalFormat= DecimalFormat("0.0")


    fun onOBDCode(bean: OBDCodeBean) {
        // A response with null data leaves the list unchanged.
        if (bean?.data != null) {
            refreshObdErrorCode(bean.data!!,bean.obdSys)
        }
    }

    fun onOBDData(bean: OBDBean) {
        var mileage = 0f
        var fuel = 0.0f

        for (i in 0 until bean.data.size) {
            val vols = bean.data.get(i).value
            //跳过数据获取时间项
            if (TextUtils.equals(bean.data.get(i).key, "车况数据获取时间")) {
                continue
            }
            // With no rows there is nothing to index, so the method stops, also skipping the
            // average, the notify and onRefresh.
            if (mData.size == 0) {
                return
            }
            var vol: String?
            if (TextUtils.equals("--", vols)) {
                // "--" and "0" both become "0 ??", so the parse below yields 0.0 for them.
                vol = "0 ??"
            } else if (TextUtils.equals("0", vols)) {
                vol = "0 ??"
            } else
                vol = vols
            vol!!

            // The value needs a space after its number: text before the first space is parsed, so
            // "85 km/h" gives 85.0 and the unit is dropped.
            var unitIndex: Int = vol.indexOf(" ")
            var s: String = vol.substring(0, unitIndex)

            var result = s.toFloat()

            // Each known key writes its row by fixed index and saves the string under macid plus
            // the row title; other keys are ignored. Total fuel and mileage are only kept for the
            // average below.
            when (bean.data.get(i).key) {
                "累计总油耗" -> {
                    fuel = result
                }
                "车辆总里程" -> {
                    mileage = result
                }
                "进气歧管绝对压力" -> {
                    mData.get(5).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(5).title, result.toString())
                }
                "车速" -> {
                    mData.get(10).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(10).title, result.toString())
                }
                "空气流量" -> {
                    mData.get(7).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(7).title, result.toString())

                }
                "瞬间油耗" -> {
                    mData.get(11).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(11).title, result.toString())
                }
                "发动机负荷计算值" -> {
                    mData.get(3).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(3).title, result.toString())
                }
                "发动机冷却液温度" -> {
                    mData.get(4).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(4).title, result.toString())
                }
                "空气温度" -> {
                    mData.get(6).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(6).title, result.toString())
                }
                "节气门绝对位置" -> {
                    mData.get(8).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(8).title, result.toString())
                }
                "气缸1点火提前角" -> {
                    mData.get(9).value = result.toString()
                    SPUtils.getInstance().put(macid+mData.get(9).title, result.toString())
                }
            }

        }

        // Both totals must be nonzero; for example fuel 50 and mileage 1000 give 0.05, times 10 is
        // 0.5, shown as "0.5". Otherwise row 12 shows "0".
        if (mileage != 0f && fuel != 0f) {
            var fuelPerMileage: Float = fuel / mileage

            mData.get(12).value = df1.format(fuelPerMileage * 10)
            SPUtils.getInstance().put(macid+mData.get(12).title, mData.get(12).value)

        } else {
            mData.get(12).value = "0"
            SPUtils.getInstance().put(macid+mData.get(12).title, 0)
        }

        mAdapter!!.notifyDataSetChanged()
        onRefresh()// 处理数值偏高 偏低 项


    }


    /**
     * No thread mode is given, so EventBus calls this on the posting thread, and it updates views
     * directly.
     */
    @Subscribe
    fun onEvent(event: OBDPanelEvent) {
        acc = event.isAcc
        mTvAcc.text = if(acc) "(车辆已启动)" else "(车辆已熄火)"
        var vol = event.vol
        // Running voltage goes to row 2 and stopped voltage to row 1, so each row keeps its last
        // reading while the other state is active.
        if (acc) {
            mData.get(2).value = vol
            SPUtils.getInstance().put(macid+mData.get(2).title, vol)
        } else {
            mData.get(1).value = vol
            SPUtils.getInstance().put(macid+mData.get(1).title, vol)
        }
        mAdapter!!.notifyDataSetChanged()
        onRefresh()

    }

    override fun onDestroy() {
        super.onDestroy()


        // Unregistering here stops events reaching the fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
