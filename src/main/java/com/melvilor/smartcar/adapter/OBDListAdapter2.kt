/*
 * Shows diagnostic trouble codes in item_obd_code2 rows. An item with a null or empty obdcode
 * shows only mTvEmpty, and any other item shows the code and its description, each after a prefix
 * string. Each branch sets all three visibilities, so a recycled row never mixes the empty and
 * filled states.
 */
package com.melvilor.smartcar.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.DataOBDCode

class OBDListAdapter2(data: MutableList<DataOBDCode>?) : BaseQuickAdapter<DataOBDCode, BaseViewHolder>(R.layout.item_obd_code2, data) {
    override fun convert(helper: BaseViewHolder, item: DataOBDCode) {
        var tvEmpty = helper.getView<TextView>(R.id.mTvEmpty)
        var tvCode = helper.getView<TextView>(R.id.mTvCode)
        var tvDes = helper.getView<TextView>(R.id.mTvDes)

        if(TextUtils.isEmpty(item.obdcode)){
            tvEmpty.visibility = View.VISIBLE
            tvCode.visibility = View.GONE
            tvDes.visibility = View.GONE
        }else{
            tvEmpty.visibility = View.GONE
            tvCode.visibility = View.VISIBLE
            tvDes.visibility = View.VISIBLE
            // The texts are set only in this branch, because the hidden views of an empty row need
            // no content.
            helper.setText(R.id.mTvCode, mContext.getString(R.string.tx_obd_item_1)+item.obdcode)
            helper.setText(R.id.mTvDes, mContext.getString(R.string.tx_obd_item_2)+item.obddescription)
        }
    }

}
