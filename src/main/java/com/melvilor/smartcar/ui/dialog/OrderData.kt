/*
 * Pairs a recognized message with the order key that dealMsg dispatches on.
 */
package com.melvilor.smartcar.ui.dialog

data class OrderData (
        val msg :String ,
        val order :String
)
