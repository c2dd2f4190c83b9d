/*
 * Binds each geofence to a row of the item_car_list layout. The row shows the fence name, a status
 * label mapped from a numeric code and the radius in metres. The address line is filled later by
 * an asynchronous lookup from latitude and longitude through MyApplication.searchByLatLon. The
 * holder's itemView tag ties that pending lookup to the fence it was started for.
 */
package com.melvilor.smartcar.adapter

import android.widget.ImageView

import com.amap.api.services.core.LatLonPoint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.DataMapFence
import com.melvilor.smartcar.weigth.OnSearchLocalEvent

class MapFenceListAdapter (data: MutableList<DataMapFence>?) : BaseQuickAdapter<DataMapFence, BaseViewHolder>(R.layout.item_car_list, data) {
    override fun convert(helper: BaseViewHolder, item: DataMapFence) {
        helper.getView<ImageView>(R.id.tag_1).setImageResource(R.drawable.icon_item_fence)
        helper.setText(R.id.mTvName, item.fenceName)


        // The status is matched on its string form, so a code of 2 selects tx_fence_ui6. Any code
        // outside 0–3 leaves the label empty.
        var stStatus = ""
        when (item.status.toString()) {
            "0" -> stStatus= mContext.getString(R.string.tx_fence_ui7)
            "1" -> stStatus = mContext.getString(R.string.tx_fence_ui5)
            "2" -> stStatus = mContext.getString(R.string.tx_fence_ui6)
            "3" -> stStatus = mContext.getString(R.string.tx_fence_ui4)
        }
        helper.setText(R.id.mTvTag, stStatus)
        helper.setText(R.id.mTvMac, mContext.getString(R.string.tx_fence_ui8)+ item.radius.toString()+"m")

        // LatLonPoint takes latitude first, then longitude.
        val llpoint = LatLonPoint(item.lat, item.lng)
        // The address arrives asynchronously; the holder is tagged with its fence, and a late address
        // is dropped once the holder has been recycled for another fence.
        helper.setText(R.id.mTvNumber, "")
        helper.itemView.tag = item
        MyApplication.searchByLatLon(mContext, llpoint, true,object : OnSearchLocalEvent{
            override fun onLocal(local: String) {
                // === compares object identity. A result for an equal but distinct fence object,
                // for example one from a reloaded list, is dropped as well.
                if (helper.itemView.tag === item) helper.setText(R.id.mTvNumber, local)
            }

        })

        helper.addOnClickListener(R.id.mItem)
    }

}
