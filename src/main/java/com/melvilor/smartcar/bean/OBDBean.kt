/*
 * Wraps a list of OBDData entries with a success flag and error details.
 */
package com.melvilor.smartcar.bean

data class OBDBean(val data: List<OBDData>, val errorCode: String, val errorDescribe: String, val success: String)
