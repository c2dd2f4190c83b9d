package com.melvilor.smartcar.http

/**
 * One entry of a send-order reply, pairing a command number with its returned message.
 */
data class DataSendOrder(
    val CmdNo: String,
    val ReturnMsg: String
)
