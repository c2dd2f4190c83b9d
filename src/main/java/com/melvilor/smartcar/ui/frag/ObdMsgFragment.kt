/*
 * Shows a live vehicle dashboard: a map with the car's position and looked-up address, gauge
 * panels, two temperature views, two total counters and four tire readouts. The constructor
 * coordinates place the first marker. Later positions arrive as OBDPanelEvent through EventBus,
 * which is registered in init and unregistered in onDestroy. OBD readings and tire messages are
 * pushed in from outside through onOBDData and onTireMsg, which parse text values and write them
 * into the views. init must run first, because it creates the map manager that onEvent
 * dereferences with !!.
 */
package com.melvilor.smartcar.ui.frag

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.weight.LOG
import com.melvilor.cuspanel.PanelProgressView
import com.melvilor.cuspanel.TemperatureView
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.OBDBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.event.OBDPanelEvent
import com.melvilor.smartcar.weigth.MapManagerBase
import kotlinx.android.synthetic.main.frag_obd_msg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat

@SuppressLint("ValidFragment")
class ObdMsgFragment(var lat: Double, var lon: Double, var gps: String, var gsm: String, var ori: String) : BaseFragment<NullView, NullPresenter>() {
    var mMapManager: MapManagerBase? = null
    var mMapView: MapView? = null
    /**
     * df0 formats whole numbers and df1 formats one decimal place, for example 3.14 becomes "3.1".
     */
    private val df0 = DecimalFormat("0")
    private val df1 = DecimalFormat("0.0")

