package com.melvilor.smartcar.bean

/**
 * Every field is a raw string or an untyped value, so callers must parse numbers such as Speed,
 * PowerV or GpsCount themselves.
 */
data class CarJsonBean(
    val AccState: String,
    val BackBoxDoor: Any,
    val BigLight: Any,
    val DateTime: String,
    val DoorLock: Any,
    val GpsCount: String,
    val GsmLevel: String,
    val HYDoor: Any,
    val HZDoor: Any,
    val Mil: String,
    val PowerV: String,
    val ProtectState: String,
    val QYDoor: Any,
    val QZDoor: Any,
    val Speed: String,
    val ZQMC: String,
    val YQMC: String,
    val ZHMC: String,
    val YHMC: String
)
