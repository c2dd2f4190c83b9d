/*
 * Binds alarm records into list rows. Each row shows the formatted GPS time, a location that is
 * filled in later by an asynchronous reverse lookup, and an alarm description chosen by type id.
 * The list library calls convert for every row it binds, often reusing a holder that showed
 * another alarm. Each call resets the location to a placeholder, tags the row view with the alarm
 * and starts a lookup through MyApplication. The lookup's callback writes its result only if the
 * tag still matches. getAlarmMsg sits in the companion object, so the id-to-text mapping needs
 * only a Context, not an adapter.
 */
package com.melvilor.smartcar.adapter

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.RowAlarm
import com.melvilor.smartcar.weigth.OnSearchLocalEvent

/**
 * 报警信息适配器
 */
class AlarmAdapter(data: MutableList<RowAlarm>?) :
    BaseQuickAdapter<RowAlarm, BaseViewHolder>(R.layout.item_alarm, data) {
    /**
     * Every field is reset on each call because the holder may still show the previous alarm's
     * values; the location text and tag are reset before the lookup starts.
     */
    override fun convert(helper: BaseViewHolder, item: RowAlarm) {
        // gps_time goes to TimeUtils.millis2String, which reads it as milliseconds since the
        // epoch, so a value in seconds would format as a date near 1970.
        helper.setText(R.id.gps_time, TimeUtils.millis2String(item.gps_time))
        // LatLonPoint takes latitude first, so weidu fills the latitude slot and jingdu the
        // longitude slot; swapping them would look up a different place.
        val point = LatLonPoint(item.weidu, item.jingdu)
        // The reverse lookup finishes asynchronously, so the location text is set only when
        // onLocal fires, not during this convert pass. The holder is tagged with its alarm, and a
        // late result is dropped once the holder has been recycled for another alarm.
        helper.setText(R.id.location, "--")
        // The tag is set before the lookup starts, so the identity check still matches if the
        // callback runs at once on this thread; with the order reversed, the row could keep the
        // old tag and stay at "--".
        helper.itemView.tag = item
        // A new lookup starts on every bind, so scrolling a row off screen and back repeats the
        // search for the same point.
        MyApplication.searchByLatLon(mContext, point, false, object : OnSearchLocalEvent {
            override fun onLocal(local: String) {
                // The === check compares references, not contents. After the list is reloaded with
                // new RowAlarm objects, results still pending for the old objects are dropped,
                // even when the coordinates are the same.
                if (helper.itemView.tag === item) helper.setText(R.id.location, local)
            }
        })
        // The type id is turned into text through the companion lookup below, the same path other
        // callers can use without an adapter.
        helper.setText(R.id.mTvAlarm, getAlarmMsg(mContext, item.type_id))
    }

    /**
     * Holds the id mapping in a static-like scope so it can be called as AlarmAdapter.getAlarmMsg
     * from any code that has a Context.
     */
    companion object {
        /**
         * 根据ID获取报警信息
         */
        fun getAlarmMsg(context: Context, id: Int): String {
            // Ids 1 to 99 each map to the string resource with the same number. Any other id,
            // including 0, negatives and 100 or more, falls to the else branch, which appends the
            // raw id to tx_alarm_999. For example, id 7 gives the text of tx_alarm_7, and id 150
            // gives the tx_alarm_999 text followed by "150". A new alarm type needs both a new
            // branch and a matching resource.
            return when (id) {
                // Strings are resolved through the given Context on every call, so the text
                // follows that Context's current locale configuration.
                1 -> context.getString(R.string.tx_alarm_1)
                2 -> context.getString(R.string.tx_alarm_2)
                3 -> context.getString(R.string.tx_alarm_3)
                4 -> context.getString(R.string.tx_alarm_4)
                5 -> context.getString(R.string.tx_alarm_5)
                6 -> context.getString(R.string.tx_alarm_6)
                7 -> context.getString(R.string.tx_alarm_7)
                8 -> context.getString(R.string.tx_alarm_8)
                9 -> context.getString(R.string.tx_alarm_9)
                10 -> context.getString(R.string.tx_alarm_10)
                11 -> context.getString(R.string.tx_alarm_11)
                12 -> context.getString(R.string.tx_alarm_12)
                13 -> context.getString(R.string.tx_alarm_13)
                14 -> context.getString(R.string.tx_alarm_14)
                15 -> context.getString(R.string.tx_alarm_15)
                16 -> context.getString(R.string.tx_alarm_16)
                17 -> context.getString(R.string.tx_alarm_17)
                18 -> context.getString(R.string.tx_alarm_18)
                19 -> context.getString(R.string.tx_alarm_19)
                20 -> context.getString(R.string.tx_alarm_20)
                21 -> context.getString(R.string.tx_alarm_21)
                22 -> context.getString(R.string.tx_alarm_22)
                23 -> context.getString(R.string.tx_alarm_23)
                24 -> context.getString(R.string.tx_alarm_24)
                25 -> context.getString(R.string.tx_alarm_25)
                26 -> context.getString(R.string.tx_alarm_26)
                27 -> context.getString(R.string.tx_alarm_27)
                28 -> context.getString(R.string.tx_alarm_28)
                29 -> context.getString(R.string.tx_alarm_29)
                30 -> context.getString(R.string.tx_alarm_30)
                31 -> context.getString(R.string.tx_alarm_31)
                32 -> context.getString(R.string.tx_alarm_32)
                33 -> context.getString(R.string.tx_alarm_33)
                34 -> context.getString(R.string.tx_alarm_34)
                35 -> context.getString(R.string.tx_alarm_35)
                36 -> context.getString(R.string.tx_alarm_36)
                37 -> context.getString(R.string.tx_alarm_37)
                38 -> context.getString(R.string.tx_alarm_38)
                39 -> context.getString(R.string.tx_alarm_39)
                40 -> context.getString(R.string.tx_alarm_40)
                41 -> context.getString(R.string.tx_alarm_41)
                42 -> context.getString(R.string.tx_alarm_42)
                43 -> context.getString(R.string.tx_alarm_43)
                44 -> context.getString(R.string.tx_alarm_44)
                45 -> context.getString(R.string.tx_alarm_45)
                46 -> context.getString(R.string.tx_alarm_46)
                47 -> context.getString(R.string.tx_alarm_47)
                48 -> context.getString(R.string.tx_alarm_48)
                49 -> context.getString(R.string.tx_alarm_49)
                50 -> context.getString(R.string.tx_alarm_50)
                51 -> context.getString(R.string.tx_alarm_51)
                52 -> context.getString(R.string.tx_alarm_52)
                53 -> context.getString(R.string.tx_alarm_53)
                54 -> context.getString(R.string.tx_alarm_54)
                55 -> context.getString(R.string.tx_alarm_55)
                56 -> context.getString(R.string.tx_alarm_56)
                57 -> context.getString(R.string.tx_alarm_57)
                58 -> context.getString(R.string.tx_alarm_58)
                59 -> context.getString(R.string.tx_alarm_59)
                60 -> context.getString(R.string.tx_alarm_60)
                61 -> context.getString(R.string.tx_alarm_61)
                62 -> context.getString(R.string.tx_alarm_62)
                63 -> context.getString(R.string.tx_alarm_63)
                64 -> context.getString(R.string.tx_alarm_64)
                65 -> context.getString(R.string.tx_alarm_65)
                66 -> context.getString(R.string.tx_alarm_66)
                67 -> context.getString(R.string.tx_alarm_67)
                68 -> context.getString(R.string.tx_alarm_68)
                69 -> context.getString(R.string.tx_alarm_69)
                70 -> context.getString(R.string.tx_alarm_70)
                71 -> context.getString(R.string.tx_alarm_71)
                72 -> context.getString(R.string.tx_alarm_72)
                73 -> context.getString(R.string.tx_alarm_73)
                74 -> context.getString(R.string.tx_alarm_74)
                75 -> context.getString(R.string.tx_alarm_75)
                76 -> context.getString(R.string.tx_alarm_76)
                77 -> context.getString(R.string.tx_alarm_77)
                78 -> context.getString(R.string.tx_alarm_78)
                79 -> context.getString(R.string.tx_alarm_79)
                80 -> context.getString(R.string.tx_alarm_80)
                81 -> context.getString(R.string.tx_alarm_81)
                82 -> context.getString(R.string.tx_alarm_82)
                83 -> context.getString(R.string.tx_alarm_83)
                84 -> context.getString(R.string.tx_alarm_84)
                85 -> context.getString(R.string.tx_alarm_85)
                86 -> context.getString(R.string.tx_alarm_86)
                87 -> context.getString(R.string.tx_alarm_87)
                88 -> context.getString(R.string.tx_alarm_88)
                89 -> context.getString(R.string.tx_alarm_89)
                90 -> context.getString(R.string.tx_alarm_90)
                91 -> context.getString(R.string.tx_alarm_91)
                92 -> context.getString(R.string.tx_alarm_92)
                93 -> context.getString(R.string.tx_alarm_93)
                94 -> context.getString(R.string.tx_alarm_94)
                95 -> context.getString(R.string.tx_alarm_95)
                96 -> context.getString(R.string.tx_alarm_96)
                97 -> context.getString(R.string.tx_alarm_97)
                98 -> context.getString(R.string.tx_alarm_98)
                // 99 is the highest mapped id; the fallback below handles id 100 upward, so a row
                // for id 100 shows the tx_alarm_999 text with "100" appended.
                99 -> context.getString(R.string.tx_alarm_99)
                else -> context.getString(R.string.tx_alarm_999) + id.toString()
            }
        }
    }
}
