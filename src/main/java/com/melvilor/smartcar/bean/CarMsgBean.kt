/*
 * Pairs a Key with untyped groups and nested record lists.
 */
package com.melvilor.smartcar.bean

data class CarMsgBean(
    val groups: List<Any>,
    val key: Key,
    val records: List<List<Any>>
)
