package com.melvilor.smartcar.bean

/**
 * 胎压信息
 */
data class DataTireMsg(
    val HighPressure: Double, //设定高压
    val HighTem: Double, //高温
    val LowPressure: Double, //设定低压
    val PlateNumber: String, //车牌号
    val Tires: Tires
)
