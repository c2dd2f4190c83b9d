/*
 * Holds one paged track-message response, carrying regular rows alongside a separate stop-row
 * list, each typed differently.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

data class TrackMsgBean(
    val direction: String,
    @SerializedName("pager.pageNo")
    val pager_pageNo: Int,
    @SerializedName("pager.totalPags")
    val pager_totalPags: Int,
    @SerializedName("pager.totalRows")
    val pager_totalRows: Int,
    val rows: List<Row>,
    val sort: String,
    val stoprows: List<StoprowTrack>
)
