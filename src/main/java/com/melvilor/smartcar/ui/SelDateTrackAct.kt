/*
 * Lets the user pick a start and an end date-time for a history track, then opens TrackBackAct
 * with both as epoch milliseconds. A click on either date field goes through onViewClick to
 * showDate, whose picker callback stores the chosen time in startDate or endDate and shows it as
 * text. The confirm click reads those two fields, so both pickers must have been used first.
 */
package com.melvilor.smartcar.ui

import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.smartcar.R
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_sel_date_track.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 历史轨迹选日期
 */
class SelDateTrackAct : BaseActivity<NullView,NullPresenter>(),NullView{

    /**
     * Pattern shows year to minute, matching the picker columns enabled in showDate, which leave
     * out seconds.
     */
    var format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Zero stands for no date chosen yet; the confirm branch checks for it before starting the
     * next screen.
     */
    var startDate : Long = 0
    var endDate : Long = 0

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun init(savedInstanceState: Bundle?) {
        mIvBack.setOnClickListener {
            finish()
        }
        mTvTitle.text = getString(R.string.tx_title_19)
    }


    fun onViewClick(v: View) {
        if(v == mTvDateStart){
            // The same prompt is used as the picker title, and each branch gives its own listener,
            // so one picker builder serves both fields.
            var tips = getString(R.string.tx_track_1)
            showDate(tips,object : OnTimeSelectListener{
                override fun onTimeSelect(date: Date?, v: View?) {
                    // Keeps the raw milliseconds for TrackBackAct, while the field only shows the
                    // minute-level text.
                    startDate = TimeUtils.date2Millis(date)
                    mTvDateStart.text = TimeUtils.date2String(date,format)
                }
            })
        }else if(v == mTvDateEnd){
            var tips = getString(R.string.tx_track_2)
            showDate(tips,object : OnTimeSelectListener{
                override fun onTimeSelect(date: Date?, v: View?) {
                    endDate = TimeUtils.date2Millis(date)
                    mTvDateEnd.text = TimeUtils.date2String(date,format)
                }
            })
        }else if(v == mTvSure){
            // Start is checked before end, so when neither is set only the start prompt is shown
            // and nothing is launched.
            if(startDate == 0L){
                ToastUtils.showShort(getString(R.string.tx_track_1a))
                return
            }
            if(endDate == 0L){
                ToastUtils.showShort(getString(R.string.tx_track_2a))
                return
            }
            TrackBackAct.startAct(this,startDate,endDate)
        }
    }

    fun showDate(title :String,listener: OnTimeSelectListener){
        // The six flags turn on the year, month, day, hour and minute columns and turn off
        // seconds, and the listener fires only when the user confirms a choice.
        TimePickerBuilder(this,listener)
            .setTitleText(title)
            .setContentTextSize(24)
            .setType(booleanArrayOf(true,true,true, true, true, false))
            .setDividerColor(resources.getColor(R.color.line))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .setTitleColor(resources.getColor(R.color.main_grad_1))
            .setCancelColor(resources.getColor(R.color.main_grad_1))
            .setSubmitColor(resources.getColor(R.color.main_grad_1))
            .setTextColorCenter(resources.getColor(R.color.main_grad_1)).isCenterLabel(false)
            .build().show()
    }


    override fun getLayoutId(): Int {
        return R.layout.act_sel_date_track
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }
}
