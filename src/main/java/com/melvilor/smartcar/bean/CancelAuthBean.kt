/*
 * Response with an untyped data list and string error and success fields.
 */
package com.melvilor.smartcar.bean

data class CancelAuthBean(
    val data: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
