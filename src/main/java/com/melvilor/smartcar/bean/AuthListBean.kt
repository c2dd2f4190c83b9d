/*
 * Response listing DataAuthList entries with string error code, description and success.
 */
package com.melvilor.smartcar.bean

data class AuthListBean(
    val data: List<DataAuthList>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
