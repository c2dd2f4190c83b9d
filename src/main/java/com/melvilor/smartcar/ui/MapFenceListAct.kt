/*
 * Lists the user's map fences in a RecyclerView and opens MapFenceAct to add or edit one. init
 * sets up the views and binds MapFenceListAdapter to the mData list. Each onResume asks the
 * presenter for the list, and the result comes back in onFenceListData. That callback refills
 * mData in place and shows or hides the empty label, so item clicks index the same list the
 * adapter displays.
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.MapFenceListAdapter
import com.melvilor.smartcar.bean.DataMapFence
import com.melvilor.smartcar.bean.MapFenceListBean
import com.melvilor.smartcar.mvp.MapFenceListContract
import com.melvilor.smartcar.mvp.MapFenceListPresenter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.act_car_list.*

/**
 * 电子围栏列表
 */
class MapFenceListAct : BaseActivity<MapFenceListContract.View, MapFenceListContract.Presenter>(), MapFenceListContract.View {

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()

    override fun createPresenter(): MapFenceListContract.Presenter = MapFenceListPresenter(this)

    override fun createView(): MapFenceListContract.View = this

    // The adapter is built around this same list object, so the list is cleared and refilled
    // rather than reassigned.
    var mData = ArrayList<DataMapFence>()
    var mAdapter: MapFenceListAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_title_16)
        mTvEmpty.text = getString(R.string.tx_empty_3)
        mIvBack.setOnClickListener {
            finish()
        }
        mRecycler.layoutManager = LinearLayoutManager(this)
        mAdapter = MapFenceListAdapter(mData)
        mRecycler.adapter = mAdapter
        // The click position indexes mData directly, and the fence's numeric fields are passed to
        // editFence as strings.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val fence = mData[position]
            MapFenceAct.editFence(this, fence.id, fence.fenceName, fence.status.toString(), fence.lat.toString(), fence.lng.toString(), fence.radius.toString())
        }

        mTvSubMsg.text = getString(R.string.tx_title_9)
        mTvSubMsg.visibility = View.VISIBLE
        mTvSubMsg.setOnClickListener {
            MapFenceAct.addFence(this)
        }
    }

    override fun getLayoutId() = R.layout.act_car_list

    // Requesting here reloads the list each time the screen returns to the foreground, not only on
    // first start.
    override fun onResume() {
        super.onResume()

        presenter.getFenceListData()
    }

    // 获取电子围栏列表
    override fun onFenceListData(bean: MapFenceListBean) {
        mData.clear()
        mData.addAll(bean.data)
        mAdapter!!.notifyDataSetChanged()
        // An empty response shows the empty text instead of leaving a blank list.
        if (mData.size == 0) {
            mTvEmpty.visibility = View.VISIBLE
        } else {
            mTvEmpty.visibility = View.GONE
        }
    }
}