    /**
     * There is no presenter or view contract, so both factories return null.
     */
    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_obd_msg
    }

    override fun init() {
        EventBus.getDefault().register(this)
        initMap()
        // The font comes from the host activity's assets, so the fragment must be attached when
        // init runs.
        val tf = Typeface.createFromAsset(activity!!.assets, "fonts/LCDN.TTF")
        mTvTopL.typeface = tf
        mTvTopLs.typeface = tf
        mTvTopR.typeface = tf
        mTvTopRs.typeface = tf
        mTvGps.typeface = tf
        mTvGsm.typeface = tf
        if (!TextUtils.isEmpty(gps))
            mTvGps.text = "Gps:$gps"
        if (!TextUtils.isEmpty(gsm))
            mTvGsm.text = "Gsm:$gsm"
        if (!TextUtils.isEmpty(ori))
            mTvOri.text = ori
        // The centre, left and right panels are set up here. onOBDData feeds them through
        // setValue, setValueL and setValueR with speed, rpm and load.
        mPanelProgressView.initPanel(20, 10f, 120f, " km/h", "车辆速度")
        mPanelProgressView.initPanelL(10, 1000f, " rpm", "发动机转速")
        mPanelProgressView.initPanelR(10, 10f, " %", "发动机负荷")
        mTemperatureViewLeft.setTitleMsg("冷却液温度", 0.5f, 0.9f)
        mTemperatureViewRight.setTitleMsg("空气温度", 1f, 1f)
        mTemperatureViewLeft.setTagSideLeft(false)

        mTvTireL1.typeface = tf
        mTvTireTempL1.typeface = tf
        mTvTireL2.typeface = tf
        mTvTireTempL2.typeface = tf
        mTvTireR1.typeface = tf
        mTvTireTempR1.typeface = tf
        mTvTireR2.typeface = tf
        mTvTireTempR2.typeface = tf
    }

    fun initMap() {
        mMapManager = MapManagerBase()
        // The map view is built by the manager and placed into the mContentMap container.
        mMapView = mMapManager!!.initMap(activity!!, null)
        mContentMap!!.addView(mMapView)
        // A zero on either axis counts as no position, so no address search or marker is made.
        if (lat != 0.0 && lon != 0.0) {
            // These are the same angle and zoom values onEvent uses, so both paths show the map
            // alike.
            mMapManager!!.mAngle = 180f
            mMapManager!!.mZoom = 17f
            mMapManager!!.searchByLatLon(LatLonPoint(lat, lon), true, object : MapManagerBase.OnSearchLocalEvent {
                override fun onLocal(local: String) {
                    mTvAddress.text = getString(R.string.tx_track_tip12) + local
                }
            })
            mMapManager!!.addOnlyMarker(LatLng(lat, lon), "车辆位置", R.drawable.icon_map_car_tag)
        }
    }

    /**
     * Each entry's value is text with the number before the first space. That number is parsed,
     * then sent to the view that matches the entry's key.
     */
    fun onOBDData(bean: OBDBean) {
        for (i in 0 until bean.data.size) {
            var str = bean.data[i].value
            // The data-timestamp entry is not numeric, so it is skipped before parsing.
            if (TextUtils.equals(bean.data[i].key, "车况数据获取时间")) {
                continue
            }
            // "--" and a bare "0" have no space, so they are rewritten to a form whose leading
            // part parses as 0.
            if (TextUtils.equals("--", str)) {
                str = "0 ??"
            }
            if (TextUtils.equals("0", str)) {
                str = "0 ??"
            }
            // the number is the part before the unit, separated by a space
            val index = str.indexOf(" ")
            // For example, "1500 rpm" gives a space index of 4, which yields 1500f.
            val value = str.substring(0, index).toFloat()
            // Keys not listed here are parsed but otherwise ignored.
            when (bean.data[i].key) {
                "发动机转速" -> {
                    mPanelProgressView.setValueL(value)
                }
                "车速" -> {
                    LOG.e("OBD车辆信息", "车速 $value")
                    mPanelProgressView.setValue(value)
                }
                "发动机冷却液温度" -> {
                    LOG.e("OBD车辆信息", "发动机冷却液温度 $value")
                    mTemperatureViewLeft.setCurTemperature(value)
                }
                "累计总油耗" -> {
                    LOG.e("OBD车辆信息", "累计总油耗 $value")
                    // df0 rounds to a whole number, so 1234.6 is shown as "1235".
                    mTvTopR.text = df0.format(value)
                }
                "车辆总里程" -> {
                    LOG.e("OBD车辆信息", "车辆总里程 $value")
                    mTvTopL.text = df0.format(value)
                }
                "空气温度" -> {
                    LOG.e("OBD车辆信息", "空气温度 $value")
                    mTemperatureViewRight.setCurTemperature(value)
                }
                "发动机负荷计算值" -> {
                    LOG.e("OBD车辆信息", "发动机负荷计算值 $value")
                    mPanelProgressView.setValueR(value)
                }
            }
        }
    }

    /**
     * Each item's PIN code selects one of four tire slots, which receive pressure and temperature.
     */
    fun onTireMsg(bean: TireMsgNewBean) {
        if (bean.data == null) return
        for (i in 0 until bean.data.size) {
            val item = bean.data[i]
            // second char of the PIN code is the axle number, third the side
            val num = item.PINcode[1].toString().toInt()
            val isRight = !TextUtils.equals(item.PINcode[2].toString(), "L")
            if (num == 1 && !isRight) {
                // The pressure is scaled by 0.0314 and shown to one decimal, so 100 becomes 3.14
                // and is shown as "3.1".
                mTvTireL1.text = df1.format(item.pressure.toFloat() * 0.0314f)
                mTvTireTempL1.text = df1.format(item.temp.toFloat()) + "°C"
            } else if (num == 2 && !isRight) {
                mTvTireL2.text = df1.format(item.pressure.toFloat() * 0.0314f)
                mTvTireTempL2.text = df1.format(item.temp.toFloat()) + "°C"
            } else if (num == 1 && isRight) {
                mTvTireR1.text = df1.format(item.pressure.toFloat() * 0.0314f)
                mTvTireTempR1.text = df1.format(item.temp.toFloat()) + "°C"
            } else if (num == 2 && isRight) {
                mTvTireR2.text = df1.format(item.pressure.toFloat() * 0.0314f)
                mTvTireTempR2.text = df1.format(item.temp.toFloat()) + "°C"
            }
        }
        // All four rows become visible once any item arrives, even if none of the items matched a
        // slot.
        if (bean.data.size > 0) {
            mLLTire1.visibility = View.VISIBLE
            mLLTire2.visibility = View.VISIBLE
            mLLTire3.visibility = View.VISIBLE
            mLLTire4.visibility = View.VISIBLE
        }
    }

    /**
     * EventBus calls this on the posting thread by default, so events must be posted from the main
     * thread for these view updates.
     */
    @Subscribe
    fun onEvent(event: OBDPanelEvent) {
        mMapManager!!.mAngle = 180f
        mMapManager!!.mZoom = 17f
        mMapManager!!.searchByLatLon(LatLonPoint(event.latLng!!.latitude, event.latLng!!.longitude), true, object : MapManagerBase.OnSearchLocalEvent {
            override fun onLocal(local: String) {
                mTvAddress.text = getString(R.string.tx_track_tip12) + local
            }
        })
        mMapManager!!.addOnlyMarker(event.latLng!!, "车辆位置", R.drawable.icon_map_car_tag)
        mTvOri.text = event.orientation
        mTvGps.text = "Gps:" + event.gps
        mTvGsm.text = "Gsm:" + event.gsm
    }

    /**
     * The map manager is released and the EventBus subscription removed, so no events reach a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapManager?.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
