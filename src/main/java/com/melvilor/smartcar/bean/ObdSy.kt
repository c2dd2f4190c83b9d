/*
 * Pairs a system id and title with an integer obdCount.
 */
package com.melvilor.smartcar.bean

data class ObdSy(
    val obdCount: Int,
    val obdTitle: String,
    val sysId: String
)
