/*
 * Holds one fence record; @SerializedName binds capitalised keys like Lat and Radius to camelCase
 * properties.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

/**
 * MapType is Any, so it needs runtime type checks before use.
 */
data class DataMapFence(
    @SerializedName("FenceName") val fenceName: String,
    val Height: Int,
    @SerializedName("Id") val id: String,
    @SerializedName("Lat") val lat: Double,
    @SerializedName("Lng") val lng: Double,
    val MacId: String,
    val MapType: Any,
    @SerializedName("Radius") val radius: Int,
    @SerializedName("Status") val status: Int,
    val UserId: String
)
