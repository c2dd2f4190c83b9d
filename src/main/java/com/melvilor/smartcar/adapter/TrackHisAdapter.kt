/*
 * Lists past trips in item_track_his rows with start and end times, drive duration, distance,
 * average speed, counts of hard acceleration and hard braking, and top speed. If any step throws,
 * the catch fills every text with the tx_his_item_4 string, so a bad record shows a placeholder
 * row instead of half-filled values.
 */
package com.melvilor.smartcar.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.RowTrackHis

import java.text.DecimalFormat

class TrackHisAdapter(data: MutableList<RowTrackHis>?) : BaseQuickAdapter<RowTrackHis, BaseViewHolder>(R.layout.item_track_his, data) {
    var gson = Gson()
    /**
     * The "0.0" pattern gives one decimal place. For example, 90 s becomes 90 / 60f = 1.5, shown
     * as "1.5".
     */
    var df = DecimalFormat("0.0")
    override fun convert(helper: BaseViewHolder, item: RowTrackHis) {

        try {
            helper.setText(R.id.mTvMsg1, TimeUtils.millis2String(item.beginTime))
            helper.setText(R.id.mTvMsg2, TimeUtils.millis2String(item.endTime))
            // drive time in seconds, shown as seconds or minutes; average speed in km/h
            val jsTime = item.driveTime.toLong()
            var stTime = ""
            // For example, 45 gives "45s" and 60 gives "1.0m", because anything from a full minute
            // up is shown in minutes.
            if (jsTime < 60) {
                stTime = "" + jsTime + "s"
            } else {
                stTime = "" + df.format(jsTime / 60f) + "m"
            }
            // Distance in km over hours: 12 km in 1800 s gives 12 / 0.5 = 24.0 km/h. Zero drive
            // time shows 0.0 km/h.
            val jsSpeed = if (jsTime == 0L) 0f else item.distance.toFloat() / (jsTime / (60f * 60f))
            helper.setText(R.id.mTvBottom1, mContext.getString(R.string.tx_his_item_1)
                    + stTime)
            helper.setText(R.id.mTvBottom2, mContext.getString(R.string.tx_his_item_2)
                    + item.distance + "km")
            helper.setText(R.id.mTvBottom3, mContext.getString(R.string.tx_his_item_3)
                    + "" + df.format(jsSpeed) + "km/h")
            // These three labels are fixed literal text rather than string resources, so they are
            // not localized with the rest.
            helper.setText(R.id.mTvBottom4, "急加速次数:"+item.emergencySpeedupTimes)
            helper.setText(R.id.mTvBottom5, "急减速次数:"+ item.emergencyBrakeTimes)
            helper.setText(R.id.mTvBottom6, "最大车速:"+ item.maxspeed + "km/h")
        }catch (e: Exception){
            helper.setText(R.id.mTvMsg1, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvMsg2, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvBottom1, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvBottom2, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvBottom3, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvBottom4, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvBottom5, mContext.getString(R.string.tx_his_item_4))
            helper.setText(R.id.mTvBottom6, mContext.getString(R.string.tx_his_item_4))
        }

        // The click registration sits outside the try, so placeholder rows stay clickable too.
        helper.addOnClickListener(R.id.mItem)
    }

}
