/*
 * Has the same four fields as ForgetBean, and data class equality compares all of them.
 */
package com.melvilor.smartcar.bean

data class GetCodeBean(
    val data: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
