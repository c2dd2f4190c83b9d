/*
 * Wraps the Baidu speech SDK's wake-up event manager. initData creates the "wp" manager and
 * registers this object as its listener; start, stop and onDestroy then send commands to that
 * manager. initData must run first, because start, stop, onDestroy and initPermission dereference
 * the manager or the activity with !!. Wake results arrive in onEvent, which calls the stored
 * WakeEvent when the event's params text contains the wake phrase. initPermission asks for
 * RECORD_AUDIO with request code 123, and onRequestPermissionsResult calls start when that code
 * comes back.
 */
package com.melvilor.smartcar.wake

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.melvilor.basemodel.weight.LOG
import java.util.TreeMap
import org.json.JSONObject

class WakeManager : EventListener {
    private var wakeup: EventManager? = null
    var mEvent: WakeEvent? = null
    private var mContext: Activity? = null

    interface WakeEvent {
        fun onWake()
    }

    //初始化
    fun initData(context: Activity, event: WakeEvent) {
        mContext = context
        mEvent = event
        wakeup = EventManagerFactory.create(context, "wp")//唤醒
        wakeup!!.registerListener(this)
    }

    //开启唤醒监听
    fun start() {
        // Parameters are gathered in a map and turned into one JSON string, because send takes its
        // parameters as text; kws-file points at a file in the app's assets.
        val params: MutableMap<String, Any> = TreeMap()
        params["accept-audio-volume"] = false

        params["kws-file"] = "assets:///WakeUp.bin"
        val json = JSONObject(params).toString()
        wakeup!!.send("wp.start", json, null, 0, 0)
    }

    ////结束监听
    fun stop() {
        wakeup!!.send("wp.stop", null, null, 0, 0)
    }

    fun onDestroy() {
        wakeup!!.send("wp.stop", "{}", null, 0, 0)
        wakeup!!.unregisterListener(this)
    }

    //监听回调
    override fun onEvent(
        name: String,
        params: String?,
        data: ByteArray?,
        offset: Int,
        length: Int
    ) {
        //实时打印日志
        LOG.e("#唤醒#","$params")

        var logTxt = "name: $name"
        // Null or empty params fall through to the data branch. The wake callback fires when 小思小思
        // appears anywhere in the params text, and mEvent?. skips it if no listener is set.
        if (params != null && params.isNotEmpty()) {
            logTxt += " ;params :$params"
            if (params.contains("小思小思")) {
                mEvent?.onWake()
            } else if (params.contains("\"sub_error\":3001")) {

            }
        } else if (data != null) {
            logTxt += " ;data length=" + data.size
        }
    }

    fun checkPermission(act: Activity): Boolean {
        // Returns true for any status other than PERMISSION_DENIED, so a granted RECORD_AUDIO
        // gives true.
        return ContextCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED
    }

    //申请录音权限
    fun initPermission() {
        val permissions = arrayOf<String>(
            Manifest.permission.RECORD_AUDIO,
        )
        // Only permissions not yet granted are requested. If all are already granted, no request
        // is made and start is not triggered from here.
        val toApplyList = ArrayList<String>()

        for (perm in permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                    mContext!!,
                    perm
                )
            ) {
                toApplyList.add(perm)
            }
        }
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(mContext!!, toApplyList.toTypedArray(), 123)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int) {
        // 123 matches the request code used in initPermission. Grant results are not passed in, so
        // start runs whenever that code arrives.
        if (requestCode == 123) {
            start()
        }
    }
}
