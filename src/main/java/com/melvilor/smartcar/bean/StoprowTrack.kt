/*
 * Holds one track record with each coordinate in two forms, a whole-number lat, laty, lon and lonx
 * plus fractional latex and lonex, alongside mileage, speed and time strings; fields typed Any
 * accept a value of any type.
 */
package com.melvilor.smartcar.bean

data class StoprowTrack(
    val endtime: String,
    val holdname: Any,
    val lat: Int,
    val latex: Double,
    val laty: Int,
    val lon: Int,
    val lonex: Double,
    val lonx: Int,
    val mileage: Int,
    val objectid: Int,
    val objectname: Any,
    val objecttype: Any,
    val othervalue: Any,
    val parentid: Any,
    val position: String,
    val speed: Int,
    val summileage: Any,
    val totaldate: String,
    val trackid: Int,
    val tracktype: Int,
    val trackvalue: String
)
