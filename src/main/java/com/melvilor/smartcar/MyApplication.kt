/*
 * Application that sets up app-wide state in onCreate. It initialises the utility library, creates
 * the shared Bluetooth link manager kept in the companion, counts started activities to keep the
 * foreground flag, and turns the system's Bluetooth-on broadcast into a BleMsgEvent on the default
 * EventBus. The companion also holds the shared OrderProxy and two helpers: a language check, and
 * an asynchronous reverse-geocoding call that answers through OnSearchLocalEvent with an address
 * or a fallback text.
 */
package com.melvilor.smartcar

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.baidu.lbsapi.BMapManager
import com.baidu.lbsapi.MKGeneralListener
import com.blankj.utilcode.util.Utils
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.bean.event.BleMsgEvent
import com.melvilor.smartcar.ble.BleLinkManager
import com.melvilor.smartcar.ui.dialog.OrderProxy
import com.melvilor.smartcar.weigth.OnSearchLocalEvent
import org.greenrobot.eventbus.EventBus

/**
 * The application: app-wide Bluetooth link, voice order matcher, language check and the
 * street-view manager. mWindow is true while any activity of the app is in the foreground.
 */
class MyApplication : Application() {

    var mBMapManager: BMapManager? = null
    var mWindow = false
    /**
     * Number of started but not yet stopped activities; only the lifecycle callbacks below change
     * it.
     */
    private var mStarted = 0

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // Assigned to the companion field, so it stays null until the application's onCreate has
        // run.
        mBleLinkManager = BleLinkManager(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { mStarted++; mWindow = true }
            // Switching screens starts the new activity before stopping the old one, so the count
            // goes 1, 2, 1 and mWindow stays true. It turns false only when the last visible
            // activity stops.
            override fun onActivityStopped(activity: Activity) { mStarted--; mWindow = mStarted > 0 }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Bluetooth switched on (checkPermissions only asks for it): the home screen checks the link again.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Other state changes, such as turning off or STATE_TURNING_ON, post nothing.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON)
                    EventBus.getDefault().post(BleMsgEvent())
            }
        }, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    companion object {
        var mBleLinkManager: BleLinkManager? = null
        val orderProxy = OrderProxy()

        /**
         * true when the system language is Chinese (Chinese sounds, agreement shown, Chinese map).
         */
        fun isChinese(context: Context): Boolean {
            // Compares only the language code, so both zh-CN and zh-TW count as Chinese.
            return context.resources.configuration.locale.language == "zh"
        }

        /**
         * AMap reverse geocoding within 200 m; "autonavi" for AMap points, "gps" for raw GPS points.
         */
        fun searchByLatLon(context: Context, latLonPoint: LatLonPoint, isAMap: Boolean, searchEvent: OnSearchLocalEvent) {
            val search = GeocodeSearch(context)
            search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                    try {
                        // A null result makes !! throw, and the catch turns that, like any other
                        // failure here, into the fallback text. An empty formatted address gets
                        // the same text, and rCode is not checked.
                        val address = result!!.regeocodeAddress.formatAddress
                        searchEvent.onLocal(if (TextUtils.isEmpty(address)) "暂无定位信息" else address)
                    } catch (e: Exception) { searchEvent.onLocal("暂无定位信息") }
                }

                override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}
            })
            // 200F is the search radius in metres; the answer arrives later through the listener
            // above.
            search.getFromLocationAsyn(RegeocodeQuery(latLonPoint, 200F, if (isAMap) "autonavi" else "gps"))
        }
    }

    /**
     * Key check result of the street-view manager.
     */
    class MyGeneralListener : MKGeneralListener {
        override fun onGetPermissionState(iError: Int) {
            LOG.e("#街景#", "permission state $iError")
        }
    }
}
