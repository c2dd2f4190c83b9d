package com.melvilor.smartcar.bean

/**
 * One tire's reading; Pressure and Temp are numeric, while TempA and TempB are kept as strings.
 * Status fields are plain Int codes.
 */
data class DataTire(
    val AddTime: String,
    val AerifyStatus: Int,
    val BtyStatus: Int,
    val LElState: Int,
    val PINcode: String,
    val Pressure: Double,
    val PressureStatus: Int,
    val Remarks: String,
    val SensorState: Int,
    val Temp: Double,
    val TempA: String,
    val TempB: String,
    val TempStatus: Int,
    val TyreNumber: String
)
