/*
 * Wraps a mutable integer order code, matched against three companion values.
 */
package com.melvilor.smartcar.bean.event

class MainEvent(var order: Int) {

    companion object {
        val Order_Get_State = 0
        var Order_Link = 1
            private set
        var Order_Break = 2
            private set
    }
}
