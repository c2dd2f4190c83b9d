/*
 * Runs the main car screen: it asks the presenter for car status, alarms, car detail, BLE key and
 * tire data, and redraws the screen as each answer comes back through the MainContract.View
 * callbacks. A repeating heartbeat calls refreshData every 5 seconds. After a remote order
 * succeeds the heartbeat speeds up to 2 seconds, and it returns to 5 once the polled state matches
 * the pending state flag that onOrderCheck set, or once resetTime is seen. The eight order buttons
 * send over the BLE proxy when mCurBleState is STA_LINK_SUC; otherwise they go through the
 * presenter, with a 15-second cooldown kept in the Send_* timestamps. mCarType, set by
 * onCarMsgDel, decides in setUiChange which panels show and in onCarMsgDel whether wake-word
 * listening runs.
 */
package com.melvilor.smartcar.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.VibrateUtils
import com.clj.fastble.BleManager
import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.bean.ForgetPassEvent
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.dialog.PingDialog
import com.melvilor.basemodel.utils.FucUtil
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.AlarmBean
import com.melvilor.smartcar.bean.CarJsonBean
import com.melvilor.smartcar.bean.CarListBean
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.CarMsgBean2
import com.melvilor.smartcar.bean.CarMsgDelBean
import com.melvilor.smartcar.bean.DataTire
import com.melvilor.smartcar.bean.DismissBean
import com.melvilor.smartcar.bean.OrderCheckBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.TireParamBean
import com.melvilor.smartcar.bean.event.BleMsgEvent
import com.melvilor.smartcar.bean.event.OBDPanelEvent
import com.melvilor.smartcar.bean.event.RefreshEvent
import com.melvilor.smartcar.ble.BleItem
import com.melvilor.smartcar.ble.STA_LINK_BREAK
import com.melvilor.smartcar.ble.STA_LINK_ING
import com.melvilor.smartcar.ble.STA_LINK_NONE
import com.melvilor.smartcar.ble.STA_LINK_SUC
import com.melvilor.smartcar.ble.BleLinkState
import com.melvilor.smartcar.ble.BleProxy
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.MainContract
import com.melvilor.smartcar.mvp.MainPresenter
import com.melvilor.smartcar.ui.dialog.OrderData
import com.melvilor.smartcar.ui.dialog.OrderProxy
import com.melvilor.smartcar.voide.StreamProxy
import com.melvilor.smartcar.wake.WakeManager
import com.melvilor.smartcar.weigth.AudioTrackUtils
import com.melvilor.smartcar.weigth.MapManagerBase
import com.melvilor.smartcar.weigth.PhoneAudioPorxy
import com.melvilor.smartcar.weigth.setGpsGsmValue
import com.melvilor.smartcar.weigth.startAnimAlarm
import com.melvilor.smartcar.weigth.startAnimAlp
import com.melvilor.smartcar.weigth.startAnimRotation
import com.melvilor.smartcar.weigth.startAnimX
import com.melvilor.smartcar.weigth.startAnimXIv
import com.melvilor.smartcar.weigth.startRefresh
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 主页
 */
class MainAct2 : BaseActivity<MainContract.View, MainContract.Presenter>(), MainContract.View,StreamProxy.AudioEvent, PhoneAudioPorxy.onPhoneAudioEvent, BleProxy.OnCallBack {


    /**
     * Holds the current polling subscription. startHeartBeat disposes it before storing a new one,
     * so at most one interval drives refreshData at a time, and onDestroy disposes it so polling
     * stops with the activity.
     */
    var heartBeatObserver : Disposable ?= null

    override fun getLayoutId() = R.layout.act_main2

