/*
 * Holds one record parsed by Gson from JSON, where each property name is its JSON key unless
 * @SerializedName maps it from another.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

/**
 * Values stay in their wire form: distance, speed and fuel figures are strings, and
 * totalSpeedoverSeconds, typed Any, holds whatever JSON value Gson reads.
 */
data class RowTrackHis(
    @SerializedName("BeginTime") val beginTime: Long,
    @SerializedName("EndTime") val endTime: Long,
    val IdlingTime: Int,
    val brakeTimes: Int,
    val btime: String,
    val coulometric: Int,
    val distance: String,
    val driveTime: Double,
    val emergencyBrakeTimes: Int,
    val emergencySpeedupTimes: Int,
    val etime: String,
    val fraction: Double,
    val fuelHKM: String,
    val jsType: Int,
    val maxEngRPM: Int,
    val maxTempc: Int,
    val maxspeed: String,
    val overtimeDriverMinutes: Int,
    val powerv: Double,
    val random: String,
    val speed: String,
    val speedupTimes: Int,
    val strokeTime: String,
    val totalSpeedoverSeconds: Any,
    val totalfuelUsed: String
)
