/*
 * Holds one page of per-day track history, with paging fields, sort settings, two parallel-looking
 * lists and the row entries.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

data class TrackHisDayBean(
    val categories: List<String>,
    val data: List<Int>,
    val direction: String,
    @SerializedName("pager.pageNo")
    val pager_pageNo: Int,
    @SerializedName("pager.totalPags")
    val pager_totalPags: Int,
    @SerializedName("pager.totalRows")
    val pager_totalRows: Int,
    val rows: List<RowHisDay>,
    val sort: String
)
