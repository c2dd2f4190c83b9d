/*
 * Gson model for one CmdNo and ReturnMsg entry in a reply.
 */
package com.melvilor.smartcar.http

import com.google.gson.annotations.SerializedName

data class DataSendOrder(
    @SerializedName("CmdNo") val cmdNo: String,
    @SerializedName("ReturnMsg") val returnMsg: String
)
