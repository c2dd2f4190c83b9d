package com.melvilor.smartcar.bean

/**
 * Tire thresholds; the trailing comma after LowPressure requires Kotlin 1.4 or later.
 */
data class DataTireParam(
    val Conversionrate: Double,
    val HighPressure: Double, //设定高压
    val HighTem: Double, //设定高温
    val LowPressure: Double, //设定低压
)
