/*
 * Holds one response: a data list plus error code, error description and success strings.
 */
package com.melvilor.smartcar.bean

data class ForgetBean(
    val data: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
