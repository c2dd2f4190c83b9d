/*
 * Wraps a list of DataTrackBack with string fields for error code, description and success.
 */
package com.melvilor.smartcar.bean

data class TrackBackBean(
    val data: List<DataTrackBack>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
