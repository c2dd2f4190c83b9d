/*
 * Lists the authorizations the presenter returns and lets the user act on each entry. The list is
 * fetched in onResume, and onAuthListData refills mData, which the adapter shares. Tapping an item
 * child opens CarAuthMsgDialog. Reading details opens CarMsgAct with the row's equipmentId.
 * Cancelling goes through a CommDialog confirmation before presenter.cancelAuth, and its answer in
 * onAuthCancel triggers another fetch.
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CarAuthMsgDialog
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.AuthListAdapter
import com.melvilor.smartcar.bean.AuthListBean
import com.melvilor.smartcar.bean.DataAuthList
import com.melvilor.smartcar.mvp.AuthListContract
import com.melvilor.smartcar.mvp.AuthListPresenter

import io.reactivex.ObservableTransformer

/**
 * 授权列表
 */
class AuthListAct : BaseActivity<AuthListContract.View, AuthListContract.Presenter>(), AuthListContract.View {

    override fun getLayoutId(): Int = R.layout.act_car_list


    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()

    override fun createPresenter(): AuthListContract.Presenter = AuthListPresenter(this)

    override fun createView(): AuthListContract.View = this

    /**
     * Shared with mAdapter; it is only cleared and refilled, never replaced, so the adapter keeps
     * seeing the current rows.
     */
    var  mData = arrayListOf<DataAuthList>()

    var mAdapter : AuthListAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.mTvTitle).text = getString(R.string.tx_title_6)
        findViewById<TextView>(R.id.mTvEmpty).text = getString(R.string.tx_empty_1)
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        mAdapter = AuthListAdapter(mData)
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter

        // i is the clicked adapter position; it is used as an index into mData when a dialog
        // button is pressed.
        mAdapter!!.setOnItemChildClickListener { _, _, i ->

            CarAuthMsgDialog.newInstance(this)
                    .setClick(object : CarAuthMsgDialog.ClickEvent{
                        override fun readMsg() {
                            CarMsgAct.startAct(this@AuthListAct, mData[i].equipmentId)
                        }

                        override fun cancelAuth() {
                            cancelAuths(mData[i].empowerId)
                        }

                    })!!
                    .showDialog()

        }

    }


    /**
     * Only sureClicks calls the presenter, so nothing is sent unless the user confirms.
     */
    fun cancelAuths(empowerId:String) {
        CommDialog.newInstance(this)
                .setContent(getString(R.string.tx_auth_tip7))!!
                .setClickListen(object : CommDialog.setOnSelDialog{
                    override fun sureClicks() {
                        presenter.cancelAuth(empowerId)
                    }
                })!!.show()
    }


    /**
     * Runs after init on first show and again on every return to this screen, so the list is
     * reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        presenter.getAuthListData()
    }

    override fun onAuthListData(bean: AuthListBean) {

        mData.clear()
        mData.addAll(bean.data)
        mAdapter!!.notifyDataSetChanged()

        if(mData.size == 0)
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.VISIBLE
        else
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.GONE

    }

    /**
     * The list is reloaded whether the cancellation succeeded or not.
     */
    override fun onAuthCancel(result: Boolean) {

        ToastUtils.showShort(getString(if(result) R.string.tx_auth_tip5 else R.string.tx_auth_tip6))
        presenter.getAuthListData()

    }


}
