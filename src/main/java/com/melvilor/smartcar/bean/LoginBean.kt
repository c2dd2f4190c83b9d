/*
 * Read-only login reply fields; success is kept as a String, while errorCode and grade are Int.
 */
package com.melvilor.smartcar.bean

data class LoginBean(
    val LoginType: String,
    val errorCode: Int,
    val grade: Int,
    val id: String,
    val mds: String,
    val msg: String,
    val success: String
)
