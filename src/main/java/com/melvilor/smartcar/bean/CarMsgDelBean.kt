/*
 * Response envelope: a DataCarMsgDel list plus string error and success fields.
 */
package com.melvilor.smartcar.bean

data class CarMsgDelBean(
    val data: List<DataCarMsgDel>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
