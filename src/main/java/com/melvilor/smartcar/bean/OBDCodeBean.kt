/*
 * Groups DataOBDCode entries and ObdSy system summaries with a numeric fraction, info text and
 * error fields.
 */
package com.melvilor.smartcar.bean

data class OBDCodeBean(
    val data: ArrayList<DataOBDCode>,
    val err: String,
    val errorCode: String,
    val errorDescribe: String,
    val fraction: Int,
    val info: String,
    val obdSys: ArrayList<ObdSy>,
    val success: String
)
