/*
 * Keeps one BLE peripheral linked, using FastBle through BleManager. When the BLE_AUTO preference
 * is on, a 3-second timer reloads the saved MAC (only while mKey is non-empty). If no connect is
 * running, the timer queues mBleEquip. A 500 ms scheduler then takes items off that queue one at a
 * time and connects by MAC. Each connect callback resets mLink to LinkNone, updates the item's
 * state and device, and notifies both observers. On success it builds a BleProxy from the hex key.
 * init must run first, because it sets up BleManager and starts the timer.
 */
package com.melvilor.smartcar.ble

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.clj.fastble.utils.HexUtil
import com.melvilor.basemodel.utils.RxTimerUtil
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.ui.BLE_AUTO

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.UUID

/**
 * mLink values: LinkNone lets the scheduler start a connect, and LinkOnline is held while a
 * connect is in flight.
 */
val LinkNone = 0
val LinkOnline = 1
/**
 * Preference key that changeMac writes the device MAC to and that the timer reads it back from.
 */
val SP_BLE = "SP_BLE"
/**
 * Values of BleItem.state: never linked, linking, linked, link lost, link failed.
 */
val STA_LINK_NONE = 0
val STA_LINK_ING = 1
val STA_LINK_SUC = 2
val STA_LINK_BREAK = 3
val STA_LINK_FAIL = 4

class BleLinkManager(var context: MyApplication) {
    /**
     * Every connect outcome (fail, success, disconnect or a thrown connect) sets this back to
     * LinkNone, so it only stops two connects from overlapping.
     */
    var mLink = LinkNone
    val TAG = "蓝牙服务"
    /**
     * 状态观察
     */
    var mBleState: BleLinkState? = null
    /**
     * Second observer, told of connect events along with mBleState; checkState's empty-MAC case
     * notifies only mBleState.
     */
    var mBleStateSearch: BleLinkState? = null
    /**
     * 本机需要连接的设备
     */
    var mBleEquip: BleItem = BleItem("", null)
    /**
     * 任务列表
     */
    var mDataMission = arrayListOf<BleItem>()
    /**
     * 任务调度
     */
    var mMissionSchedule: Disposable? = null
    /**
     * The 3 s poll timer; init starts a new one only when none exists or the old one is disposed,
     * so calling init again just replaces mKey and re-inits BleManager.
     */
    var work: Disposable? = null
    /**
     * 设备密钥(十六进制)
     */
    var mKey = ""
    /**
     * Counts connect failures since the last success; onConnectSuccess resets it to 0.
     */
    var mFailEquip = 0

    /**
     * 检测蓝牙状态
     */
    fun init(key: String) {
        // Storing the key before the timer check lets a later init replace it without starting a
        // second timer.
        mKey = key
        if (work == null || work?.isDisposed!!)
            work = RxTimerUtil.interval(3000) {
                times++
                if (SPUtils.getInstance().getBoolean(BLE_AUTO, false)) {
                    if (!TextUtils.isEmpty(mKey)) {
                        LOG.e(TAG,"key $mKey")
                        /**
                         * 重新初始化
                         */
                        initBle(SPUtils.getInstance().getString(SP_BLE))
                    }
                    // Runs even when mKey is empty; in that case the MAC is not reloaded from
                    // preferences on this tick.
                    checkStateRecycler()
                }
            }
        // Reconnects up to 3 times, 3000 ms apart, with a 3000 ms connect timeout and a 5000 ms
        // operation timeout.
        BleManager.getInstance()
            .init(context)
        BleManager.getInstance()
            .enableLog(true)
            .setReConnectCount(3, 3000)
            .setConnectOverTime(3000)
            .operateTimeout = 5000
    }

    /**
     * 初始化蓝牙设备
     */
    private fun initBle(mac: String) {
        // Each branch assigns mac, so after this call mBleEquip.mac always equals the stored
        // preference value.
        val item = mBleEquip
        if (TextUtils.isEmpty(mac)) {
            item.mac = mac
        } else if (TextUtils.equals(item.mac, mac)) {
            item.mac = mac
        } else {
            item.mac = mac
        }
    }


    /**
     * 定时器执行次数
     */
    var times = 0

    /**
     * 定时
     */
    private fun checkStateRecycler() {
        // Only LinkNone leads to a check; while mLink is LinkOnline the tick does nothing.
        when (mLink) {
            LinkNone -> {
                //无连接动作进行连接
                checkState(mBleEquip)
            }
        }
    }


    /**
     * 检测连接状态 | 断开/连接
     */
    private fun checkState(ble: BleItem) {
        // No MAC: the observer gets the item unchanged and no connect is queued.
        if (TextUtils.isEmpty(ble.mac)) {
            mBleState?.onBleLinkState(ble,"")
        } else {
            // Connects are queued only while the application's mWindow flag is true.
            if (context.mWindow) {
                if (ble.device != null) {
                    // [已连接]
                    mBleState?.onBleLinkState(ble,"")
                    mBleStateSearch?.onBleLinkState(ble,"")
                } else {
                    // Not linked yet, so queue it; addMission ignores an item already in the list.
                    addMission(ble)
                }
            }
        }
    }

