/*
 * Groups CmdNo, a Boolean Status and an untyped Any ResponseMsg.
 */
package com.melvilor.smartcar.bean

data class DataCheckOrder(
    val CmdNo: String,
    val ResponseMsg: Any,
    val Status: Boolean
)
