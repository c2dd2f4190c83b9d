/*
 * Holds an untyped data list, an Int error code, and string description and success fields.
 */
package com.melvilor.smartcar.bean

data class RegisterBean(
    val data: List<Any>,
    val errorCode: Int,
    val errorDescribe: String,
    val success: String
)
