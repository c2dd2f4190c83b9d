/*
 * Shows a list of alarm rows. init sets up the title, the back button and a RecyclerView whose
 * adapter wraps mData, then asks the presenter for data. The presenter answers through
 * onAlarmData, which replaces the whole list, shows or hides the empty label by row count, and
 * saves the first row's gps_time in SPUtils under "alarm".
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.AlarmAdapter
import com.melvilor.smartcar.bean.AlarmBean
import com.melvilor.smartcar.bean.RowAlarm
import com.melvilor.smartcar.mvp.AlarmContract
import com.melvilor.smartcar.mvp.AlarmPresenter

import io.reactivex.ObservableTransformer

/**
 * 报警
 */
class AlarmAct : BaseActivity<AlarmContract.View, AlarmContract.Presenter>(), AlarmContract.View {

    /**
     * This is the same list instance the adapter holds, so it is changed in place rather than
     * reassigned.
     */
    var mData = arrayListOf<RowAlarm>()
    var mAdapter: AlarmAdapter? = null

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()

    override fun createPresenter(): AlarmContract.Presenter?  = AlarmPresenter(this)

    override fun createView(): AlarmContract.View? = this

    override fun getLayoutId(): Int = R.layout.act_alarm

    override fun init(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.mTvTitle).text = getString(R.string.tx_title_5)
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        mAdapter = AlarmAdapter(mData)
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter

        // The data is requested only after the adapter exists, because onAlarmData dereferences
        // mAdapter with !!.
        presenter.getAlarmData()

    }

    override fun onAlarmData(bean: AlarmBean) {

        mData.clear()
        mData.addAll(bean.rows)
        mAdapter!!.notifyDataSetChanged()

        // With no rows, the saved "alarm" value is left as it was.
        if(mData.size == 0)
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.VISIBLE
        else {
            // remember the time of the newest alarm
            SPUtils.getInstance().put("alarm", bean.rows[0].gps_time)
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.GONE
        }

    }


}
