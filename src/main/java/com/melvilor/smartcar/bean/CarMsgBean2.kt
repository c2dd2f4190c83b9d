/*
 * Response envelope: a DataCarMsg2 list plus string error and success fields.
 */
package com.melvilor.smartcar.bean

data class CarMsgBean2(
    val data: List<DataCarMsg2>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
