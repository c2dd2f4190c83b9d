package com.melvilor.smartcar.bean

/**
 * Lat and Lng are Double coordinates, and Radius and Height are whole numbers. MapType is Any, so
 * its type is not fixed.
 */
data class DataMapFence(
    val FenceName: String,
    val Height: Int,
    val Id: String,
    val Lat: Double,
    val Lng: Double,
    val MacId: String,
    val MapType: Any,
    val Radius: Int,
    val Status: Int,
    val UserId: String
)
