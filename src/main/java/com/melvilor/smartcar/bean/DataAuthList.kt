package com.melvilor.smartcar.bean

/**
 * Field names match the server's JSON keys exactly, so renaming a property breaks parsing.
 * AddTime, StartTime and EndTime are Long timestamps.
 */
data class DataAuthList(
    val AddTime: Long,
    val Authorized: String,
    val AuthorizedName: String,
    val CustId: String,
    val CustName: String,
    val EmpowerId: String,
    val EndTime: Long,
    val EquipmentId: String,
    val FunctionList: List<Int>,
    val IsExpire: Int,
    val Macid: String,
    val PlateNumber: String,
    val StartTime: Long,
    val VehicleName: String
)
