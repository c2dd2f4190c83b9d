/*
 * Holds one track-history response: totals and averages arrive as strings, the oil price as a
 * Double, plus per-row history entries.
 */
package com.melvilor.smartcar.bean

data class TrackHisBean(
    val avgFuel: String,
    val errorCode: String,
    val errorDescribe: String,
    val oilPrice: Double,
    val rows: List<RowTrackHis>,
    val success: String,
    val totalCoulometric: String,
    val totalDriveTime: String,
    val totalfuel: String,
    val totalmil: String
)
