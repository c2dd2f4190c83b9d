/*
 * One tire entry placed by pos_main and pos_sub; every field is mutable, defaulting to empty or
 * zero.
 */
package com.melvilor.smartcar.bean

data class TireListItemBean(
    var id: String = "",
    var des: String = "",
    var pos_main: Int = 0,
    var pos_sub: Int = 0
)
