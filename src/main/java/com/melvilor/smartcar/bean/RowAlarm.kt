/*
 * Holds one alarm record as read-only values, with gps_time and send_time as Long and speed as
 * String.
 */
package com.melvilor.smartcar.bean

/**
 * Equality, hashing and copy compare all fifteen properties by value.
 */
data class RowAlarm(
    val classifyDescribe: Int,
    val course: Int,
    val gps_status: String,
    val gps_time: Long,
    val id: String,
    val jingdu: Double,
    val macid: String,
    val macname: String,
    val send_time: Long,
    val speed: String,
    val status: Int,
    val type_id: Int,
    val user_id: String,
    val user_name: String,
    val weidu: Double
)
