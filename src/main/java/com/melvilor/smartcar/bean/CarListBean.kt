package com.melvilor.smartcar.bean

/**
 * 车辆列表数据
 */

data class CarListBean(
    val errorCode: String,
    val errorDescribe: String,
    val rows: List<RowCarList>,
    val success: String
)
