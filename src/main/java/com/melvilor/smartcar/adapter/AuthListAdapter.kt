/*
 * Binds each authorization record to an item_auth_list row through BaseQuickAdapter, which calls
 * convert once for every row as it is created or recycled. Each row shows the vehicle name, the
 * plate, the authorized person, the macid and the formatted end time, and taps on mItem go to the
 * adapter's child-click listener.
 */
package com.melvilor.smartcar.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.DataAuthList

class AuthListAdapter(data: MutableList<DataAuthList>?) : BaseQuickAdapter<DataAuthList, BaseViewHolder>(R.layout.item_auth_list, data) {
    override fun convert(helper: BaseViewHolder, item: DataAuthList) {
        val tvData = helper.getView<TextView>(R.id.mTvData)
        // endTime is read as epoch milliseconds and formatted by TimeUtils in its default pattern,
        // after the tx_auth_item_1 prefix.
        tvData.setText(mContext.getString(R.string.tx_auth_item_1)+ TimeUtils.millis2String(item.endTime))
        helper.getView<ImageView>(R.id.tag_1).setImageResource(R.drawable.icon_item_car)
        helper.setText(R.id.mTvName, item.vehicleName)
        helper.setText(R.id.mTvMac, item.plateNumber)
        helper.setText(R.id.mTvMsg1, mContext.getString(R.string.tx_auth_item_2)+item.authorizedName)
        helper.setText(R.id.mTvMsg2, mContext.getString(R.string.tx_auth_item_3)+item.macid)
        // Registers mItem for the adapter's child-click callback, so a listener set on the adapter
        // receives the tap along with this row's position.
        helper.addOnClickListener(R.id.mItem)
    }
}
