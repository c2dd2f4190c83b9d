/*
 * Immutable holder of Double Pressure and Temp values alongside six Int status fields.
 */
package com.melvilor.smartcar.bean

data class  RightBackTire(
    val AerifyStatus: Int,
    val BtyStatus: Int,
    val LElState: Int,
    val Pressure: Double,
    val PressureStatus: Int,
    val SensorState: Int,
    val Temp: Double,
    val TempStatus: Int
)
