/*
 * Untyped data list with string error code, description and success.
 */
package com.melvilor.smartcar.bean

data class AuthAddBean(
    val data: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
