/*
 * Shows one list that mixes the user's own cars with cars shared to them by authorization.
 * onResume and onDelete clear mData and ask the presenter for both lists. onCarListData and
 * onAuthListData then each append their rows, so the order of the list depends on which response
 * comes back first. Tapping an item opens CarMsgDialog, whose actions read messages, make the car
 * the current one and retarget the BLE manager to its MAC, start a deletion, or open
 * authorization. A deletion is confirmed in a CommDialog, sent to the presenter, and reported back
 * through onDelete, which refreshes the list.
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CarMsgDialog
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.CarListAdapter
import com.melvilor.smartcar.bean.AuthListBean
import com.melvilor.smartcar.bean.CarItemBean
import com.melvilor.smartcar.bean.CarListBean
import com.melvilor.smartcar.bean.DataAuthList
import com.melvilor.smartcar.bean.RowCarList
import com.melvilor.smartcar.mvp.CarListContract
import com.melvilor.smartcar.mvp.CarListPresenter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_car_list.*

/**
 * 车辆列表界面
 *
 */
class CarListAct : BaseActivity<CarListContract.View, CarListContract.Presenter>(),
        CarListContract.View {

    // mData is the same list instance the adapter was built with, so changing it and then calling
    // notifyDataSetChanged updates the view; mDataCar and mDataAuth keep the last raw rows from
    // each response.
    var mAdapter: CarListAdapter? = null
    var mData = arrayListOf<CarItemBean>()
    var mDataCar = arrayListOf<RowCarList>()
    var mDataAuth = arrayListOf<DataAuthList>()

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> = this.bindToLifecycle()

    override fun createPresenter(): CarListContract.Presenter = CarListPresenter(this)

    override fun createView(): CarListContract.View = this

    override fun getLayoutId() = R.layout.act_car_list

    override fun init(savedInstanceState: Bundle?) {

        mTvTitle.text = getString(R.string.tx_title_8)
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mRecycler.layoutManager = LinearLayoutManager(this@CarListAct)
        mAdapter = CarListAdapter(mData)
        mRecycler.adapter = mAdapter

        // position indexes mData; each dialog action reads mData[position] when its button is
        // tapped, not when the dialog opens.
        mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {


                CarMsgDialog.newInstance(this@CarListAct).setClick(object : CarMsgDialog.ClickEvent {
                    override fun readMsg() {
                        CarMsgAct.startAct(this@CarListAct, mData[position].objectid!!)
                    }

                    override fun user() {

                        // Stores this car as the current one, points the BLE manager at its MAC,
                        // and closes the list.
                        CarConstact.saveCar(mData[position].macId!!, mData[position].objectid!!)
                        MyApplication.mBleLinkManager!!.changeMac(mData[position].macId!!)
                        finish()
                    }

                    override fun delete() {
                        // breakBle runs as soon as Delete is tapped, before the user answers the
                        // confirmation shown by deleteObject.
                        deleteObject(mData[position].macId!!)
                        MyApplication.mBleLinkManager!!.breakBle()

                    }

                    override fun auth() {
                        AuthAct.startAct(this@CarListAct, mData[position].macId!!)
                    }
                }

                )!!.apply {
                    // Only items built from the authorization list get the extra auth menu.
                    if (mData[position].isAuth)
                        setAuthMenu()

                    showDialog()
                }

            }

        })

        // The header's right-hand text acts as the entry point for adding a car.
        mTvSubMsg.text = getString(R.string.tx_title_9)
        mTvSubMsg.visibility = View.VISIBLE
        mTvSubMsg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AddCarAct.addCar(this@CarListAct)
            }

        })
    }


    // The MAC of the car last confirmed for deletion, read by onDelete.
    var mDelMacId = ""

    /**
     * 删除车辆
     *
     */
    fun deleteObject(macId: String) {
        CommDialog.newInstance(this@CarListAct)
                .setContent(getString(R.string.tx_carlist_tip))!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        // Recorded only on confirmation, so onDelete compares against the MAC that
                        // was actually sent for deletion.
                        mDelMacId = macId
                        presenter!!.deleteCar(macId)
                    }

                })!!.showDialog()
    }

    override fun onResume() {
        // Reloads on every resume, so changes made in AddCarAct or AuthAct appear on return; the
        // adapter is told about the clear first, so the view shows an empty list until data
        // arrives.
        super.onResume()
        mData.clear()
        mAdapter!!.notifyDataSetChanged()
        presenter.getCarListData()
        presenter.getAuthListData()
    }

    override fun onDelete(suc: Boolean) {
        ToastUtils.showShort(getString(if (suc) R.string.tx_carlist_tip2 else R.string.tx_carlist_tip3))
        if (suc && mDelMacId == CarConstact.macId) {
            // When the deleted car is the one in use, empty strings clear the saved car and the
            // link target, so the manager no longer points at a MAC that was just deleted.
            CarConstact.saveCar("", "")
            MyApplication.mBleLinkManager!!.changeMac("")
            MyApplication.mBleLinkManager!!.breakBle()
        }
        // The list is reloaded whether or not the deletion succeeded.
        mData.clear()
        mAdapter!!.notifyDataSetChanged()
        presenter.getCarListData()
        presenter.getAuthListData()
    }

    // Appends owned cars to mData without clearing it, because authorized cars may already be
    // there. Any exception during mapping is swallowed, which leaves only the rows added before
    // the failure.
    override fun onCarListData(bean: CarListBean) {
        try {
            mDataCar.clear()
            mDataCar.addAll(bean.rows)
            for (i in 0 until mDataCar.size) {//车辆数据

                // Owned cars are marked isAuth false and carry an empty date line.
                val itemData = CarItemBean()
                itemData.let {
                    it.isAuth = false
                    it.name = mDataCar[i].fullName
                    it.macId = mDataCar[i].macid
                    it.plateNumber = mDataCar[i].platenumber
                    it.objectid = mDataCar[i].objectid
                    it.date = ""
                }
                mData.add(itemData)

            }
            mAdapter!!.notifyDataSetChanged()
            // The empty view is based on the combined list, so it reflects whatever both responses
            // have added so far.
            if (mData.size == 0) {
                mTvEmpty.visibility = View.VISIBLE
            } else
                mTvEmpty.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    // Authorized cars get a suffix on their name, take objectid from equipmentId, and show an end
    // date formatted by TimeUtils.millis2String from endTime in milliseconds. Unlike
    // onCarListData, this method has no try block.
    override fun onAuthListData(bean: AuthListBean) {
        mDataAuth.clear()
        mDataAuth.addAll(bean.data)

        for (i in 0 until mDataAuth.size) {//授权数据
            val itemData = CarItemBean()
            itemData.isAuth = true
            itemData.name = mDataAuth[i].vehicleName + getString(R.string.tx_carlist_tip4)
            itemData.macId = mDataAuth[i].macid
            itemData.plateNumber = mDataAuth[i].plateNumber
            itemData.objectid = mDataAuth[i].equipmentId
            itemData.date = getString(R.string.tx_carlist_tip5) + TimeUtils.millis2String(mDataAuth[i].endTime)
            mData.add(itemData)

        }
        mAdapter!!.notifyDataSetChanged()

        // Both callbacks recompute this, so the visibility is settled by whichever response
        // arrives last.
        if (mData.size == 0) {
            mTvEmpty.visibility = View.VISIBLE
        } else
            mTvEmpty.visibility = View.GONE
    }


}
