/*
 * Shows a vehicle's diagnostic data on three swipeable pages and keeps it current by polling. The
 * launcher packs location, car type, signal and ACC values into the intent, and init builds the
 * three fragments from them. init then asks the presenter for OBD data and fault codes, plus tire
 * data for one car type, and starts a repeating heartbeat. Presenter callbacks arrive here and are
 * forwarded through the fragment fields, so init must set those fields before any callback runs.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.R
import com.melvilor.smartcar.adapter.viewpager.ViewPagerAdapter
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.OBDCodeBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.OBDContract
import com.melvilor.smartcar.mvp.OBDPresenter
import com.melvilor.smartcar.ui.frag.ObdMsgFragment
import com.melvilor.smartcar.ui.frag.ObdMsgFragment2
import com.melvilor.smartcar.ui.frag.ObdMsgFragment3
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.act_obd_msg.*
import java.util.concurrent.TimeUnit

class ObdMsgAct : BaseActivity<OBDContract.View, OBDContract.Presenter>(), OBDContract.View {
    /**
     * Filled in page order by init, and the pager adapter reads this same list, so index 0, the
     * fragment given the location extras, is the page shown first.
     */
    var mFragments = ArrayList<Fragment>()
    /**
     * Handle to the polling subscription, kept so a restart can cancel the old timer and onDestroy
     * can stop it.
     */
    var heartBeatObserver: Disposable? = null
    var mFragObdMsg: ObdMsgFragment? = null
    var mFragObdMsg2: ObdMsgFragment2? = null
    var mFragObdMsg3: ObdMsgFragment3? = null

    companion object {
        /**
         * The extra keys written here must match the ones init reads; acc is stored under
         * "CarAcc".
         */
        fun startAct(context: Context, lat: Double, lon: Double, mCarType: String, gps: String, gsm: String, ori: String, acc: Boolean) {
            val intent = Intent(context, ObdMsgAct::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            intent.putExtra("mCarType", mCarType)
            intent.putExtra("gps", gps)
            intent.putExtra("gsm", gsm)
            intent.putExtra("ori", ori)
            intent.putExtra("CarAcc", acc)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): OBDPresenter? {
        return OBDPresenter(this@ObdMsgAct)
    }

    /**
     * Delegates to the activity's bindToLifecycle so the presenter can tie its streams to this
     * activity's lifecycle.
     */
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle()
    }

    override fun createView(): OBDContract.View? {
        return this@ObdMsgAct
    }

    override fun init(savedInstanceState: Bundle?) {
        val typeFace = Typeface.createFromAsset(assets, "fonts/LCDN.TTF")
        mTvDate.text = TimeUtils.millis2String(System.currentTimeMillis())
        mTvDate.typeface = typeFace

        // getStringExtra gives null when the launcher omitted the key, and TextUtils.equals below
        // then treats it as not "B25".
        val mCarType = intent.getStringExtra("mCarType")
        LOG.e("###############################", mCarType)
        // Missing coordinates fall back to 0.0, and a missing ACC flag falls back to false.
        mFragObdMsg = ObdMsgFragment(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lon", 0.0), intent.getStringExtra("gps"), intent.getStringExtra("gsm"), intent.getStringExtra("ori"))
        mFragments.add(mFragObdMsg!!)
        mFragObdMsg2 = ObdMsgFragment2()
        mFragments.add(mFragObdMsg2!!)
        mFragObdMsg3 = ObdMsgFragment3(intent.getBooleanExtra("CarAcc", false))
        mFragments.add(mFragObdMsg3!!)
        mViewPager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments)
        mViewPager.offscreenPageLimit = mFragments.size// 一次把所有页面预加载
        mViewPager.currentItem = 0// 默认显示第一页

        // The first tick comes only after 5 seconds, so the requests below cover the first load.
        startHeartBeat(5)

        if (TextUtils.equals(mCarType, "B25")) {
            presenter!!.getTireMsg()
        }
        presenter!!.getOBDData()
        presenter!!.getOBDCode()
    }

    // 轮询心跳包
    fun startHeartBeat(time: Long) {
        // Cancels a running timer first, so a second call replaces the polling instead of doubling
        // it.
        if (heartBeatObserver != null && !heartBeatObserver!!.isDisposed) {
            heartBeatObserver!!.dispose()
        }
        // interval emits first after time seconds and then every time seconds; with 5 the requests
        // go out at 5 s, 10 s, 15 s and so on. Results are observed on the main thread, so the
        // presenter calls start from the UI thread.
        heartBeatObserver = Observable.interval(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(tick: Long?) {
                        presenter!!.getOBDData()
                        // Unlike init, each tick requests tire data whatever the car type.
                        presenter!!.getTireMsg()
                        presenter!!.getOBDCode()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assumes init already ran startHeartBeat; if the heartbeat was never created this throws
        // instead of skipping.
        heartBeatObserver!!.dispose()
    }

    override fun onOBDData(bean: OBDBean) {
        // An empty data list leaves the date and all three pages unchanged.
        if (bean.data.size > 0) {
            for (i in 0 until bean.data.size) {
                val item = bean.data[i].value
                // Stops at the first acquisition-time entry. If no entry matches, the date keeps
                // its previous text, which starts as the local time set in init.
                if (TextUtils.equals(bean.data[i].key, "车况数据获取时间")) {
                    mTvDate.text = item
                    break
                }
            }
            mFragObdMsg!!.onOBDData(bean)
            mFragObdMsg2!!.onOBDData(bean)
            mFragObdMsg3!!.onOBDData(bean)
        }
    }

    /**
     * Fault codes go only to the third page, and tire data only to the first.
     */
    override fun onOBDCode(bean: OBDCodeBean) {
        mFragObdMsg3!!.onOBDCode(bean)
    }

    override fun onTireMsg(bean: TireMsgNewBean) {
        mFragObdMsg!!.onTireMsg(bean)
    }

    override fun onSendOrder(order: SendOrderBean?, sn: String) {
        // Success needs success "true" and a non-empty data list. Only the first entry's returnMsg
        // is checked: "SEND_OK" means sent, and any other value is shown after the failure prefix.
        if (order != null && TextUtils.equals(order.success, "true") && order.data != null && order.data.size > 0) {
            if (TextUtils.equals(order.data[0].returnMsg, "SEND_OK")) {
                ToastUtils.showLong("发送成功")
            } else {
                ToastUtils.showLong(getString(R.string.tx_main_tip3) + ":" + order.data[0].returnMsg)
            }
        } else if (order != null && TextUtils.equals(order.errorCode, "403")) {
            ToastUtils.showLong(getString(R.string.tx_main_tip4))
        } else {
            ToastUtils.showLong(getString(R.string.tx_main_tip5))
        }
        // Whatever the outcome, the fault codes are fetched again, so the third page gets a fresh
        // list after each command.
        presenter!!.getOBDCode()
    }

    /**
     * Closes the screen whatever view was clicked; v is never read.
     */
    fun onViewClick(v: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_obd_msg
    }
}
