/*
 * Response listing DataBlueKey entries with string error code, description and success.
 */
package com.melvilor.smartcar.bean

data class BlueKeyBean(
    val data: List<DataBlueKey>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
