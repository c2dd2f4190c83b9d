package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

//车辆信息
data class DataCarMsg2(
    @SerializedName("State") val state: String
)
