/*
 * Paged alarm result: a row list, a boolean success flag and a total count.
 */
package com.melvilor.smartcar.bean

data class AlarmBean(
    val rows: List<RowAlarm>,
    val success: Boolean,
    val total: Int
)
