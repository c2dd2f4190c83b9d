/*
 * Reply envelope whose data list holds DataSendOrder entries; status fields are strings.
 */
package com.melvilor.smartcar.http

data class SendOrderBean(
    val data: List<DataSendOrder>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