    /**
     * Hands the presenter the base activity's lifecycle transformer, so its streams can be bound
     * to this screen.
     */
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    /**
     * The presenter gets this activity as its view, and createView returns the same object, so
     * every presenter result lands in the override methods of this class.
     */
    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter(this)
    }

    override fun createView(): MainContract.View {
        return this
    }


    /**
     * mMapManager is created by initMap and later dereferenced with !! in onCarMsg and closed in
     * onDestroy. initMap must therefore run before the first car message arrives.
     */
    var mMapManager : MapManagerBase ? = null
    var mMapView : MapView ? = null
    /**
     * initTop is captured once from the bottom panel's top in init and is not read again in this
     * class.
     */
    var initTop : Int = 0
    var mTempAnim : ObjectAnimator? = null
    var mScroller : Scroller?=null

    /**
     * The map view comes from MapManagerBase and is added to mContentMap. The saved state is
     * passed along so the map can restore itself after recreation.
     */
    fun initMap(savedInstanceState: Bundle?) {
        mMapManager = MapManagerBase()
        mMapView = mMapManager!!.initMap(this,savedInstanceState)
        val view = findViewById<RelativeLayout>(R.id.mContentMap)
        view!!.addView(mMapView)
    }

    /**
     * isBottom is true while the next animaBottom call will open the bottom overlay. isMenu does
     * the same for the side menu, and both flip on every toggle.
     */
    var isBottom = true
    var isMenu = true

    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        mScroller = Scroller(this, LinearInterpolator())

        // One bottom detector is shared by the content, map, alarm, BLE, area and history views,
        // so a fling on any of them opens or closes the bottom panel. The menu detector only
        // listens on mLLMenu.
        detectorBottom =
                GestureDetector(this, mGestBottom)
        detectorMenu = GestureDetector(this, mGestMenu)
        setGest(findViewById(R.id.mRlContent),detectorBottom!!)
        setGest(findViewById(R.id.mRlMap),detectorBottom!!)
        setGest(findViewById(R.id.mRlAlarm),detectorBottom!!)
        setGest(findViewById(R.id.mRlBleLink),detectorBottom!!)
        setGest(findViewById(R.id.mRlCarArea),detectorBottom!!)
        setGest(findViewById(R.id.mRlCarHistory),detectorBottom!!)
        setGest(findViewById(R.id.mLLMenu),detectorMenu!!)
        setGest(findViewById(R.id.mLLMenu),detectorMenu!!)
        initTop = findViewById<LinearLayout>(R.id.mLLBottom).top
        // The first heartbeat refresh comes 5 seconds after this call, because Observable.interval
        // waits one period before it first emits. onResume restarts it and calls refreshData
        // directly when a car is saved.
        startHeartBeat(5)
        BleManager.getInstance().init(application);
        initMap(savedInstanceState)
        findViewById<TextView>(R.id.mTvName).text = CarConstact.acc
        // When no car is saved yet, the car list is fetched. onCarListData then saves its first
        // row as the current car and refreshes.
        if(TextUtils.isEmpty(CarConstact.macId)){
            getPresenter()!!.getCarListData()
        }
        // Registers this activity for stream audio, so onAudio can play chunks through
        // mAudioPorxy.
        mStreamProxy.setEvent(this)
        // The voice checkbox state is kept under the "audio" preference, default true. Each click
        // writes the new checked value back, and sendAudio reads the checkbox before speaking.
        findViewById<CheckBox>(R.id.mBoxAudio).isChecked = SPUtils.getInstance().getBoolean("audio",true)
        findViewById<CheckBox>(R.id.mBoxAudio).setOnClickListener {
            SPUtils.getInstance().put("audio",findViewById<CheckBox>(R.id.mBoxAudio).isChecked)
        }
        mWakeManager = WakeManager()
        // A wake word only opens the voice order dialog for the G50 and G20 types. For any other
        // mCarType the callback does nothing.
        mWakeManager!!.initData(this, object : WakeManager.WakeEvent {
            override fun onWake() {
                if(mCarType == "G50" || mCarType == "G20"){
                    showOrderDialog()
                }
            }
        })

        // This listener keeps mCurBleState up to date, and clickOrder reads it to choose between
        // the BLE and remote routes. Each state also redraws the top BLE label and its dot.
        MyApplication.mBleLinkManager!!.setBleLinkState(object : BleLinkState {
            override fun onBleLinkState(ble: BleItem,msg:String) {
                mCurBleState = ble.state
                when(ble.state){
                    STA_LINK_ING ->{
                        val drawable = resources.getDrawable(R.drawable.shape_main_top_stop)
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.mTvTopBle).setCompoundDrawables(drawable, null, null, null)
                        findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ble_link)

                    }
                    STA_LINK_NONE ->{
                        val drawable = resources.getDrawable(R.drawable.shape_main_top_stop)
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.mTvTopBle).setCompoundDrawables(drawable, null, null, null)
                        findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ble_down)
                    }
                    STA_LINK_BREAK ->   {
                        val drawable = resources.getDrawable(R.drawable.shape_main_top_stop)
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.mTvTopBle).setCompoundDrawables(drawable, null, null, null)
                        findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ble_break)
                    }
                    STA_LINK_SUC ->  {
                        // This activity becomes the BleProxy callback only once a link succeeds,
                        // so onSuc and onFail results arrive only after a STA_LINK_SUC state.
                        MyApplication.mBleLinkManager!!.mBleProxy!!.setOnCallBack(this@MainAct2)

                        val drawable = resources.getDrawable(R.drawable.shape_main_top_work)
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.mTvTopBle).setCompoundDrawables(drawable, null, null, null)
                        findViewById<TextView>(R.id.mTvTopBle).text = getString(R.string.tx_ble_on)
                    }

                }
            }
        })
        // An automatic BLE connection is attempted only when the BLE_AUTO preference is set.
        // onBleMsg repeats the same check whenever a BleMsgEvent arrives.
        if(SPUtils.getInstance().getBoolean(BLE_AUTO, false))
            MyApplication.mBleLinkManager!!.checkPermissions(this)

        // mCarType is still empty here, so setUiChange takes its last branch and hides the order,
        // OBD and BLE panels until onCarMsgDel supplies a type.
        setUiChange()
    }

    //唤醒
    var mWakeManager : WakeManager ?= null
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code is passed on, so WakeManager decides from the code alone. The
        // grant results are not forwarded.
        mWakeManager!!.onRequestPermissionsResult(requestCode)
    }

    @Subscribe
    fun onBleMsg(bean : BleMsgEvent ){
        // Each BleMsgEvent re-runs the permission check, which is how a BLE connection starts
        // again when the auto flag is on.
        if(SPUtils.getInstance().getBoolean(BLE_AUTO, false)){
            MyApplication.mBleLinkManager!!.checkPermissions(this)
        }
    }


    @Subscribe
    fun onForgetPass(bean: ForgetPassEvent) {
        // Clears the saved account and car before opening the login screen, then finishes, so
        // returning does not show stale car data.
        CarConstact.clearAll()
        startActivity(Intent(this, LoginAct::class.java))
        finish()
    }


    /**
     * Shows the alarm icon and starts its animation. alarmTail hides it again, and onAlarm only
     * calls this for a newer alarm.
     */
    fun startAlarm(){
        findViewById<ImageView>(R.id.mIvAlarm).visibility = View.VISIBLE
        startAnimAlarm(findViewById(R.id.mIvAlarm))
    }




    /**
     * When opening, the overlay is made visible before the fade starts. When closing, only
     * startAnimAlp is called, so hiding the view is left to that helper.
     */
    fun animaBottom(){
        if(isBottom){
            findViewById<View>(R.id.mBottomBg).visibility = View.VISIBLE
            startAnimAlp(findViewById<View>(R.id.mBottomBg),false)
            isBottom = false
        }else{
            startAnimAlp(findViewById<View>(R.id.mBottomBg),true)

            isBottom = true
        }

    }

    fun animaMenu(){
        if(isMenu){
            findViewById<LinearLayout>(R.id.mLLMenuBg).visibility = View.VISIBLE
            // The menu items get increasing second arguments, from 500 to 700 in steps of 50,
            // while the container uses 600. This makes their animations differ from item to item.
            startAnimX(findViewById<LinearLayout>(R.id.mLLMenu),600)

            startAnimX(findViewById<TextView>(R.id.mTvMenuCar),500,400)
            startAnimX(findViewById<TextView>(R.id.mTvMenuPerm),550,400)
            startAnimX(findViewById<TextView>(R.id.mTvMenuPay),600,400)
            startAnimX(findViewById<TextView>(R.id.mTvAbout),650,400)
            startAnimX(findViewById<TextView>(R.id.mTvSecuret),700,400)


            startAnimAlp(findViewById<LinearLayout>(R.id.mLLMenuBg),false)
            isMenu = false
        }else{
            startAnimAlp(findViewById<LinearLayout>(R.id.mLLMenuBg),true)
            isMenu = true
        }

    }



    /**
     * Routes every clickable view by id. Menu entries that open a screen also call animaMenu,
     * which toggles the menu closed, because it was open when they were tapped.
     */
    fun onViewClick(v: View) {
        when(v.id){
            R.id.mIvMore ->  animaBottom()
            R.id.mIvMenu -> animaMenu()
            R.id.mLLItem8,R.id.mLLItem7,R.id.mLLItem6,R.id.mLLItem5,R.id.mLLItem4,R.id.mLLItem3,R.id.mLLItem2,R.id.mLLItem1 ->{
                // When PingDialog.checkPass() is true, the order runs only from the dialog's
                // finish callback, so it waits for that dialog. Otherwise clickOrder runs at once.
                if(PingDialog.checkPass()){
                    PingDialog.newInstance(this).setEvent_2(object : PingDialog.PingEvent {
                        override fun finish(ping: String) {
                            clickOrder(v.id)
                        }
                    })!!.showDialog()
                }else{
                    clickOrder(v.id)
                }


            }
            R.id.mIvAlarm,R.id.mLLAlarmEve -> alarmTail()
            R.id.mRlBleLink -> startActivity(Intent(this@MainAct2,BleLinkAct::class.java))
            R.id.mRlElectric -> startActivity(Intent(this@MainAct2,MapFenceListAct::class.java))
            R.id.mRlCarHistory -> startActivity(Intent(this@MainAct2,TrackHisAct::class.java))
            R.id.mRlOBD -> startActivity(Intent(this@MainAct2,TrackCarAct::class.java))
            // ObdMsgAct receives the values cached by onCarMsg. Before the first poll these are
            // 0.0 coordinates, empty signal strings and accOpen false.
            R.id.mRlCarArea -> ObdMsgAct.startAct(this,tempLat,tempLon,mCarType,tempGps,tempGsm,tempOri,accOpen)
            R.id.mBottomBg -> {
                // A tap on the dim background only closes the bottom panel. It never opens it.
                if(!isBottom)
                animaBottom()
            }
            R.id.mTvMenuCar ->{
                startActivity(Intent(this,CarListAct::class.java))
                animaMenu()
            }
            R.id.mTvMenuPay ->{
                // The pay screen gets the car name shown at the top, which onCarMsg fills from the
                // record. It is "--" when no car is saved.
                PayAct.startAct(this, findViewById<TextView>(R.id.mTvTopName).text.toString())
                animaMenu()
            }
            R.id.mTvMenuPerm ->{
                startActivity(Intent(this,AuthListAct::class.java))
                animaMenu()
            }
            R.id.mTvAbout -> {
                AboutAct.startAct(this)
                animaMenu()
            }
            R.id.mTvSecuret ->{
                ConfigAct.startAct(this)
                animaMenu()
            }
            R.id.mTvMenuOut ->{
                animaMenu()
            }
            R.id.mTvEdit ->{
                CarMsgAct.startAct(this,CarConstact.objectId)
            }
            R.id.mTvOut ->{
                outLogin()
            }
            R.id.mIvTopRefresh ->{
                refreshData()
            }
            R.id.mIvOrderDialog ->{
                showOrderDialog()
            }
            R.id.mContentMap2 ->{
                startActivity(Intent(this,TrackCarAct::class.java ))
            }
            R.id.mIvTireGone,R.id.mImg2,R.id.mImg3,R.id.mImg4 ->{
                // Tapping a tire mutes the tire alarm sound by clearing "audio_tire". onTireMsgNew
                // sets it back to true once all four tires read normal.
                if (SPUtils.getInstance().getBoolean("audio_tire", true)){
                    SPUtils.getInstance().put("audio_tire", false)
                }
            }
        }
    }

    /**
     * Hides the alarm icon before opening the alarm list. onAlarm shows it again only for an alarm
     * whose gps_time is newer than the stored one.
     */
    private fun alarmTail() {
        findViewById<ImageView>(R.id.mIvAlarm).visibility = View.GONE

        startActivity(Intent(this@MainAct2, AlarmAct::class.java))

    }

    /**
     * Each button has up to two routes. With an active BLE link the command goes over BLE with no
     * cooldown. Otherwise the remote route applies a 15-second cooldown measured from the matching
     * Send_* time, which onOrderCheck sets on success. For example, if Send_On was stamped 6200 ms
     * ago, the difference is not above 15000, so the toast shows 15 - 6 = 9 seconds remaining.
     */
    fun clickOrder(id: Int) {
        when (id) {
            R.id.mLLItem1 ->{
                if(mCurBleState == STA_LINK_SUC){
                    val tip = getString(R.string.tx_order_1_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            // If the proxy has gone away, the state is set to STA_LINK_BREAK and
                            // nothing is sent. The user's next tap then takes the remote route.
                            if ( MyApplication.mBleLinkManager!!.mBleProxy != null) {
                                MyApplication.mBleLinkManager!!.mBleProxy!!.sendOrder("启动")
                            }else{
                                mCurBleState = STA_LINK_BREAK
                            }

                        }
                    })!!.showDialog()
                    return
                }
                // Unlike the other items, items 1 and 2 skip checkBtn. If the engine already
                // matches, the toast only warns, and the confirmation dialog still follows.
                if(accOpen) ToastUtils.showLong(getString(R.string.tx_order_1_tip2))
                // Send_On starts at 0, so the first press after launch always passes. abs keeps
                // the result positive even if the clock moved backwards.
                if (Math.abs(Send_On-System.currentTimeMillis())>15000) {
                    var tip = getString(R.string.tx_order_1_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            getPresenter()!!.sendOrder(MainPresenter.SN_IGNITION)
                        }
                    })!!.showDialog()}else{
                    ToastUtils.showShort(getString(R.string.tx_order_1_tip3) + (15-(Math.abs(Send_On-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
            R.id.mLLItem2 ->{
                if(mCurBleState == STA_LINK_SUC){
                    val tip = getString(R.string.tx_order_2_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            if ( MyApplication.mBleLinkManager!!.mBleProxy != null) {
                                MyApplication.mBleLinkManager!!.mBleProxy!!.sendOrder("熄火")
                            }else{
                                mCurBleState = STA_LINK_BREAK
                            }

                        }
                    })!!.showDialog()

                    return
                }

                if(!accOpen) ToastUtils.showLong(getString(R.string.tx_order_2_tip2))
                if (Math.abs(Send_Off-System.currentTimeMillis())>15000){
                var tip = getString(R.string.tx_order_2_tip)
                CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        getPresenter()!!.sendOrder(MainPresenter.SN_STALLING)
                    }
                })!!.showDialog()}else{
                    ToastUtils.showShort(getString(R.string.tx_order_2_tip3) + (15-(Math.abs(Send_Off-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
            // Item 3 sends at once on both routes, with no confirmation dialog, unlike the unlock
            // item.
            R.id.mLLItem3 ->{
                if(mCurBleState == STA_LINK_SUC){
                    if ( MyApplication.mBleLinkManager!!.mBleProxy != null) {
                        MyApplication.mBleLinkManager!!.mBleProxy!!.sendOrder("上锁")
                    }else{
                        mCurBleState = STA_LINK_BREAK
                    }
                    return
                }
                // On the remote route checkBtn must pass first: a car must be saved and isLive
                // must be set by the last onCarMsg.
                if(checkBtn()){
                    if (Math.abs(Send_Set-System.currentTimeMillis())>15000){
                        getPresenter()!!.sendOrder(MainPresenter.SN_SAFEON)
                    }else{
                        ToastUtils.showShort(getString(R.string.tx_order_3_tip) + (15-(Math.abs(Send_Set-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                    }
                }


            }
            R.id.mLLItem4 ->{
                if(mCurBleState == STA_LINK_SUC){
                    val tip = getString(R.string.tx_order_4_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            if ( MyApplication.mBleLinkManager!!.mBleProxy != null) {
                                MyApplication.mBleLinkManager!!.mBleProxy!!.sendOrder("解锁")
                            }else{
                                mCurBleState = STA_LINK_BREAK
                            }

                        }
                    })!!.showDialog()
                    return
                }
                // This if has no braces and guards the whole cooldown if-else below it. When
                // checkBtn fails, it has already shown a toast and nothing else happens.
                if(checkBtn())
                if (Math.abs(Send_Up-System.currentTimeMillis())>15000){
                    var tip = getString(R.string.tx_order_4_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            getPresenter()!!.sendOrder(MainPresenter.SN_SAFEOFF)
                        }
                    })!!.showDialog()}else{
                    ToastUtils.showShort(getString(R.string.tx_order_4_tip2) + (15-(Math.abs(Send_Up-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
            R.id.mLLItem5 ->{
                if(mCurBleState == STA_LINK_SUC){
                    if ( MyApplication.mBleLinkManager!!.mBleProxy != null) {
                        MyApplication.mBleLinkManager!!.mBleProxy!!.sendOrder("尾箱")
                    }else{
                        mCurBleState = STA_LINK_BREAK
                    }
                    return
                }
                if(checkBtn())
                if (Math.abs(Send_LockSit-System.currentTimeMillis())>15000){
                    var tip = getString(R.string.tx_order_5_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            getPresenter()!!.sendOrder(MainPresenter.SN_OPENTRUNK)
                        }
                    })!!.showDialog()}else{
                    ToastUtils.showShort(getString(R.string.tx_order_5_tip2) + (15-(Math.abs(Send_LockSit-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
            R.id.mLLItem6 ->{
                if(mCurBleState == STA_LINK_SUC){
                    if ( MyApplication.mBleLinkManager!!.mBleProxy != null) {
                        MyApplication.mBleLinkManager!!.mBleProxy!!.sendOrder("寻车")
                    }else{
                        mCurBleState = STA_LINK_BREAK
                    }
                    return
                }
                if(checkBtn())
                if (Math.abs(Send_Find-System.currentTimeMillis())>15000){
                    getPresenter()!!.sendOrder(MainPresenter.SN_FINDCAR)
                }else{
                    ToastUtils.showShort(getString(R.string.tx_order_6_tip) + (15-(Math.abs(Send_Find-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
            // The window items have no BLE route. They always go through the presenter, even while
            // a BLE link is up.
            R.id.mLLItem7 ->{
                if(checkBtn())
                if (Math.abs(Send_WIN_U-System.currentTimeMillis())>15000){

                        var tip = getString(R.string.tx_order_7_tip)
                        CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                            override fun sureClicks() {
                                getPresenter()!!.sendOrder(MainPresenter.SN_LIFTING_WINDOW)

                            }
                        })!!.showDialog()

                }else{
                    ToastUtils.showShort(getString(R.string.tx_order_7_tip2) + (15-(Math.abs(Send_WIN_U-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
            R.id.mLLItem8 ->{
                if(checkBtn())
                // Item 8 reads the same Send_WIN_U stamp as item 7, and both window successes
                // write it. A raise therefore also holds off a lower for 15 seconds, and the other
                // way round.
                if (Math.abs(Send_WIN_U-System.currentTimeMillis())>15000){
                    var tip = getString(R.string.tx_order_8_tip)
                    CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            getPresenter()!!.sendOrder(MainPresenter.SN_FALLING_WINDOW)
                        }
                    })!!.showDialog()

                }else{
                    ToastUtils.showShort(getString(R.string.tx_order_8_tip2) + (15-(Math.abs(Send_WIN_U-System.currentTimeMillis()) /1000).toInt()) +getString(R.string.tx_order_1_tip5))
                }
            }
        }
    }

    //自定义指令
    fun showOrderDialog() {
        // When PingDialog.checkPass() is true, the voice dialog is refused with a toast. The order
        // buttons handle the same case by asking through PingDialog instead.
        if(PingDialog.checkPass()){
           ToastUtils.showLong(getString(R.string.tx_main_tip))
            return
        }
        // Wake listening is stopped first, and the recorder opens 300 ms later, so both are not
        // started at the same moment. The order icon animates out and swaps image, and
        // onDialogDismiss reverses that.
        if(mWakeManager!!.checkPermission(this)){
            mWakeManager!!.stop()
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    RecordAct.start(this@MainAct2)
                    startAnimXIv(findViewById(R.id.mIvOrderDialog),true)
                    findViewById<ImageView>(R.id.mIvOrderDialog).setImageResource(R.drawable.nicon_order_dialog_2)
                }
            },300)

        }else{
            // Without the permission, nothing opens. WakeManager requests it, and its result comes
            // back through onRequestPermissionsResult.
            mWakeManager!!.initPermission()
        }

    }


    @Subscribe
    fun onDialogDismiss(bean : DismissBean){
        // Sent when the voice dialog closes. It animates the order icon back and restores its
        // first image.
        startAnimXIv(findViewById(R.id.mIvOrderDialog),false,R.drawable.nicon_order_dialog_1)
    }

    //自定义指令回调
    @Subscribe
    fun onVoiceOrder(orderData: OrderData) {
        // Voice orders only require checkBtn. They skip the BLE route, the 15-second cooldowns and
        // the confirmation dialogs, and a navigation order such as TagHistory is also refused when
        // the device is offline. Orders that match no tag are ignored.
        if(checkBtn()){
            val order = orderData.order
            when{
                order == OrderProxy.TagOpenCar ->  getPresenter()!!.sendOrder(MainPresenter.SN_IGNITION)
                order == OrderProxy.TagStopCar ->  getPresenter()!!.sendOrder(MainPresenter.SN_STALLING)
                order == OrderProxy.TagLockSet -> getPresenter()!!.sendOrder(MainPresenter.SN_SAFEON)
                order == OrderProxy.TagUnlock ->  getPresenter()!!.sendOrder(MainPresenter.SN_SAFEOFF)
                order == OrderProxy.TagFindCar ->  getPresenter()!!.sendOrder(MainPresenter.SN_FINDCAR)
                order == OrderProxy.TagSitLock ->  getPresenter()!!.sendOrder(MainPresenter.SN_OPENTRUNK)
                order == OrderProxy.TagWindowUp -> getPresenter()!!.sendOrder(MainPresenter.SN_LIFTING_WINDOW)
                order == OrderProxy.TagWindowDown ->  getPresenter()!!.sendOrder(MainPresenter.SN_FALLING_WINDOW)
                order == OrderProxy.TagCarMsg ->  CarMsgAct.startAct(this@MainAct2,CarConstact.objectId)
                order == OrderProxy.TagHistory ->  startActivity(Intent(this@MainAct2,TrackHisAct::class.java))
                order == OrderProxy.TagAddCar ->  AddCarAct.addCar(this@MainAct2)
                order == OrderProxy.TagFence -> MapFenceAct.addFence(this@MainAct2)
            }
        }

    }

    /**
     * Works as a one-shot flag. onPause and onResume set it, and the next onCarMsgDel reads it to
     * start or stop wake listening once, then clears it.
     */
    var isPause = false

    override fun onPause() {
        super.onPause()
        // Wake listening is stopped whenever the screen leaves the foreground. It restarts only
        // through onCarMsgDel after isPause has been set.
        mWakeManager!!.stop()
        isPause = true
    }

    /**
     * Set by onCarMsg when the device time and the second time column are at most two minutes
     * apart. checkBtn refuses remote orders while it is false.
     */
    var isLive = false

    /**
     * Gates remote orders. It shows a toast and returns false when no car is saved, or when the
     * last poll found the device offline.
     */
    fun checkBtn() : Boolean{
        if(TextUtils.isEmpty(CarConstact.macId)){
            ToastUtils.showShort(getString(R.string.tx_main_tip2))
            return false
        }
        if(!isLive){
            ToastUtils.showShort(getString(R.string.tx_eqip_down))
            return false
        }
        return true
    }

    /**
     * When set, the next onCarMsg shows a toast and calls resetHeart, which clears it and goes
     * back to 5-second polling.
     */
    var resetTime = false

    /**
     * Starts every status request at once. Each answer arrives separately in onBleKey, onCarMsg or
     * onCarMsg2, onAlarm, onCarMsgDel and onTireMsgNew. Tire data is fetched only while TypeTire
     * is set, and RefreshEvent lets other subscribers refresh together with this screen.
     */
    fun refreshData(){
        presenter!!.getBlueKey()
        presenter!!.getCarMsg()
        presenter!!.getAlarm()
        presenter!!.getCarMsgDel(CarConstact.objectId)
        if(TypeTire)
        presenter!!.getTireMsgNew()
        startRefresh(findViewById(R.id.mIvTopRefresh))
        EventBus.getDefault().post(RefreshEvent())
    }

    override fun onBleKey(key: String) {
        // The BLE key from getBlueKey is passed to the link manager, which is fetched again on
        // every refresh.
        MyApplication.mBleLinkManager!!.init(key)
    }

    override fun onResume() {
        super.onResume()
        // Tire labels are reset before new tire data arrives, so a tire that no longer reports
        // keeps "--" instead of an old reading.
        initTire()
        presenter!!.getTireParam()
        startHeartBeat(5)
        findViewById<CheckBox>(R.id.mBoxAudio).isChecked = SPUtils.getInstance().getBoolean("audio",true)
        // Without a saved car, no requests run and the name and voltage show "--".
        if(!TextUtils.isEmpty(CarConstact.macId)){
            refreshData()
        }else{
            findViewById<TextView>(R.id.mTvTopName).text = "--"
            findViewById<TextView>(R.id.mTvTopVol).text = "--"
        }
        isPause = true
    }



    /**
     * isClear false keeps the saved account and car. onSendOrder on a 403, and onCarMsg on any
     * failure, use this so the login screen can still see the previous account.
     */
    fun outLogin(isClear : Boolean = true) {
        startActivity(Intent(this, LoginAct::class.java))
        if(isClear)
        CarConstact.clearAll()
        finish()
    }

    /**
     * The car image is replaced by the animation each time. If the animation is not running yet it
     * is started, and it is stopped after 8000 ms. A later carAccSta call also replaces the image.
     */
    fun startFind() {
        findViewById<ImageView>(R.id.mIvCars).setImageResource(R.drawable.anim_find)
        var drawable = findViewById<ImageView>(R.id.mIvCars).drawable as AnimationDrawable
        if(!drawable.isRunning) {
            drawable.start()
            Handler().postDelayed({ drawable.stop() },8000)
        }
    }

    /**
     * Each holds the time of the last confirmed remote order of one kind. Both window orders share
     * Send_WIN_U. At 0 the first order after launch is never held back.
     */
    var Send_On : Long = 0
    var Send_Off : Long = 0
    var Send_Set : Long = 0
    var Send_Up : Long = 0
    var Send_Find : Long = 0
    var Send_WIN_U : Long = 0
    var Send_LockSit : Long = 0

    //远程指令
    override fun onSendOrder(order: SendOrderBean?, sn: String) {
        // Success needs success equal to "true" and at least one data row. A returnMsg of
        // "SEND_OK" leads to a status check with that cmdNo; any other returnMsg is shown in the
        // failure toast.
        if(order != null && TextUtils.equals(order.success,"true") && order.data != null && order.data.size > 0 ){
            if(TextUtils.equals(order.data[0].returnMsg,"SEND_OK"))
                presenter.checkOrderSta(order.data[0].cmdNo,sn)
            else  ToastUtils.showLong(getString(R.string.tx_main_tip3) + ":" + order.data[0].returnMsg)
        }else if(order != null &&   TextUtils.equals(order.errorCode,"403")) {
            ToastUtils.showLong(getString(R.string.tx_main_tip4))
            outLogin(false)
        }else{
            ToastUtils.showLong(getString(R.string.tx_main_tip5))
        }
    }

    /**
     * For a confirmed order, each sn branch shows a toast, stamps its cooldown time, sets a
     * pending state flag where there is one, switches polling to 2 seconds and plays audio.
     * Chinese locales get a file for each order; other locales get the same generic file.
     */
    override fun onOrderCheck(check: OrderCheckBean?, sn: String) {
        if(check != null && TextUtils.equals(check.success,"true")){
            when{
                sn == MainPresenter.SN_LIFTING_WINDOW -> {
                    ToastUtils.showShort(getString(R.string.tx_order_7)+getString(R.string.tx_main_tip6))
                    // Raising and lowering windows stamp the same cooldown, and each sets its own
                    // pending flag, which onCarMsg2 clears once the windows report the expected
                    // state.
                    Send_WIN_U = System.currentTimeMillis()

                    stateWinClose6 = true
                    // isReset is left false here. It has no effect for periods other than 1, so
                    // the order of the two arguments is the only difference from the lock
                    // branches.
                    startHeartBeat(2)

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_win_up.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                sn == MainPresenter.SN_FALLING_WINDOW -> {
                    ToastUtils.showShort(getString(R.string.tx_order_8)+getString(R.string.tx_main_tip6))
                    Send_WIN_U = System.currentTimeMillis()

                    stateWinOpen5 = true
                    startHeartBeat(2)

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_win_down.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                // Find car sets no pending flag and does not change the polling period. It only
                // plays the animation, stamps Send_Find and plays audio.
                sn == MainPresenter.SN_FINDCAR -> {
                    startFind()
                    ToastUtils.showShort(getString(R.string.tx_order_6)+getString(R.string.tx_main_tip6))
                    Send_Find = System.currentTimeMillis()

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_find.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                sn == MainPresenter.SN_SAFEOFF -> {
                    ToastUtils.showShort(getString(R.string.tx_order_4)+getString(R.string.tx_main_tip6))
                    Send_Up = System.currentTimeMillis()

                    // stateUp4 is cleared by onCarMsg2 once doorLock reads false, and that returns
                    // polling to 5 seconds.
                    stateUp4 = true
                    startHeartBeat(2,true)

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_down.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                sn == MainPresenter.SN_SAFEON -> {
                    ToastUtils.showShort(getString(R.string.tx_order_3)+getString(R.string.tx_main_tip6))
                    Send_Set = System.currentTimeMillis()

                    // stateSet3 is cleared by onCarMsg2 once doorLock reads true.
                    stateSet3 = true
                    startHeartBeat(2,true)

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_up.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                sn == MainPresenter.SN_STALLING -> {
                    ToastUtils.showShort(getString(R.string.tx_order_2)+getString(R.string.tx_main_tip6))
                    Send_Off = System.currentTimeMillis()
                    // The engine flags stateOff2 and stateOpen1 are cleared by onCarMsg, not
                    // onCarMsg2, because the ACC state comes from the record there.
                    stateOff2 = true
                    startHeartBeat(2,true)

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_close.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                sn == MainPresenter.SN_IGNITION -> {
                    ToastUtils.showShort(getString(R.string.tx_order_1)+getString(R.string.tx_main_tip6))
                    Send_On = System.currentTimeMillis()
                    stateOpen1 = true
                    startHeartBeat(2,true)
                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_open.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
                sn == MainPresenter.SN_OPENTRUNK -> {
                    ToastUtils.showShort(getString(R.string.tx_order_5)+getString(R.string.tx_main_tip6))
                    Send_LockSit = System.currentTimeMillis()

                    // stateBoxOpen7 is cleared by the next onCarMsg2 whatever the trunk reports,
                    // so the trunk order keeps fast polling for one car-state answer at most.
                    stateBoxOpen7 = true
                    startHeartBeat(2)

                    if(MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_back_box.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                        playAuto(audio)
                    }

                }
            }
            // The vibration runs for any confirmed order, including an sn that matches no branch.
            VibrateUtils.vibrate(500)

        }else{
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
        }

    }

    /**
     * Each flag marks a remote order that is waiting for its effect to show in polled data. While
     * any is set, polling stays at 2 seconds until onCarMsg or onCarMsg2 sees the expected state
     * and calls resetHeart.
     */
    var stateOpen1 = false
    var stateOff2 = false
    var stateSet3 = false
    var stateUp4 = false
    var stateWinOpen5 = false
    var stateWinClose6 = false
    var stateBoxOpen7 = false

    /**
     * Playback runs on the IO scheduler; an error inside it goes to the subscription's error
     * handler and is dropped, as this try, which only covers building the chain, drops its own.
     */
    fun playAuto(data: ByteArray){
        try {
            Observable
                .create<Any> { mAudioPorxy.startPlay(data) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }catch (e : Exception){

        }
    }

    /**
     * BLE success switches polling to 2 seconds but sets no pending state flag, so only resetTime
     * or a later startHeartBeat restores 5 seconds.
     */
    override fun onSuc(tag: String, current: Int, total: Int, justWrite: ByteArray?) {
        ToastUtils.showLong(tag+getString(R.string.tx_main_tip6))
        VibrateUtils.vibrate(500)
        startHeartBeat(2)
        // Each tag is one of the strings passed to sendOrder in clickOrder, so every branch
        // matches one BLE button. An unknown tag still gets the toast and vibration but no audio.
        when(tag){
            "启动"->{
                if(MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_open.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                    playAuto(audio)
                }

            }
            "熄火"->{
                if(MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_close.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                    playAuto(audio)
                }
            }
            "上锁"->{
                if(MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_up.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                    playAuto(audio)
                }
            }
            "解锁"->{
                if(MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_down.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                    playAuto(audio)
                }
            }
            "寻车"->{
                startFind()
                if(MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_find.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                    playAuto(audio)
                }
            }
            "尾箱"->{
                if(MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_back_box.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_send.pcm")
                    playAuto(audio)
                }
            }
        }
    }
    override fun onFail(exception: BleException?) {
        // BLE failures only show the generic failure toast. mCurBleState is left as it is, so the
        // next tap tries BLE again.
        ToastUtils.showLong(getString(R.string.tx_main_tip3))
    }


    /**
     * These hold the last announced state for engine, lock, windows and trunk: -1 unseen, 0 off or
     * closed, 1 on or open. The first reading is stored without sound, and later only a change
     * plays audio. For example, -1 then open gives 1 silently, and a later closed reading gives 0
     * and plays the closing sound.
     */
    var tempAcc = -1
    var tempLock = -1
    var tempWin = -1
    var tempBox = -1

    /**
     * The rotation animator is created on the first ACC-on call and then kept. When ACC is off,
     * only the view is hidden and the car image reset. accOpen is written here as well as in
     * onCarMsg.
     */
    fun carAccSta(acc : Boolean, doorOpen :Boolean){
        if(acc) {
            if (mTempAnim == null) {
                mTempAnim = startAnimRotation(findViewById<ImageView>(R.id.mIvCarState))
            }
            findViewById<ImageView>(R.id.mIvCarState).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mIvCars).setImageResource(R.drawable.icon_scar_open)
            accOpen = true
        }else {

            findViewById<ImageView>(R.id.mIvCarState).visibility = View.GONE

            findViewById<ImageView>(R.id.mIvCars).setImageResource(R.drawable.icon_scar)
            accOpen = false
        }
    }

    override fun onCarMsg2(bean: CarMsgBean2?) {
        try {
            // Any failure, such as a null bean, an empty data list or bad JSON, is swallowed by
            // the catch below, and the screen keeps its previous state. onCarMsg, in contrast,
            // logs the user out on failure.
            val carMsg = bean!!.data[0]
            val car = carMsg.state
            // Only G50 and G20 cars show the lock, door, window and trunk overlays. Every other
            // type hides them and returns before any state is parsed.
            if(mCarType != "G50" && mCarType != "G20") {
                findViewById<ImageView>(R.id.mIvCarLock).visibility = View.GONE

                findViewById<ImageView>(R.id.mIvCarsDoorL1).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvCarsDoorL2).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvCarsDoorR1).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvCarsDoorR2).visibility = View.GONE

                findViewById<ImageView>(R.id.mIvCarsWinL1).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvCarsWinL2).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvCarsWinR1).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvCarsWinR2).visibility = View.GONE

                findViewById<ImageView>(R.id.mIvCarsBackDoor).visibility = View.GONE
                return
            }
            // An empty state string resets the lock, unlock and trunk buttons to their neutral
            // background and leaves the overlays as they were.
            if(TextUtils.isEmpty(car)){
                findViewById<LinearLayout>(R.id.mLLItem3).setBackgroundResource(R.drawable.sel_main_item)
                findViewById<LinearLayout>(R.id.mLLItem4).setBackgroundResource(R.drawable.sel_main_item)
                findViewById<LinearLayout>(R.id.mLLItem5).setBackgroundResource(R.drawable.sel_main_item)
                return
            }

            val msg = Gson().fromJson<CarJsonBean>(car, CarJsonBean::class.java)

            // Only the exact value "Lock" counts as locked. A missing field gives false, so it
            // shows as unlocked.
            val doorLock = msg.doorLock?.toString()?.let { TextUtils.equals(it, "Lock") }?:false//Lock上锁

            if(doorLock){
                findViewById<ImageView>(R.id.mIvCarLock).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.mIvCarLock).setImageResource(R.drawable.icon_scar_lock)
            }else{

                findViewById<ImageView>(R.id.mIvCarLock).visibility = View.GONE

            }

            // A door shows open only for the exact string "Open". The value is logged before it is
            // compared, and a null field counts as closed.
            val qzDoor = msg.qzDoor?.toString()?.let {
                LOG.e("#车辆信息2#","车门  左前:"+it)
                TextUtils.equals(it, "Open") }?:false
            val hzDoor = msg.hzDoor?.toString()?.let {
                LOG.e("#车辆信息2#","车门  左后:"+it)
                TextUtils.equals(it, "Open")
            }?:false
            val qyDoor = msg.qyDoor?.toString()?.let {
                LOG.e("#车辆信息2#","车门  右前:"+it)
                TextUtils.equals(it, "Open") }?:false
            val hyDoor = msg.hyDoor?.toString()?.let {
                LOG.e("#车辆信息2#","车门  右后:"+it)
                TextUtils.equals(it, "Open") }?:false

            findViewById<ImageView>(R.id.mIvCarsDoorL1).visibility = if(qzDoor) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.mIvCarsDoorL2).visibility = if(hzDoor) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.mIvCarsDoorR1).visibility = if(qyDoor) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.mIvCarsDoorR2).visibility = if(hyDoor) View.VISIBLE else View.GONE


            // The window fields are compared without toString, which assumes they are already
            // strings. Any other value, or null, counts as closed.
            val qzWin = msg.zqmc?.let {
                LOG.e("#车辆信息2#","车窗  左前:"+it)
                TextUtils.equals(it, "Open") }?:false
            val hzWin = msg.zhmc?.let {
                LOG.e("#车辆信息2#","车窗  左后:"+it)
                TextUtils.equals(it, "Open") }?:false
            val qyWin = msg.yqmc?.let {
                LOG.e("#车辆信息2#","车窗  右前:"+it)
                TextUtils.equals(it, "Open") }?:false
            val hyWin = msg.yhmc?.let {
                LOG.e("#车辆信息2#","车窗  右后:"+it)
                TextUtils.equals(it, "Open") }?:false

            findViewById<ImageView>(R.id.mIvCarsWinL1).visibility = if(qzWin) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.mIvCarsWinL2).visibility = if(hzWin) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.mIvCarsWinR1).visibility = if(qyWin) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.mIvCarsWinR2).visibility = if(hyWin) View.VISIBLE else View.GONE

            // One open window is enough to count the car's windows as open for the sound and for
            // the pending-flag check below.
            val winOpen = qyWin || qzWin || hzWin || hyWin
            if (tempWin == -1){
                tempWin = if (winOpen) 1 else 0
            }else if (tempWin == 0 && winOpen){
                tempWin = 1
                if (MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_car_win_open.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_win_open.pcm")
                    playAuto(audio)
                }

            }else if (tempWin == 1 && !winOpen){
                tempWin = 0
                if (MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_car_win_close.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_win_close.pcm")
                    playAuto(audio)
                }

            }

            val boxOpen = msg.backBoxDoor?.toString()?.let {
                LOG.e("#车辆信息2#","车尾箱:"+it)
                TextUtils.equals(it, "Open") }?:false
            findViewById<ImageView>(R.id.mIvCarsBackDoor).visibility =  if(boxOpen) View.VISIBLE else View.GONE
            if(boxOpen){
                findViewById<LinearLayout>(R.id.mLLItem5).setBackgroundResource(R.drawable.icon_main_item_bg)
            }else{
                findViewById<LinearLayout>(R.id.mLLItem5).setBackgroundResource(R.drawable.sel_main_item)
            }


            // The trunk plays sound only in a Chinese locale. Other locales have no trunk file,
            // but tempBox still tracks the change.
            if (tempBox == -1){
                tempBox = if (boxOpen) 1 else 0
            }else if (tempBox == 0 && boxOpen){
                tempBox = 1
                if (MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_car_box_open.pcm")
                    playAuto(audio)
                }
            }else if (tempBox == 1 && !boxOpen){
                tempBox = 0
                if (MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_car_box_close.pcm")
                    playAuto(audio)
                }

            }


            //菜单
            if(doorLock){
                // The button that matches the current lock state gets the highlighted background
                // and the other one gets the neutral selector.
                findViewById<LinearLayout>(R.id.mLLItem3).setBackgroundResource(R.drawable.icon_main_item_bg)
                findViewById<LinearLayout>(R.id.mLLItem4).setBackgroundResource(R.drawable.sel_main_item)
            }else{
                findViewById<LinearLayout>(R.id.mLLItem3).setBackgroundResource(R.drawable.sel_main_item)
                findViewById<LinearLayout>(R.id.mLLItem4).setBackgroundResource(R.drawable.icon_main_item_bg)
            }

            if (tempLock == -1){
                tempLock = if (doorLock) 1 else 0
            }else if (tempLock == 0 && doorLock){
                tempLock = 1
                if (MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_up_finish.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_lock_on.pcm")
                    playAuto(audio)
                }

            }else if (tempLock == 1 && !doorLock){
                tempLock = 0
                if (MyApplication.isChinese(this)){
                    val audio = FucUtil.readAudioFile(this, "auto_down_finish.pcm")
                    playAuto(audio)
                }else{
                    val audio = FucUtil.readAudioFile(this, "auto_en_lock_off.pcm")
                    playAuto(audio)
                }

            }

            LOG.e("保活","车窗" + winOpen +" " + stateWinOpen5 + " // " + stateWinClose6)
            // A pending order counts as done when its state shows up: locked for stateSet3,
            // unlocked for stateUp4, windows open or closed for the window flags, and any answer
            // at all for stateBoxOpen7. One match clears all five flags together and returns
            // polling to 5 seconds.
            if(doorLock && stateSet3
                ||!doorLock && stateUp4
                || stateBoxOpen7
                || (winOpen && stateWinOpen5) || (!winOpen && stateWinClose6)){
                stateWinOpen5 = false
                stateWinClose6 = false
                stateBoxOpen7 = false
                stateSet3 = false
                stateUp4 = false
                resetHeart()
            }

        }catch (e : Exception){}


    }

    /**
     * Last coordinates from onCarMsg, passed to ObdMsgAct. They stay 0.0 until a record arrives.
     */
    var tempLat = 0.0
    var tempLon = 0.0

    override fun onCarMsg(carMsg: CarMsgBean?) {

        try {
            // A response with no groups, key or records is treated as an ended session and logs
            // out while keeping the stored account. Any exception in the parsing below does the
            // same through the catch at the end.
            if(carMsg!!.groups== null && carMsg.key == null && carMsg.records == null){
                outLogin(false)
                return
            }


            if(carMsg!!.records != null && carMsg!!.records.size > 0) {
                // Fixed columns of the first record are used: 5 latitude, 4 longitude, 1 name, 9
                // status, 10 direction, 7 and 15 times, 19 comma list. The cast to Double fails,
                // and so logs out, if a coordinate column holds anything else.
                val lat = carMsg.records[0][5] as Double
                val lon = carMsg.records[0][4] as Double
                val latLng = LatLng(lat,lon)
                tempLat = carMsg.records[0][5] as Double
                tempLon = carMsg.records[0][4] as Double
                mMapManager!!.addOnlyMarker(latLng,"车辆位置",R.drawable.icon_map_car_tag)

                val acc = carMsg.records[0][1].toString()
                // An empty name shows "--", and whatever is displayed is saved back through
                // CarConstact.editCarName.
                findViewById<TextView>(R.id.mTvTopName).text = if(TextUtils.isEmpty(acc)) "--" else acc
                CarConstact.editCarName(findViewById<TextView>(R.id.mTvTopName).text.toString())

                val msg = carMsg.records[0][9].toString()
                // ACC is on only when the first character of column 9 is "1". For example, "10010"
                // gives true. Column 9 must also hold at least five characters, because the log
                // below reads msg[4]; a shorter value ends in the catch and logs out.
                accOpen = TextUtils.equals(msg[0].toString(),"1")

                if(accOpen) {
                    findViewById<LinearLayout>(R.id.mLLItem1).setBackgroundResource(R.drawable.icon_main_item_bg)
                    findViewById<LinearLayout>(R.id.mLLItem2).setBackgroundResource(R.drawable.sel_main_item)
                }
                else {
                    findViewById<LinearLayout>(R.id.mLLItem1).setBackgroundResource(R.drawable.sel_main_item)
                    findViewById<LinearLayout>(R.id.mLLItem2).setBackgroundResource(R.drawable.icon_main_item_bg)
                }
                // Clears the engine pending flags once the polled ACC state matches the order that
                // was sent, and returns polling to 5 seconds.
                if(accOpen && stateOpen1 ||
                    !accOpen && stateOff2){
                    stateOpen1 = false
                    stateOff2 = false
                    resetHeart()
                }

                // The same -1, 0, 1 tracking as the other temp fields, applied to ACC. The first
                // record after launch plays nothing.
                if (tempAcc == -1){
                    tempAcc = if (accOpen) 1 else 0
                }else if (tempAcc == 0 && accOpen){
                    tempAcc = 1
                    if (MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_open_finish.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_acc_on.pcm")
                        playAuto(audio)
                    }

                }else if (tempAcc == 1 && !accOpen){
                    tempAcc = 0
                    if (MyApplication.isChinese(this)){
                        val audio = FucUtil.readAudioFile(this, "auto_close_finish.pcm")
                        playAuto(audio)
                    }else{
                        val audio = FucUtil.readAudioFile(this, "auto_en_acc_off.pcm")
                        playAuto(audio)
                    }

                }


                LOG.e("#车辆信息#","ACC：" + msg[0].toString())
                LOG.e("#车辆信息#","车门：" + msg[4].toString())
                carAccSta(accOpen,doorOpen)


                // Column 19 is split on commas, and fields 5, 6 and 7 are read as voltage, GPS and
                // GSM. For "a,b,c,d,e,12.6,25,31" that gives "12.6", "25" and "31". Fewer than
                // eight fields throws and logs out.
                val power = carMsg.records[0][19].toString().split(",")[5]
                findViewById<TextView>(R.id.mTvTopVol).text = power

                if(accOpen){
                    // The voltage is stored under the car's macId plus a suffix, with separate
                    // keys for the running and the stopped state.
                    SPUtils.getInstance().put(CarConstact.macId + "2.运行电压", power)
                }else{
                    SPUtils.getInstance().put(CarConstact.macId + "1.熄火电压", power)
                }



                //GPS信号值
                val gpsVal = carMsg.records[0][19].toString().split(",")[6]
                tempGps = gpsVal
                // The GPS and GSM values must be integers. parseInt throws on anything else, and
                // the catch then logs out.
                setGpsGsmValue(Integer.parseInt(gpsVal),false,findViewById(R.id.mGps1),findViewById(R.id.mGps2),findViewById(R.id.mGps3),findViewById(R.id.mGps4),findViewById(R.id.mGps5))

                //GSM信号值
                val gsmVal = carMsg.records[0][19].toString().split(",")[7]
                tempGsm = gsmVal
                setGpsGsmValue(Integer.parseInt(gsmVal),true,findViewById(R.id.mGsm1),findViewById(R.id.mGsm2),findViewById(R.id.mGsm3),findViewById(R.id.mGsm4),findViewById(R.id.mGsm5))
                LOG.e("##@##",gpsVal + " == " + gsmVal)

                // BigDecimal also accepts the exponent form a Double prints, such as 1.7E12, which
                // a plain toLong on the string would reject.
                val time = BigDecimal(carMsg.records[0][7].toString()).toLong()
                LOG.e("#车辆信息#","设备时间：" + TimeUtils.millis2String(time))
                LOG.e("#车辆信息#","macId：" + CarConstact.macId)
                LOG.e("#车辆信息#","objecId：" + CarConstact.objectId)
                LOG.e("#车辆信息#","loginId：" + CarConstact.loginId)
                val time2 = BigDecimal(carMsg.records[0][15].toString()).toLong()
                // The device counts as online when the two times are at most 120000 ms apart. For
                // example, 90 seconds apart is online and 3 minutes apart is offline.
                isLive = (Math.abs(time2-time)<=2*60*1000)

                if(isLive){
                    val drawable = resources.getDrawable(R.drawable.shape_main_top_work)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    findViewById<TextView>(R.id.mTvTopLive1).setCompoundDrawables(drawable, null, null, null)
                    findViewById<TextView>(R.id.mTvTopLive1).text = getString(R.string.tx_eqip_on)

                }else{
                    val drawable = resources.getDrawable(R.drawable.shape_main_top_stop)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    findViewById<TextView>(R.id.mTvTopLive1).setCompoundDrawables(drawable, null, null, null)
                    findViewById<TextView>(R.id.mTvTopLive1).text = getString(R.string.tx_eqip_down)
                    // Offline cars show zero signal bars and neutral engine buttons, whatever the
                    // record says.
                    setGpsGsmValue(0,false,findViewById(R.id.mGps1),findViewById(R.id.mGps2),findViewById(R.id.mGps3),findViewById(R.id.mGps4),findViewById(R.id.mGps5))
                    setGpsGsmValue(0,true,findViewById(R.id.mGsm1),findViewById(R.id.mGsm2),findViewById(R.id.mGsm3),findViewById(R.id.mGsm4),findViewById(R.id.mGsm5))

                    findViewById<LinearLayout>(R.id.mLLItem1).setBackgroundResource(R.drawable.sel_main_item)
                    findViewById<LinearLayout>(R.id.mLLItem2).setBackgroundResource(R.drawable.sel_main_item)

                }

                // Gathers the parsed values for other screens subscribed to OBDPanelEvent. It is
                // posted even when the direction could not be read.
                val res = OBDPanelEvent()
                res.latLng =latLng
                res.gps = gpsVal
                res.gsm = gsmVal
                res.isAcc = accOpen
                res.vol = power

                // This nested try keeps a bad direction value from reaching the outer catch and
                // logging out. Values outside 0 to 360, or that fail to parse, leave the
                // orientation empty. For example, c = 45 falls in the second range.
                try {
                    val c = carMsg.records[0][10].toString().toFloat()
                    var orient = ""
                    // 0和360代表正北 90正东 180正南 270正西
                    if (c == 0f || c == 360f) {
                        orient = "北"
                    } else if (0 < c && c < 90) {
                        orient = "东北"
                    } else if (c == 90f) {
                        orient = "东"
                    } else if (90 < c && c < 180) {
                        orient = "东南"
                    } else if (c == 180f) {
                        orient = "南"
                    } else if (180 < c && c < 270) {
                        orient = "西南"
                    } else if (c == 270f) {
                        orient = "西"
                    } else if (270 < c && c < 360) {
                        orient = "西北"
                    }
                    tempOri = orient
                    res.orientation = orient
                }catch (e : Exception){}
                EventBus.getDefault().post(res)
            }else{
                // With no records, both the status label and the car name show the offline text.
                val drawable = resources.getDrawable(R.drawable.shape_main_top_stop)
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                findViewById<TextView>(R.id.mTvTopLive1).setCompoundDrawables(drawable, null, null, null)
                findViewById<TextView>(R.id.mTvTopLive1).text = getString(R.string.tx_eqip_down)
                findViewById<TextView>(R.id.mTvTopName).text = getString(R.string.tx_eqip_down)

            }

            // resetTime is checked after the record has been handled, so the toast and the return
            // to 5-second polling follow a full screen update.
            if(resetTime){
                ToastUtils.showShort(getString(R.string.tx_main_tip7))
                resetHeart()
            }
        }catch (e : Exception){
            outLogin(false)
        }
    }

    /**
     * Clears resetTime and restarts polling at 5 seconds. Pending flags are cleared by the callers
     * before they call this.
     */
    fun resetHeart() {
        resetTime = false
        startHeartBeat(5)
    }

    fun sendAudio(order: String) {
        // Speech is made only while the voice checkbox is checked, and that checkbox mirrors the
        // "audio" preference.
        if(findViewById<CheckBox>(R.id.mBoxAudio).isChecked){
            mStreamProxy.txt2Audio(order)
        }
    }

    /**
     * Strings cached from the last onCarMsg for ObdMsgAct. They stay empty until the first record.
     */
    var tempGps = ""
    var tempGsm = ""
    var tempOri = ""

    override fun onAlarm(alarm: AlarmBean?) {
        try {
            // The badge shows the number of returned rows. The "alarm" preference holds the
            // gps_time of the last announced alarm, and the icon animates only when rows[0] is
            // newer, so the same alarm is not announced twice.
            if(alarm != null && alarm.success && alarm.rows.size > 0){
                findViewById<TextView>(R.id.mTvAlarmCount).text = alarm.rows.size.toString()
                if(SPUtils.getInstance().getLong("alarm",0L) < alarm.rows[0].gps_time){
                    startAlarm()
                    SPUtils.getInstance().put("alarm",alarm.rows[0].gps_time)
                }
            }else findViewById<ImageView>(R.id.mIvAlarm).visibility = View.GONE
        }catch (e : Exception){

        }

    }

    override fun onCarListData(bean: CarListBean) {
        // The first car in the list becomes current: it is saved, the BLE manager switches to its
        // mac, and the screen refreshes.
        if(TextUtils.equals(bean.success,"true") && bean.rows.size > 0){
            CarConstact.saveCar(bean.rows[0].macid,bean.rows[0].objectid)
            MyApplication.mBleLinkManager!!.changeMac(bean.rows[0].macid)
            refreshData()
        }else if(TextUtils.isEmpty(CarConstact.macId)){
            ToastUtils.showShort(getString(R.string.tx_main_tip8))
            var tip = getString(R.string.tx_main_tip9)
            CommDialog.newInstance(this@MainAct2).setContent(tip)!!.setClickListen(object : CommDialog.setOnSelDialog {
                override fun sureClicks() {
                    startActivity(Intent(this@MainAct2,CarListAct::class.java))
                }
            })!!.showDialog()

        }
    }

    /**
     * accOpen is written by onCarMsg and carAccSta. It is read by the engine buttons' warnings, by
     * OBDPanelEvent and by ObdMsgAct.
     */
    var accOpen = false
    var doorOpen = false

    /**
     * Observable.interval emits 0, 1, 2 and so on every time seconds, and the first emission comes
     * after one full period. Work is observed on the main thread so refreshData can touch views. A
     * tick does nothing while no car is saved.
     */
    fun startHeartBeat(time : Long, isReset : Boolean = false){
        heartBeatObserver?.let {
            if(!it.isDisposed)
                it.dispose()
        }
        heartBeatObserver = Observable.interval(time, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if(!TextUtils.isEmpty(CarConstact.macId)){
                    // This only fires when time is 1 and isReset is true. Every caller
                    // passes 2 or 5, so resetTime is never set from here.
                    if (it != null && it == 120L && time == 1L && isReset){
                        resetTime = true
                    }
                    refreshData()
                }
            }
    }

    /**
     * The listener returns touch, false by default, so after the detector sees each event the view
     * still handles it as usual and its clicks keep working.
     */
    fun setGest(v: View, detector: GestureDetector,touch : Boolean = false){
        v.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            touch
        }
    }

    var detectorBottom: GestureDetector? = null
    var detectorMenu: GestureDetector? = null

    /**
     * Vertical flings win when they move further in y than in x. An upward fling opens the bottom
     * panel, a downward one closes it, and a rightward horizontal fling toggles the menu. For
     * example, (100,800) to (120,300) moves 500 in y and 20 in x, and y1 > y2, so it is an upward
     * fling.
     */
    var mGestBottom: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            var y1 = e1!!.y
            var y2 = e2!!.y
            var x1 = e1.x
            var x2 = e2.x
            if(Math.abs(y1 - y2) > Math.abs(x1 - x2)) {
                if (y1 > y2) {
                    if(isBottom){
                        animaBottom()
                    }
                } else {
                    if (!isBottom){
                        animaBottom()
                    }
                }
            }else{
                if (x1 < x2){
                    animaMenu()
                }
            }



            // Returning false leaves the fling unconsumed. setGest ignores this value and returns
            // its own touch flag.
            return false
        }
    }

    var mGestMenu: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {

            // Only a leftward fling on the menu counts, and it toggles the menu, which is open
            // while the menu is showing.
            if (e1!!.x > e2!!.x){
                animaMenu()
            }
            return false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Polling, the map and wake listening are stopped here, and EventBus is unregistered last,
        // to match the register call in init.
        heartBeatObserver?.dispose()
        mMapManager?.onDestroy()
        if(mWakeManager != null)
            mWakeManager!!.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Empty until onCarMsgDel supplies the product type in upper case. setUiChange and the wake
     * logic compare it with "G50" and "G20" exactly.
     */
    var mCarType = ""
    override fun onCarMsgDel(bean: CarMsgDelBean?) {
        if(bean != null && bean.data != null && bean.data.size > 0){
            // Upper-casing lets a lower-case product type such as "g50" match the checks. An empty
            // or failed response keeps the previous type.
            mCarType = bean.data[0].product_type.toUpperCase()

            setUiChange()

        }


        // Runs once after each pause or resume. Wake listening starts for G50 and G20 only when
        // the permission is held; for other types it is stopped.
        if(isPause){
            if(mCarType.equals("G50")||mCarType.equals("G20")){

                LOG.e("唤醒","启动")
                if(mWakeManager!!.checkPermission(this)){
                    mWakeManager!!.start()
                }else LOG.e("唤醒","无权限")
            }else{
                mWakeManager!!.stop()
                LOG.e("唤醒","关闭"+mCarType+"?")
            }
            isPause = false
        }

    }

    /**
     * The type is stored under "MacType" first. Types containing B25, SC20 or B20 get the OBD
     * panel and a tire fetch, with the order controls hidden. Exactly G50 or G20 gets every
     * control but no tire panels. All others get neither. A containment test decides the first
     * group, so "XB20" matches it, while "G50X" falls to the last branch.
     */
    fun setUiChange(){
        SPUtils.getInstance().put("MacType",mCarType)

        if(mCarType.contains("B25")||mCarType.contains("SC20")||mCarType.contains("B20")){
            presenter!!.getTireMsgNew()

            findViewById<RelativeLayout>(R.id.mRlOBD).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRlBleLink).visibility = View.GONE
            findViewById<ImageView>(R.id.mIvOrderDialog).visibility = View.GONE
            findViewById<CheckBox>(R.id.mBoxAudio).visibility = View.GONE
            findViewById<ImageView>(R.id.mIvAlarm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder4).visibility = View.GONE
        }else{
            if(mCarType.equals("G50")||mCarType.equals("G20")){
                findViewById<RelativeLayout>(R.id.mRlOBD).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.mRlBleLink).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.mIvOrderDialog).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.mBoxAudio).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLLOrder1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLLOrder2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLLOrder3).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.mLLOrder4).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.mRlTireL1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.mRlTireL2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.mRlTireR1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.mRlTireR2).visibility = View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.mRlOBD).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRlBleLink).visibility = View.GONE
            findViewById<ImageView>(R.id.mIvOrderDialog).visibility = View.GONE
            findViewById<CheckBox>(R.id.mBoxAudio).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder3).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLLOrder4).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRlTireL1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRlTireL2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRlTireR1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRlTireR2).visibility = View.GONE
            }
        }

    }

    override fun getAudioData(data: ByteArray) {

    }

    var mStreamProxy = StreamProxy()
    /**
     * Starts as STA_LINK_BREAK, so orders take the remote route until the link listener reports
     * STA_LINK_SUC.
     */
    var mCurBleState = STA_LINK_BREAK

    override fun onAudio(data: ArrayList<ByteArray>) {
        try {
            // Stream audio shares mAudioPorxy with playAuto. Playback errors are dropped.
            mAudioPorxy.startPlay(data)
        }catch (e : java.lang.Exception){

        }
    }

    var mAudioPorxy = AudioTrackUtils()

    //胎压
    var TypeTire = true

    /**
     * These thresholds are kept as strings and parsed for each tire. Until onTireParam fills them,
     * the "0" limits mean any non-zero pressure or temperature counts as too high.
     */
    var mParamHigh = "0"
    var mParamLow = "0"
    var mParamTemp = "0"
    var mParamConver = "0.0314"

    // Formats with a dot whatever the device locale, since setItemTire parses the text back.
    var df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ROOT))
    /**
     * Time of the last tire alarm sound, so the alarm repeats at most every 15 seconds.
     */
    var tireOutTime = 0L
    override fun onTireParam(bean: TireParamBean) {
        if(bean.data.size > 0){
            val data = bean.data[0]
            mParamTemp = data.highTem.toString()
            mParamHigh = data.highPressure.toString()
            mParamLow = data.lowPressure.toString()
            mParamConver = data.conversionrate.toString()

            // A set of all zeros counts as unset. The defaults of 75.0, 3.0 and 1.5 with a 0.0314
            // rate are used locally and written back through setTireParam. An empty data list
            // keeps the current values.
            if(mParamTemp.toDouble() == 0.0 && mParamHigh.toDouble() == 0.0 && mParamLow.toDouble() == 0.0){//默认参数

                mParamTemp = "75.0"
                mParamHigh = "3.0"
                mParamLow = "1.5"
                mParamConver = "0.0314"

                presenter!!.setTireParam(mParamHigh,mParamLow,mParamTemp,mParamConver,true)
            }

        }
    }

    override fun onTireMsgNew(bean: TireMsgNewBean) {
        if(bean.data.size > 0){

            val size = bean.data.size

            // Any tire data shows all four tire panels, including for types that setUiChange has
            // hidden them for.
            findViewById<RelativeLayout>(R.id.mRlTireL1).visibility =View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRlTireL2).visibility =View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRlTireR1).visibility =View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRlTireR2).visibility =View.VISIBLE

            var stateL1Tire = false
            var stateL2Tire = false
            var stateR1Tire = false
            var stateR2Tire = false

            for(i in 0 until size){
                val tire = bean.data[i]

                // Every PINcode needs at least five characters, with digits at index 1 and 4,
                // because both are parsed with toInt. A third character other than "L" counts as
                // right, and a position other than 1 or 2 is skipped. For example, a second and
                // third character of "2" and "R" fill the R2 panel.
                val pinCode = tire.PINcode
                // 第二位为轮位序号，第三位为 L 时是左侧
                val id = pinCode.substring(1,2).toInt()

                var stateCode = pinCode.substring(2,3)

                val isRight = !TextUtils.equals(stateCode,"L")

                val temp = pinCode.substring(4,5).toInt()
                // Raw pressure is scaled by 0.0314 and shown with one decimal, so a raw 100 gives
                // 3.14 and "3.1". mParamConver is not used here.
                val press = tire.pressure*0.0314
                val pressText = df.format(press)
                val tempText = df.format(tire.temp)//摄氏度

                if(id == 1 && !isRight){
                    stateL1Tire = setItemTire(tire,pressText,tempText, findViewById<TextView>(R.id.mTvTireMsgL1), findViewById<TextView>(R.id.mTvTireL1), findViewById<ImageView>(R.id.mIvTireL1))
                }else if(id == 2 && !isRight){
                    stateL2Tire = setItemTire(tire,pressText,tempText, findViewById<TextView>(R.id.mTvTireMsgL2), findViewById<TextView>(R.id.mTvTireL2), findViewById<ImageView>(R.id.mIvTireL2))
                }else if(id == 1 && isRight){
                    stateR1Tire = setItemTire(tire,pressText,tempText, findViewById<TextView>(R.id.mTvTireMsgR1), findViewById<TextView>(R.id.mTvTireR1), findViewById<ImageView>(R.id.mIvTireR1))
                }else if(id == 2 && isRight){
                    stateR2Tire = setItemTire(tire,pressText,tempText, findViewById<TextView>(R.id.mTvTireMsgR2), findViewById<TextView>(R.id.mTvTireR2), findViewById<ImageView>(R.id.mIvTireR2))
                }

            }


            // When all four tires are normal, "audio_tire" is set back to true, which undoes a tap
            // that muted it. Any abnormal tire plays the alarm at most once per 15 seconds, and
            // only while it is not muted. For example, readings 10 s after the last sound stay
            // silent.
            if(!stateL1Tire && !stateL2Tire && !stateR1Tire && !stateR2Tire){
                SPUtils.getInstance().put("audio_tire", true)
            }else {
                val now = System.currentTimeMillis()
                if(Math.abs(now - tireOutTime) >= 15000){
                    tireOutTime = now
                    if (SPUtils.getInstance().getBoolean("audio_tire", true)){
                        val data = FucUtil.readAudioFile(this, "auto_car_tire_error.pcm")
                        playAuto(data)
                    }
                }
            }

        }
    }

    fun initTire(){
        // The tags are cleared and the readings set to "--" before new data arrives, so a tire
        // missing from the next answer shows no old value.
        findViewById<TextView>(R.id.mTvTireL1).text = ""
        findViewById<TextView>(R.id.mTvTireL2).text = ""
        findViewById<TextView>(R.id.mTvTireR1).text = ""
        findViewById<TextView>(R.id.mTvTireR2).text = ""
        findViewById<TextView>(R.id.mTvTireR2).text = ""

        findViewById<TextView>(R.id.mTvTireMsgL1).text = "--"
        findViewById<TextView>(R.id.mTvTireMsgL2).text = "--"
        findViewById<TextView>(R.id.mTvTireMsgR1).text = "--"
        findViewById<TextView>(R.id.mTvTireMsgR2).text = "--"
    }


    /**
     * Each check overwrites the tag, so the label of the last matching check wins:
     * reading-pending, then inflation status, lElState, sensor, battery, high pressure, low
     * pressure, high temperature. For example, "1.2" with a 1.5 low limit shows the low-pressure
     * text unless a later flag applies. The return value is true only when a check or status flag
     * applies.
     */
    fun setItemTire(bean: DataTire,pressure : String,temp : String, tvMsg : TextView, tvTag : TextView, bgIv : ImageView) : Boolean{
        var isAbnormal = false

        tvMsg.text = pressure+"/"+temp+"°C"

        // A reading of exactly 0.0 pressure and 0.0 temperature counts as still pending. It skips
        // the threshold checks and shows the warning colours, but returns false unless a status
        // flag is set.
        val isChecking = temp.toDouble() == 0.0 && pressure.toDouble() == 0.0

        tvTag.text = getString(R.string.tx_tire_tip1)
        if(temp.toFloat() > mParamTemp.toFloat() && !isChecking) {
            isAbnormal = true
            LOG.e("胎压","高温")
            tvTag.text = getString(R.string.tx_tire_tip2)
        }
        if (pressure.toDouble() < mParamLow.toFloat() &&!isChecking) {
            isAbnormal = true
            LOG.e("胎压","低压")
            tvTag.text = getString(R.string.tx_tire_tip3)
        }
        if (pressure.toDouble() > mParamHigh.toFloat() && !isChecking) {
            isAbnormal = true
            LOG.e("胎压","高压")
            tvTag.text = getString(R.string.tx_tire_tip4)
        }

        if(bean.btyStatus == 1){
            isAbnormal = true
            tvTag.text = getString(R.string.tx_tire_tip5)
        }
        if(bean.sensorState == 1){
            isAbnormal = true
            tvTag.text = getString(R.string.tx_tire_tip6)
        }
        if(bean.lElState == 1){
            isAbnormal = true
            tvTag.text = getString(R.string.tx_tire_tip7)
        }
        if(bean.aerifyStatus == 6){
            isAbnormal = true
            tvTag.text = getString(R.string.tx_tire_tip8)
        }else if(bean.aerifyStatus == 9){
            isAbnormal = true
            tvTag.text = getString(R.string.tx_tire_tip9)
        }

        if(isChecking){
            tvTag.text = getString(R.string.tx_tire_tip0)
        }

        // The normal icon and colours are used only when nothing is abnormal and the reading is
        // not pending. Every other case gets the warning icon and the tire_2 colour.
        if(!isAbnormal && !isChecking){

            bgIv.setImageResource(R.drawable.icon_tire_normal)
            tvTag.setTextColor(resources.getColor(R.color.tire_1))
            tvMsg.setTextColor(resources.getColor(R.color.tire_1))


        }else bgIv.setImageResource(R.drawable.icon_tire_down).also {
            tvTag.setTextColor(resources.getColor(R.color.tire_2))
            tvMsg.setTextColor(resources.getColor(R.color.tire_2))
        }


        return isAbnormal
    }

    override fun showWait() {
    }

    override fun dismissWait() {
    }


}
