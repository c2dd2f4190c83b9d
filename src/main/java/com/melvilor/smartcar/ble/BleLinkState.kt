/*
 * Declares a single callback that receives a BleItem and a message string.
 */
package com.melvilor.smartcar.ble

interface BleLinkState {
    fun onBleLinkState(ble:BleItem,  msg:String)
}
