package com.melvilor.smartcar.bean

/**
 * 行驶轨迹返回
 */
data class DataTrackBack(val Point: String)
