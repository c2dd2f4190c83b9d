/*
 * Response carrying added-car entries with string error code, description and success.
 */
package com.melvilor.smartcar.bean

data class AddCarBean(
    val data: List<DataAddCar>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
