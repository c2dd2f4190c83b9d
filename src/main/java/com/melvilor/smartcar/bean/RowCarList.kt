/*
 * Holds thirteen read-only values compared by value: gpstime, server_time and updtime as Long, the
 * rest as String.
 */
package com.melvilor.smartcar.bean

data class RowCarList(
    val blockdate: String,
    val defenceStatus: String,
    val fullName: String,
    val gpstime: Long,
    val macName: String,
    val macid: String,
    val objectid: String,
    val offline: String,
    val platenumber: String,
    val server_time: Long,
    val sim: String,
    val speed: String,
    val updtime: Long
)
