/*
 * Command message fields: identifiers, type codes, message text and success.
 */
package com.melvilor.smartcar.bean

/**
 * With platenumber typed Any, Gson keeps whatever JSON type arrives.
 */
data class ConfigBean(
    val IsReceive: Boolean,
    val cmdNo: String,
    val cmdtype: String,
    val macid: String,
    val mactype: Int,
    val message: String,
    val platenumber: Any,
    val success: String,
    val type: Int,
    val user_id: String
)
