package com.melvilor.smartcar.bean

/**
 * 故障码详情
 */
data class DataOBDCode(
    val obdcode: String,
    val obdcodestr: String,
    val obddescription: String, //故障码的中文描述
    val obddescription_en: String, //英文描述
    val sysId: String
)
