/*
 * One page of Row results with paging totals, sort and direction strings.
 */
package com.melvilor.smartcar.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys like "pager.pageNo" literally as flat names, not nested objects.
 */
data class CheckCarBean(
    val direction: String,
    @SerializedName("pager.pageNo")
    val pager_pageNo: Int,
    @SerializedName("pager.totalPags")
    val pager_totalPags: Int,
    @SerializedName("pager.totalRows")
    val pager_totalRows: Int,
    val rows: List<Row>,
    val sort: String
)
