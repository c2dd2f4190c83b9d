/*
 * Same envelope, but data is a List of Any, so its elements have no declared type.
 */
package com.melvilor.smartcar.bean

data class TireSetBean(
    val data: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
