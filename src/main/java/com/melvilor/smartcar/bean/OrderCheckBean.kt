/*
 * Immutable holder of DataCheckOrder records plus string error and success fields.
 */
package com.melvilor.smartcar.bean

data class OrderCheckBean(
    val data: List<DataCheckOrder>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
