package com.melvilor.smartcar.bean

//车辆信息
data class DataCarMsg2(
    val State: String
)
