/*
 * Shows one day's trip history, with a calendar to pick the day, a list of that day's trip rows,
 * and three summary fields for distance, driving time and a kg figure derived from distance. init
 * wires up the list, the calendar and the buttons, then asks the presenter for today's range. Each
 * calendar tap clears the screen and asks again for the tapped day. The presenter answers through
 * onHisData, which refills mData in place and passes the totals on to onHisDayDetailsData. The
 * adapter was built on mData, so each change to mData is followed by notifyDataSetChanged.
 */
package com.melvilor.smartcar.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.codbking.calendar.CaledarAdapter
import com.codbking.calendar.CalendarBean
import com.codbking.calendar.CalendarDateView
import com.codbking.calendar.CalendarLayout
import com.codbking.calendar.CalendarView
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.TrackHisAdapter
import com.melvilor.smartcar.bean.RowTrackHis
import com.melvilor.smartcar.bean.TrackHisBean
import com.melvilor.smartcar.mvp.TrackHisContract
import com.melvilor.smartcar.mvp.TrackHisPresenter
import io.reactivex.ObservableTransformer
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The activity is its own View in the presenter contract: createView returns this, and
 * createPresenter builds a TrackHisPresenter bound to it.
 */
class TrackHisAct : BaseActivity<TrackHisContract.View, TrackHisContract.Presenter>(), TrackHisContract.View {
    override fun getLayoutId(): Int {
        return R.layout.act_track_his
    }

    override fun createPresenter(): TrackHisContract.Presenter? {
        return TrackHisPresenter(this)
    }

    override fun createView(): TrackHisContract.View? {
        return this
    }

