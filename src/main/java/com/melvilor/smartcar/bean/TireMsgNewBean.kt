/*
 * Same four-field shape as TireMsgBean, except that its list holds DataTire elements.
 */
package com.melvilor.smartcar.bean

data class TireMsgNewBean(
    val data: List<DataTire>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
