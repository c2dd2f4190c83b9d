/*
 * Wraps a list of DataTireMsg with string fields for error code, error description and success.
 */
package com.melvilor.smartcar.bean

data class TireMsgBean(
    val data: List<DataTireMsg>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
