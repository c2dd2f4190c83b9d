package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

/**
 * 行驶轨迹返回
 */
data class DataTrackBack(@SerializedName("Point") val point: String)