    /**
     * 任务列表
     */
    private fun addMission(item: BleItem) {
        // checkState only ever passes mBleEquip, so the list holds at most that one item.
        if (!mDataMission.contains(item)) {
            mDataMission.add(item)
            runMission()
        }
    }

    /**
     * 开始异步
     */
    private fun runMission() {
        try {
            // A non-null schedule means the queue is already being drained; the new item is taken
            // on its next 500 ms tick.
            if (mMissionSchedule == null)
                mMissionSchedule = RxTimerUtil.interval(500) {
                    when {
                        // Linked: drop pending work and stop, then null the field so a later
                        // addMission can start a fresh schedule.
                        mBleEquip.device != null -> {
                            mDataMission.clear()
                            mMissionSchedule!!.dispose()
                            mMissionSchedule = null
                        }
                        // While LinkOnline, neither branch matches, so the tick waits for a
                        // connect callback.
                        mLink == LinkNone -> when {
                            mDataMission.size > 0 -> {
                                //有动作触发
                                val bleDevice = mDataMission.removeAt(0)
                                // Set before connect so the next tick cannot start a second
                                // connect while this one is pending.
                                mLink = LinkOnline
                                /**
                                 * 连接蓝牙
                                 */
                                connect(bleDevice)
                            }
                            else -> {
                                // Idle with an empty queue: stop, and null the field so runMission
                                // can restart the schedule later.
                                mMissionSchedule!!.dispose()
                                mMissionSchedule = null
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            mDataMission.clear()
        }
    }

    /**
     * 连接操作
     */
    private fun connect(ble: BleItem) {
        /**
         * 状态
         */
        if (!BleManager.getInstance()
                .isBlueEnable) {
            // If Bluetooth is off and mWindow is true, this attempt is dropped and the slot freed;
            // with mWindow false the connect is tried anyway.
            when (context.mWindow) {
                true -> {
                    mLink = LinkNone
                    return
                }
                false -> {
                }
            }
        }
        /**
         * 开始连接
         * MAC连接
         */
        LOG.e(TAG, "连接地址 ${getMac4Content(ble.mac )} " +
                "size:${mDataMission.size}"
        )
        try {
            // The address passed here is the 12-character MAC put into colon form by
            // getMac4Content.
            BleManager.getInstance()
                .connect(
                    getMac4Content(
                        ble.mac
                    ), object : BleGattCallback() {
                        /**
                         * 开始连接 | 重连 n 次
                         */
                        override fun onStartConnect() {
                            ble.state =
                                STA_LINK_ING
                            mBleState?.onBleLinkState(ble,"")
                            mBleStateSearch?.onBleLinkState(ble,"")
                        }

                        /**
                         * 连接失败
                         */
                        override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                            // Failure: drop the proxy, free the slot, count the failure, start a
                            // scan, and mark the item failed with no device.
                            mBleProxy = null
                            mLink = LinkNone
                            mFailEquip += 1
                            startScan()
                            LOG.e(TAG, "连接失败 ${ble.mac}" + exception.toString())
                            ble.device = null
                            ble.state =
                                STA_LINK_FAIL
                            mBleState?.onBleLinkState(ble,"")
                            mBleStateSearch?.onBleLinkState(ble,"")
                        }

                        /**
                         * 连接成功
                         */
                        override fun onConnectSuccess(
                            bleDevice: BleDevice,
                            gatt: BluetoothGatt,
                            status: Int
                        ) {
                            // Freed here too; the scheduler's next tick sees device non-null,
                            // clears the queue and stops itself.
                            mLink = LinkNone
                            mFailEquip = 0
                            LOG.e(TAG, "连接成功 ${ble.mac}")
                            ble.device = bleDevice
                            ble.state =
                                STA_LINK_SUC
                            // The proxy takes the bytes of the hex mKey and is initialised before
                            // observers hear STA_LINK_SUC.
                            mBleProxy =
                                BleProxy(bleDevice, HexUtil.hexStringToBytes(mKey))
                            mBleProxy!!.init()
                            mBleState?.onBleLinkState(ble,"")
                            mBleStateSearch?.onBleLinkState(ble,"")
                        }

                        /**
                         * 断开连接
                         */
                        override fun onDisConnected(
                            isActiveDisConnected: Boolean,
                            bleDevice: BleDevice,
                            gatt: BluetoothGatt,
                            status: Int
                        ) {
                            // With device cleared, the next timer tick's checkState queues a
                            // reconnect if auto-link is on.
                            mBleProxy = null
                            mLink = LinkNone
                            LOG.e(TAG, "断开连接 ${ble.mac}")
                            ble.device = null
                            ble.state =
                                STA_LINK_BREAK
                            mBleState?.onBleLinkState(ble,"")
                            mBleStateSearch?.onBleLinkState(ble,"")
                        }
                    })

        } catch (e: Exception) {
            // The connect never started, so the link slot is freed for a later tick.
            mLink = LinkNone
            LOG.e(
                TAG,
                "错误：" + e.toString()
            )
        }
    }

    /**
     * Main observer; it also receives the empty-MAC notice from checkState.
     */
    fun setBleLinkState(state: BleLinkState) {
        this.mBleState = state
    }

    fun setBleLinkState2(state: BleLinkState) {
        this.mBleStateSearch = state
    }

    /**
     * Disconnects any linked device, clears the key, sets the new MAC and persists it. Because
     * mKey is now empty, the timer will not overwrite this MAC from preferences until init
     * supplies a key again.
     */
    fun changeMac(mac: String) {
        if (mBleEquip.device != null)
            BleManager.getInstance().disconnect(mBleEquip.device)
        mKey = ""
        mBleEquip.mac = mac
        SPUtils.getInstance().put(SP_BLE, mac)
    }

    /**
     * Example: "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6". Input of any other length, such as a
     * 17-character colon address, is returned as is.
     */
    private fun getMac4Content(mac: String): String {
        if (mac.length != 12)
            return mac
        return try {
            StringBuilder().append(mac.substring(0, 2))
                .append(":")
                .append(mac.subSequence(2, 4))
                .append(":")
                .append(mac.substring(4, 6))
                .append(":")
                .append(mac.substring(6, 8))
                .append(":")
                .append(mac.substring(8, 10))
                .append(":")
                .append(mac.substring(10, 12))
                .toString()
        } catch (e: Exception) {
            mac
        }
    }

    /**
     * Only requests the disconnect; state is cleared in the onDisConnected callback.
     */
    fun breakBle() {
        if (mBleEquip.device != null)
            BleManager.getInstance().disconnect(mBleEquip.device)
    }


    fun startScan() {
        try {
            // An empty array leaves scanning unfiltered by service when BleConstact.server is
            // empty.
            var uuids: Array<UUID> = arrayOf()
            val serverUuids = BleConstact.server
            if (!TextUtils.isEmpty(serverUuids)) {
                uuids = arrayOf(
                    UUID.fromString(serverUuids)
                )
            }
            // Any error while building or applying the rule is swallowed, and the scan below is
            // still attempted.
            val scanRuleConfig = BleScanRuleConfig.Builder()
                .setServiceUuids(uuids)
                .setDeviceName(true, "")
                .setDeviceMac("")
                .setAutoConnect(false)      // 连接时的autoConnect参数，可选，默认false
                .setScanTimeOut(5000).build()

            BleManager.getInstance()
                .initScanRule(scanRuleConfig)
        } catch (e: Exception) {
        }
        if (!BleManager.getInstance()
                .isSupportBle) {
            return
        }

        // If Bluetooth is off, ask to enable it and return; this method does not retry the scan.
        if (!BleManager.getInstance()
                .isBlueEnable) {
            BleManager.getInstance()
                .enableBluetooth()
            return
        }
        try {
            BleManager.getInstance()
                .scan(object : BleScanCallback() {
                    override fun onScanFinished(scanResultList: List<BleDevice>) {
                    }

                    override fun onScanStarted(success: Boolean) {
                    }

                    override fun onLeScan(bleDevice: BleDevice?) {
                        HexUtil.formatHexString(bleDevice!!.scanRecord, false)
                    }

                    @SuppressLint("NewApi")
                    override fun onScanning(bleDevice: BleDevice) {
                    }
                })

        } catch (e: Exception) {
            LOG.e(TAG, "蓝牙扫描 失败 $e")
        }
    }

    /**
     * Returns false when Bluetooth is off (after asking to enable it), when the adapter reports
     * disabled, or when location is granted on API 23+ but GPS is off. Otherwise it returns true,
     * including when permissions are denied or an exception occurs.
     */
    fun checkPermissions(mActivity: Activity): Boolean {
        try {
            LOG.e(TAG, "检测权限")
            if (!BleManager.getInstance().isBlueEnable) {
                //去检测蓝牙
                BleManager.getInstance().enableBluetooth()
                return false
            }
            val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!bluetoothAdapter.isEnabled()) {
                return false
            } else {
                val permissionDeniedList = ArrayList<String>()
                for (permission: String in arrayOf(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                ) {
                    val permissionCheck: Int =
                        ContextCompat.checkSelfPermission(mActivity, permission)
                    LOG.e(TAG, "检测权限 $permissionCheck")
                    // Only a granted ACCESS_FINE_LOCATION leads to action: the GPS check on API
                    // 23+, then startScan. Other granted permissions pass with no effect.
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        when (permission) {
                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!checkGPSIsOpen()) {
                                        return false
                                    }
                                }
                                startScan()
                            }
                        }
                    } else {
                        permissionDeniedList.add(permission)
                    }
                }
            }
        } catch (e: Exception) {
            LOG.e(TAG, "检测权限异常 $e")
        }
        return true
    }

    /**
     * GPS是否开启
     */
    private fun checkGPSIsOpen(): Boolean {
        // Checks only the GPS provider; network location does not count as open.
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    var dialog: AlertDialog? = null
    /**
     * Set on connect success and cleared on failure and on disconnect, so it is non-null only
     * while linked.
     */
    var mBleProxy: BleProxy? = null

}