    /**
     * Gives the presenter the base class's bindToLifecycle transformer, which it can compose onto
     * its observables.
     */
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.mRecycler).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        // The adapter gets the same mData list that onHisData and the calendar listener clear and
        // refill, so it must exist before either of them runs.
        mAdapter = TrackHisAdapter(mData)
        // A child click opens the replay screen with the tapped row's fields; position indexes
        // mData directly, so mData must match what the adapter shows.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            TrackBackAct.startAct(this,
                    mData[position].distance,
                    mData[position].speed,
                    mData[position].driveTime.toString(),
                    mData[position].strokeTime,
                    mData[position].btime,
                    mData[position].etime,
                    mData[position].beginTime,
                    mData[position].endTime)
        }
        findViewById<ImageView>(R.id.mTvDate).setOnClickListener {
            startActivity(Intent(this, SelDateTrackAct::class.java))
        }
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        // Each calendar cell is a 100x100 px view reused through convertView, and only its day
        // text and colour are rebound.
        findViewById<CalendarDateView>(R.id.mCalendarDateView).setAdapter(object : CaledarAdapter {
            override fun getView(convertView: View?, parentView: ViewGroup, bean: CalendarBean): View? {
                var convertView = convertView
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.context).inflate(R.layout.item_calendar, null)
                    convertView!!.layoutParams = ViewGroup.LayoutParams(100, 100)
                }
                val text: TextView = convertView!!.findViewById(R.id.text)
                text.text = "" + bean.day
                // days outside the current month are greyed out
                if (bean.mothFlag != 0) {
                    text.setTextColor(0xff9299a1.toInt())
                } else {
                    text.setTextColor(Color.WHITE)
                }
                return convertView
            }
        })
        findViewById<CalendarDateView>(R.id.mCalendarDateView).setOnItemClickListener(object : CalendarView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: CalendarBean?) {
                // The old rows and summary are cleared before the new request, so the previous day
                // is not shown while the tapped day's data is pending.
                mData.clear()
                mAdapter!!.notifyDataSetChanged()
                isEmptyData()
                findViewById<TextView>(R.id.mTvDay1).text = ""
                findViewById<TextView>(R.id.mTvDay2).text = ""
                findViewById<TextView>(R.id.mTvDay3).text = ""
                findViewById<TextView>(R.id.mTvCalendar).text = bean!!.year.toString() +
                        getString(R.string.tx_track_tip15) +
                        getDisplayNumber(bean.moth) +
                        getString(R.string.tx_track_tip16) +
                        getDisplayNumber(bean.day) +
                        getString(R.string.tx_track_tip17)
                // Builds yyyy-MM-dd with zero padding; for example, month 3 and day 7 become 03
                // and 07.
                val date = bean.year.toString() + "-" + getDisplayNumber(bean.moth) + "-" + getDisplayNumber(bean.day)
                // These two bounds span the tapped day and are the same form of range that init
                // sends for today.
                val btime = TimeUtils.string2Millis(date + " 00:00:01")
                val etime = TimeUtils.string2Millis(date + " 23:59:59")
                presenter!!.getTrackHis(btime, etime)
            }
        })
        // Two seconds after init the calendar is opened, but only if mTvCalendar is still found at
        // that point.
        Handler().postDelayed({
            if (findViewById<TextView>(R.id.mTvCalendar) != null) {
                findViewById<CalendarLayout>(R.id.mCalendar).open()
            }
        }, 2000)
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }
        // Today's date seeds both the header and the first request; the header here shows the raw
        // yyyy-MM-dd text rather than the resource-joined form a tap produces.
        val dateTimeString = TimeUtils.millis2String(System.currentTimeMillis(), SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        findViewById<TextView>(R.id.mTvCalendar).setText(dateTimeString)
        var btime = TimeUtils.string2Millis(dateTimeString + " 00:00:01")
        var etime = TimeUtils.string2Millis(dateTimeString + " 23:59:59")
        presenter!!.getTrackHis(btime, etime)
    }

    /**
     * Pads single digits to two characters, so 5 gives "05" and 12 stays "12".
     */
    private fun getDisplayNumber(num: Int): String {
        return (if (num < 10) "0" else "") + num
    }

    /**
     * Presenter callback; clearing first makes the new rows replace the old ones instead of being
     * appended.
     */
    override fun onHisData(bean: TrackHisBean) {
        mData.clear()
        // An empty row list shows the placeholder in all three summary fields; a null list falls
        // to the else branch, where addAll throws and the catch shows the placeholder too.
        if (bean.rows != null && bean.rows.size == 0) {
            findViewById<TextView>(R.id.mTvDay1).text = getString(R.string.tx_track_tip18)
            findViewById<TextView>(R.id.mTvDay2).text = getString(R.string.tx_track_tip18)
            findViewById<TextView>(R.id.mTvDay3).text = getString(R.string.tx_track_tip18)
        } else {
            try {
                mData.addAll(bean.rows)
                // This runs inside the try, so a failure adding rows or converting the totals is
                // logged and the summary shows the placeholder.
                onHisDayDetailsData(bean.totalDriveTime.toLong(), bean.totalmil.toDouble())
            } catch (e: Exception) {
                LOG.e("#", "#")
                onHisDayDetailsData(0L, 0.0)
            }

        }
        // Runs after both branches, so a day with no rows still refreshes the list and shows the
        // empty text.
        isEmptyData()
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Shows mTvEmpty only when mData has no rows; call it after every change to mData.
     */
    fun isEmptyData() {
        findViewById<TextView>(R.id.mTvEmpty).visibility = if (mData.size > 0) View.GONE else View.VISIBLE

    }

    /**
     * Formats minutes to one decimal place; for example, 90 s gives 90 / 60f = 1.5, shown as
     * "1.5m".
     */
    var df: DecimalFormat = DecimalFormat("0.0")

    /**
     * 日行驶信息
     */
    fun onHisDayDetailsData(totalDriveTime: Long, totalmil: Double) {
        // If either total is zero, all three fields show the placeholder, so a day with distance
        // but zero time shows no distance either.
        if (totalDriveTime == 0L || totalmil == 0.0) {
            findViewById<TextView>(R.id.mTvDay1).text = getString(R.string.tx_track_tip18)
            findViewById<TextView>(R.id.mTvDay2).text = getString(R.string.tx_track_tip18)
            findViewById<TextView>(R.id.mTvDay3).text = getString(R.string.tx_track_tip18)
        } else {
            var tx1 = getString(R.string.tx_track_tip18)
            var tx2 = getString(R.string.tx_track_tip18)
            var tx3 = getString(R.string.tx_track_tip18)
            try {
                // Distance uses Double.toString, so 12.5 shows as "12.5km"; times under 60 s are
                // shown in seconds, as in "45s".
                tx1 = totalmil.toString() + "km"
                tx2 = if (totalDriveTime < 60) {
                    totalDriveTime.toString() + "s"
                } else {
                    df.format(totalDriveTime / 60f) + "m"
                }
                // For example, 10.0 km × 0.25 = 2.5 gives "2.5kg"; the #.## pattern drops trailing
                // zeros, so 8.0 km gives "2kg".
                tx3 = DecimalFormat("#.##").format(totalmil * 0.25) + "kg"
            } catch (e: Exception) {
            }
            findViewById<TextView>(R.id.mTvDay1).text = tx1
            findViewById<TextView>(R.id.mTvDay2).text = tx2
            findViewById<TextView>(R.id.mTvDay3).text = tx3
        }
    }

    /**
     * Holds the rows behind both the list and the item-click lookup; it is only cleared and
     * refilled in place, never replaced.
     */
    var mData: ArrayList<RowTrackHis> = ArrayList()
    /**
     * Set in init; the !! uses elsewhere assume init has already run.
     */
    var mAdapter: TrackHisAdapter? = null
}
