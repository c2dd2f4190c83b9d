/*
 * Holds one vehicle status record deserialised by Gson, keeping each value as text or an untyped
 * value without conversion.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

data class CarJsonBean(
    val AccState: String,
    @SerializedName("BackBoxDoor") val backBoxDoor: Any,
    val BigLight: Any,
    val DateTime: String,
    @SerializedName("DoorLock") val doorLock: Any,
    val GpsCount: String,
    val GsmLevel: String,
    @SerializedName("HYDoor") val hyDoor: Any,
    @SerializedName("HZDoor") val hzDoor: Any,
    val Mil: String,
    val PowerV: String,
    val ProtectState: String,
    @SerializedName("QYDoor") val qyDoor: Any,
    @SerializedName("QZDoor") val qzDoor: Any,
    val Speed: String,
    @SerializedName("ZQMC") val zqmc: String,
    @SerializedName("YQMC") val yqmc: String,
    @SerializedName("ZHMC") val zhmc: String,
    @SerializedName("YHMC") val yhmc: String
)
