/*
 * Has the same eight fields as RightBackTire but is a separate type, so instances of the two never
 * compare equal.
 */
package com.melvilor.smartcar.bean

data class  RightFrontTire(
    val AerifyStatus: Int,
    val BtyStatus: Int,
    val LElState: Int,
    val Pressure: Double,
    val PressureStatus: Int,
    val SensorState: Int,
    val Temp: Double,
    val TempStatus: Int
)
