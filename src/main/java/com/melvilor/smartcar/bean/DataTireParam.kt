/*
 * Tire alarm thresholds plus a conversion rate; @SerializedName maps each capitalized JSON key
 * onto a lowercase property.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

data class DataTireParam(
    @SerializedName("Conversionrate") val conversionrate: Double,
    @SerializedName("HighPressure") val highPressure: Double, //设定高压
    @SerializedName("HighTem") val highTem: Double, //设定高温
    @SerializedName("LowPressure") val lowPressure: Double, //设定低压
)
