package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

/**
 * Field names (or @SerializedName) match the server's JSON keys exactly; changing a key breaks parsing.
 * AddTime, StartTime and EndTime are Long timestamps.
 */
data class DataAuthList(
    val AddTime: Long,
    val Authorized: String,
    @SerializedName("AuthorizedName") val authorizedName: String,
    val CustId: String,
    val CustName: String,
    @SerializedName("EmpowerId") val empowerId: String,
    @SerializedName("EndTime") val endTime: Long,
    @SerializedName("EquipmentId") val equipmentId: String,
    val FunctionList: List<Int>,
    val IsExpire: Int,
    @SerializedName("Macid") val macid: String,
    @SerializedName("PlateNumber") val plateNumber: String,
    val StartTime: Long,
    @SerializedName("VehicleName") val vehicleName: String
)
