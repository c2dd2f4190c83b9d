/*
 * Holds one tire's sensor reading as read by Gson. Each @SerializedName maps a capitalized JSON
 * key to a lowercase property, while unannotated fields keep their capitalized names as keys.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

data class DataTire(
    val AddTime: String,
    @SerializedName("AerifyStatus") val aerifyStatus: Int,
    @SerializedName("BtyStatus") val btyStatus: Int,
    @SerializedName("LElState") val lElState: Int,
    val PINcode: String,
    @SerializedName("Pressure") val pressure: Double,
    val PressureStatus: Int,
    val Remarks: String,
    @SerializedName("SensorState") val sensorState: Int,
    @SerializedName("Temp") val temp: Double,
    val TempA: String,
    val TempB: String,
    val TempStatus: Int,
    val TyreNumber: String
)
