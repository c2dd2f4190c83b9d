/*
 * Renders OBD readings in item_obd_code rows. Type 0 is a section header that shows only
 * mTvTitle2, and every other type is a data row with a title, content, value plus unit and a
 * reference range. Type 2 paints the value in obd_red, while other data rows use the color
 * resource id carried in item.color. Both branches set the visibility of the header view and the
 * body, so a recycled row switches cleanly between the two forms.
 */
package com.melvilor.smartcar.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.ObdCusBean

class OBDListAdapter(data: MutableList<ObdCusBean>?) : BaseQuickAdapter<ObdCusBean, BaseViewHolder>(R.layout.item_obd_code, data) {
    override fun convert(helper: BaseViewHolder, item: ObdCusBean) {
        var llItem = helper.getView<LinearLayout>(R.id.mLLItem)
        var tvTitle2 = helper.getView<TextView>(R.id.mTvTitle2)
        if(item.type == 0){
            llItem.visibility = View.GONE
            tvTitle2.visibility = View.VISIBLE
            tvTitle2.text = item.title
        }else{
            llItem.visibility = View.VISIBLE
            tvTitle2.visibility = View.GONE
            var tvTitle = helper.getView<TextView>(R.id.mTvTitle)
            var tvContent = helper.getView<TextView>(R.id.mTvContent)
            var tvDes = helper.getView<TextView>(R.id.mTvDes)
            var tvValue = helper.getView<TextView>(R.id.mTvValue)
            tvTitle.text = item.title
            // The reference-range label is built from getDesLs and getDesRs even when the check
            // below then hides it.
            tvDes.setText("参考值(${item.getDesLs()}-${item.getDesRs()})")
            tvContent.text = item.content
            tvValue.text = "${item.value}${item.unit}"
            // A desL of exactly -1.0f marks a reading without a reference range, so the range line
            // is hidden.
            if(item.desL == -1.0f ){
                tvDes.visibility = View.GONE
            }else {
                tvDes.visibility = View.VISIBLE
            }

            if (item.type == 2){
                tvValue.setTextColor(mContext.resources.getColor(R.color.obd_red))
            }else{
                // item.color goes to getColor, so it must be a color resource id. Type 2 rows
                // never use it.
                tvValue.setTextColor(mContext.resources.getColor(item.color))
            }
        }
    }

}
