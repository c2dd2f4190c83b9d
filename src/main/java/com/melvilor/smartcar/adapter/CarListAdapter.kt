/*
 * Binds each car to an item_car_list row and marks the row whose macId matches the selected id
 * held in CarConstact.macId with a selected background and a visible tag. Rows are recycled, so
 * every optional view is set in both branches, either by clearing its text or by setting its
 * visibility, and no state from a previous item survives.
 */
package com.melvilor.smartcar.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.CarItemBean

class CarListAdapter(data: MutableList<CarItemBean>?) : BaseQuickAdapter<CarItemBean, BaseViewHolder>(R.layout.item_car_list, data) {
    override fun convert(helper: BaseViewHolder, item: CarItemBean) {
        val tvData = helper.getView<TextView>(R.id.mTvData)
        helper.getView<ImageView>(R.id.tag_1).setImageResource(R.drawable.icon_item_car)
        // A null name or plate clears the text, so a recycled row keeps nothing of the previous item.
        if ( item.name != null ) {
            helper.setText(R.id.mTvName, item.name)
        } else {
            helper.setText(R.id.mTvName, "")
        }

        if ( item.plateNumber != null ) {
            helper.setText(R.id.mTvMac, item.plateNumber)
        } else {
            helper.setText(R.id.mTvMac, "")
        }

        // The macId line uses the same tx_auth_item_3 prefix that AuthListAdapter puts before
        // macid.
        helper.setText(R.id.mTvNumber, mContext.getString(R.string.tx_auth_item_3)+item.macId)

        val tvTag = helper.getView<TextView>(R.id.mTvTag)

        val rlItem = helper.getView<RelativeLayout>(R.id.mItem)
        // TextUtils.equals compares without throwing on null and counts two nulls as equal. With
        // no selected id stored, an item that also has a null macId is still drawn as selected.
        if (TextUtils.equals(CarConstact.macId, item.macId)) {
            rlItem.setBackgroundResource(R.drawable.shape_item_car_list_sel)
            tvTag.visibility = View.VISIBLE
        }else{
            rlItem.setBackgroundResource(R.drawable.shape_item_car_list)
            tvTag.visibility = View.GONE
        }

        // isEmpty is true for both null and "", and such rows hide the date view entirely instead
        // of showing a blank line.
        if(TextUtils.isEmpty(item.date)){
            tvData.visibility = View.GONE
        }else{
            tvData.visibility = View.VISIBLE
            tvData.setText(item.date)
        }
        helper.addOnClickListener(R.id.mItem)
    }
}
