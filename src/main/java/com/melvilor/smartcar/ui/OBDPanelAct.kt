/*
 * Shows a live vehicle dashboard with OBD gauges, four tire pressure and temperature tiles, and a
 * map marking the car and its address. Callers open it through startAct with coordinates. init
 * registers for EventBus position events, sets up the gauges and zero defaults, asks the presenter
 * for OBD and tire data once, and then starts a one-second timer that repeats both requests. The
 * presenter answers through onOBDData and onTireMsg, which parse the values and push them into
 * views looked up by id. onDestroy disposes the timer, destroys the map and unregisters from
 * EventBus.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.cuspanel.PanelCenterView
import com.melvilor.cuspanel.PanelScreenView
import com.melvilor.cuspanel.PanelTextView
import com.melvilor.cuspanel.TemperatureView
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.OBDCodeBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.event.OBDPanelEvent
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.OBDContract
import com.melvilor.smartcar.mvp.OBDPresenter
import com.melvilor.smartcar.weigth.MapManagerBase
import com.melvilor.smartcar.weigth.PanelDateView
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//车辆识别OBD 参数
class OBDPanelAct : BaseActivity<OBDContract.View, OBDContract.Presenter>(), OBDContract.View {
    /**
     * Holds the current interval subscription so that startHeartBeat can replace it and onDestroy
     * can stop it.
     */
    var heartBeatObserver: Disposable? = null
    var mMapView: MapView? = null        //地图控件
    var mMapManager: MapManagerBase? = null    //地图管理
    override fun getLayoutId(): Int = R.layout.act_obd_panel
    override fun createView(): OBDContract.View = this
    override fun createPresenter(): OBDPresenter? = OBDPresenter(this)
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()
    override fun init(savedInstanceState: Bundle?) {
        // Registration comes first so position events can reach onEvent for the whole life of the
        // screen, and onDestroy must undo it.
        EventBus.getDefault().register(this)
        initMap(savedInstanceState)
        findViewById<PanelScreenView>(R.id.mPanelScreenView).initPanel(16, 10f, 110f, "[km/h]", "车辆时速", "[L]", "累计油耗", "[KM]", "累计行程")
        findViewById<PanelCenterView>(R.id.mPanelCenterView).initPanel(10, 100f, 700f, "[L/KM]", "瞬间油耗")
        findViewById<PanelCenterView>(R.id.mPanelCenterView).initPanelLeft(4, 2000f, 6000f, "[kPa]", "歧管绝对压力")
        findViewById<PanelCenterView>(R.id.mPanelCenterView).initPanelRight(4, 1000f, 3000f, "[rpm]", "发动机转速")
        findViewById<TemperatureView>(R.id.mTemperatureViewLeft).setTitleMsg("冷却液温度", 0.5f, 0.9f)
        findViewById<TemperatureView>(R.id.mTemperatureViewRight).setTitleMsg("空气温度", 1f, 1f)
        findViewById<TemperatureView>(R.id.mTemperatureViewLeft).setTagSideLeft(false)
        findViewById<PanelDateView>(R.id.mTvDate).setValueDate("暂无数据")
        //设置默认胎压数据
        findViewById<PanelTextView>(R.id.mTvTireL1).setVale(0f)
        // Only the temperature tiles are given a unit here, and every tile starts at 0 until the
        // first tire response arrives.
        findViewById<PanelTextView>(R.id.mTvTireTempL1).setUnit("°C")
        findViewById<PanelTextView>(R.id.mTvTireTempL1).setVale(0f)
        findViewById<PanelTextView>(R.id.mTvTireL2).setVale(0f)
        findViewById<PanelTextView>(R.id.mTvTireTempL2).setUnit("°C")
        findViewById<PanelTextView>(R.id.mTvTireTempL2).setVale(0f)
        findViewById<PanelTextView>(R.id.mTvTireR1).setVale(0f)
        findViewById<PanelTextView>(R.id.mTvTireTempR1).setUnit("°C")
        findViewById<PanelTextView>(R.id.mTvTireTempR1).setVale(0f)
        findViewById<PanelTextView>(R.id.mTvTireR2).setVale(0f)
        findViewById<PanelTextView>(R.id.mTvTireTempR2).setUnit("°C")
        findViewById<PanelTextView>(R.id.mTvTireTempR2).setVale(0f)
        //初始化数据
        presenter!!.getOBDData()
        // Data is fetched right away because the interval started below fires its first tick only
        // after one full period.
        presenter!!.getTireMsg()
        //每1秒获取一次数据
        startHeartBeat(1)
    }

    //地图初始化
    fun initMap(savedInstanceState: Bundle?) {
        mMapManager = MapManagerBase()
        mMapView = mMapManager!!.initMap(this, savedInstanceState)
        findViewById<RelativeLayout>(R.id.mContentMap)!!.addView(mMapView)
        // Missing extras default to 0.0, which the check below treats as "no position".
        val lat = intent.getDoubleExtra("lat", 0.0)
        val lon = intent.getDoubleExtra("lon", 0.0)
        // Both coordinates must be nonzero, so a point with either coordinate exactly 0.0 is
        // skipped and the map stays without a marker.
        if (lat != 0.0 && lon != 0.0) {
            mMapManager!!.mAngle = 180f
            mMapManager!!.mZoom = 17f
            //根据经纬度搜索地址
            mMapManager!!.searchByLatLon(LatLonPoint(lat, lon), true, object : MapManagerBase.OnSearchLocalEvent {
                override fun onLocal(local: String) {
                    // The address label is a fixed resource prefix followed by whatever address
                    // text the search returns.
                    findViewById<TextView>(R.id.mTvAddress).text = getString(R.string.tx_track_tip12) + local
                }
            })
            //设置标注图标
            mMapManager!!.addOnlyMarker(LatLng(lat, lon), "车辆位置", R.drawable.icon_map_car_tag)
        }
    }

    /**
     * 接收车辆位置事件，更新地图位置与地址
     */
    @Subscribe
    fun onEvent(event: OBDPanelEvent) {
        // Uses the same angle and zoom as initMap, so event-driven updates look the same as the
        // initial position. EventBus delivers on the posting thread by default, so views are
        // touched on that thread, and latLng must be non-null or the `!!` throws.
        mMapManager!!.mAngle = 180f
        mMapManager!!.mZoom = 17f
        //根据经纬度搜索地址
        mMapManager!!.searchByLatLon(LatLonPoint(event.latLng!!.latitude, event.latLng!!.longitude), true, object : MapManagerBase.OnSearchLocalEvent {
            override fun onLocal(local: String) {
                findViewById<TextView>(R.id.mTvAddress).text = getString(R.string.tx_track_tip12) + local
            }
        })
        //设置标注图标
        mMapManager!!.addOnlyMarker(event.latLng!!, "车辆位置", R.drawable.icon_map_car_tag)
    }

    /**
     * Closes the screen whatever view was clicked.
     */
    fun onViewClick(v: View) {
        finish()
    }

    /***********************************获取车辆数据***********************************/
    override fun onSendOrder(order: SendOrderBean?, sn: String) {}

    override fun onOBDData(bean: OBDBean) {
        // An empty list changes nothing, so the gauges keep their last values.
        if (bean.data.size > 0) {
            LOG.e("OBD车辆信息", "###############################")
            for (i in 0 until bean.data.size) {
                var value = bean.data.get(i).value
                // The timestamp entry goes to the date view as raw text and skips the numeric
                // parsing below.
                if (TextUtils.equals(bean.data.get(i).key, "车况数据获取时间")) {
                    findViewById<PanelDateView>(R.id.mTvDate).setValueDate(value)
                } else {
                    // A "--" placeholder is read as zero, so the gauge drops to 0 instead of
                    // failing to parse.
                    if (TextUtils.equals("--", value)) {
                        value = "0"
                    }
                    //去掉空格后的单位部分
                    val end = value.indexOf(" ")
                    // Everything from the first space on is cut off, so "45 km/h" becomes "45",
                    // while a value with no space is kept whole.
                    if (end >= 0) {
                        value = value.substring(0, end)
                    }
                    // Whatever remains must be a plain number. This applies even to keys the when
                    // below ignores, because parsing happens before the key is matched.
                    var data = value.toFloat()
                    // Negative readings are clamped, so "-3 °C" shows as 0 on its gauge.
                    if (data < 0)
                        data = 0f
                    // Keys not listed here are parsed and then dropped, and a key that repeats in
                    // one response leaves its last value on screen.
                    when (bean.data.get(i).key) {
                        "车速" -> {
                            LOG.e("OBD车辆信息", "车速 $data")
                            findViewById<PanelScreenView>(R.id.mPanelScreenView).setValue(data)    //车速仪表盘
                        }
                        "瞬间油耗" -> {
                            LOG.e("OBD车辆信息", "瞬间油耗 $data")
                            findViewById<PanelCenterView>(R.id.mPanelCenterView).setValue(data)    //瞬间油耗仪表盘
                        }
                        "累计总油耗" -> {
                            LOG.e("OBD车辆信息", "累计总油耗 $data")
                            findViewById<PanelScreenView>(R.id.mPanelScreenView).setValueL(data)   //累计总油耗
                        }
                        "车辆总里程" -> {
                            LOG.e("OBD车辆信息", "车辆总里程 $data")
                            findViewById<PanelScreenView>(R.id.mPanelScreenView).setValueR(data)   //车辆总里程
                        }
                        "发动机转速" -> {
                            LOG.e("OBD车辆信息", "发动机转速 $data")
                            findViewById<PanelCenterView>(R.id.mPanelCenterView).setValueR(data)   //发动机转速仪表盘
                        }
                        "进气歧管绝对压力" -> {
                            LOG.e("OBD车辆信息", "进气歧管绝对压力 $data")
                            findViewById<PanelCenterView>(R.id.mPanelCenterView).setValueL(data)   //歧管绝对压力仪表盘
                        }
                        "发动机冷却液温度" -> {
                            LOG.e("OBD车辆信息", "发动机冷却液温度 $data")
                            findViewById<TemperatureView>(R.id.mTemperatureViewLeft).setCurTemperature(data)        //冷却液温度
                        }
                        "空气温度" -> {
                            LOG.e("OBD车辆信息", "空气温度 $data")
                            findViewById<TemperatureView>(R.id.mTemperatureViewRight).setCurTemperature(data)
                        }
                        "气缸1点火提前角" -> {
                            LOG.e("OBD车辆信息", "气缸1点火提前角 $data")
                            findViewById<PanelTextView>(R.id.mTvPanelText2).setVale(data)
                        }

                        "空气流量" -> {
                            LOG.e("OBD车辆信息", "空气流量 $data")
                            findViewById<PanelTextView>(R.id.mTvPanelText1).setVale(data)
                        }

                        "节气门绝对位置" -> {
                            LOG.e("OBD车辆信息", "节气门绝对位置 $data")
                            findViewById<PanelTextView>(R.id.mTvPanelText4).setVale(data)
                        }
                        "发动机负荷计算值" -> {
                            LOG.e("OBD车辆信息", "发动机负荷计算值 $data")
                            findViewById<PanelTextView>(R.id.mTvPanelText3).setVale(data)
                        }
                    }
                }
            }
        }

    }

    //获取车辆故障码
    override fun onOBDCode(bean: OBDCodeBean) {

    }

    //获取胎压信息
    override fun onTireMsg(bean: TireMsgNewBean) {
        // A null list returns early and leaves the previous tire values on screen.
        if (bean.data == null)
            return
        for (i in 0 until bean.data.size) {
            val tire = bean.data.get(i)
            val pinCode = tire.PINcode
            // The code treats the character at index 1 as the axle digit, so a code such as "X1L"
            // gives axle 1. A code shorter than three characters, or one with a non-digit at index
            // 1, cannot be read.
            val axle = pinCode.get(1).toString().toInt()
            // Only an exact uppercase "L" at index 2 means left, and any other character counts as
            // right.
            val isRight = !TextUtils.equals(pinCode.get(2).toString(), "L")
            // Only axles 1 and 2 are mapped, so tires on any other axle are ignored.
            if (axle == 1 && !isRight) {
                // Pressure is scaled by 0.0314 before display, so a raw 100 shows as 3.14.
                // Temperature is shown unscaled.
                findViewById<PanelTextView>(R.id.mTvTireL1).setVale(tire.pressure.toFloat() * 0.0314f) //左前1 LF
                findViewById<PanelTextView>(R.id.mTvTireTempL1).setVale(tire.temp.toFloat())
            } else if (axle == 2 && !isRight) {
                findViewById<PanelTextView>(R.id.mTvTireL2).setVale(tire.pressure.toFloat() * 0.0314f) //左后2 LR
                findViewById<PanelTextView>(R.id.mTvTireTempL2).setVale(tire.temp.toFloat())
            } else if (axle == 1 && isRight) {
                findViewById<PanelTextView>(R.id.mTvTireR1).setVale(tire.pressure.toFloat() * 0.0314f) //右前1 RF
                findViewById<PanelTextView>(R.id.mTvTireTempR1).setVale(tire.temp.toFloat())
            } else if (axle == 2 && isRight) {
                findViewById<PanelTextView>(R.id.mTvTireR2).setVale(tire.pressure.toFloat() * 0.0314f) //右后2 RR
                findViewById<PanelTextView>(R.id.mTvTireTempR2).setVale(tire.temp.toFloat())
            }
        }
    }

    /**
     * 发送定时任务 每隔time秒请求一次
     */
    fun startHeartBeat(time: Long) {
        // Disposing the old subscription first keeps at most one timer polling, even if this
        // method is called again.
        if (this.heartBeatObserver != null && !heartBeatObserver!!.isDisposed) {
            heartBeatObserver!!.dispose()
        }
        // interval waits `time` seconds before its first tick and then repeats at that period.
        // Ticks are emitted on the io scheduler and observed on the main thread, so the presenter
        // requests start from the main thread.
        heartBeatObserver = Observable.interval(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(tick: Long?) {
                        // Each tick requests both data sets again, so the screen keeps polling
                        // until the subscription is disposed.
                        presenter!!.getOBDData()
                        presenter!!.getTireMsg()
                    }
                })
    }

    companion object {
        /**
         * Puts the coordinates into the lat and lon extras that initMap reads, and passing 0.0 for
         * either one opens the screen without a marker.
         */
        fun startAct(context: Context, lat: Double, lon: Double) {
            val intent = Intent(context, OBDPanelAct::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here means no presenter request starts after the activity is gone,
        // and unregistering matches the registration made in init.
        heartBeatObserver?.dispose()
        mMapManager?.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
