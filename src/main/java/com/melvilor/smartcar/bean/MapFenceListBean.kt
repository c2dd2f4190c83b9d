/*
 * Same envelope as MapFenceBean, except data is typed as a list of DataMapFence entries.
 */
package com.melvilor.smartcar.bean

data class MapFenceListBean(
    val `data`: List<DataMapFence>,
    val errorCode: String,
    val errorDescribe: String,
    val success: String
)
