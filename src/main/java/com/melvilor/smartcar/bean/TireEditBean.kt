/*
 * Response wrapper whose success flag and errorCode are strings, with untyped data entries.
 */
package com.melvilor.smartcar.bean

data class TireEditBean(
    val data: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
