/*
 * Groups tire entries under pos_main as nested lists; list stays null until assigned.
 */
package com.melvilor.smartcar.bean

data class TireItemBean(
    var pos_main: Int = 0,
    var list: ArrayList<ArrayList<TireListItemBean>>? = null
)
