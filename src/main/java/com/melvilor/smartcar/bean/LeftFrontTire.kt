/*
 * Same fields and types as LeftBackTire, yet a separate data class, so the generated equals never
 * treats the two as equal.
 */
package com.melvilor.smartcar.bean

data class LeftFrontTire(
    val AerifyStatus: Int,
    val BtyStatus: Int,
    val LElState: Int,
    val Pressure: Double,
    val PressureStatus: Int,
    val SensorState: Int,
    val Temp: Double,
    val TempStatus: Int
)
