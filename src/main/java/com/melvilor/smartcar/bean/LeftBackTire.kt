/*
 * Read-only snapshot of one tire: pressure and temperature as Double, each status or state as an
 * Int code.
 */
package com.melvilor.smartcar.bean

data class LeftBackTire(
    val AerifyStatus: Int,
    val BtyStatus: Int,
    val LElState: Int,
    val Pressure: Double,
    val PressureStatus: Int,
    val SensorState: Int,
    val Temp: Double,
    val TempStatus: Int
)
