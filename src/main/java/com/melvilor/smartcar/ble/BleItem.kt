package com.melvilor.smartcar.ble

import com.clj.fastble.data.BleDevice

/**
 * The device to link: its MAC, the linked device (null while not linked) and the link state (STA_LINK_*).
 */
class BleItem(var mac: String, var device: BleDevice?) {
    /**
     * Every new item starts unlinked; the caller updates state and device.
     */
    var state = STA_LINK_NONE
}
