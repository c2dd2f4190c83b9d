/*
 * Pairs a list of DataTireParam with string fields for error code, description and success.
 */
package com.melvilor.smartcar.bean

data class TireParamBean(
    val data: List<DataTireParam>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
