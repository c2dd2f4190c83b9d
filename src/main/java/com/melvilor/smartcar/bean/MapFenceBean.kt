/*
 * Fence reply envelope whose data list is typed List<Any>, so elements need a cast before use.
 */
package com.melvilor.smartcar.bean

data class MapFenceBean(
    val `data`: List<Any>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
