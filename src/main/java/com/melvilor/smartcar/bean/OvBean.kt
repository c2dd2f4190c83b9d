/*
 * Immutable holder of fifteen Int fields; as a data class it gets value-based equals, hashCode and
 * copy.
 */
package com.melvilor.smartcar.bean

data class OvBean(
    val dmi: Int,
    val gps: Int,
    val gsm: Int,
    val k: Int,
    val m: Int,
    val mdt: Int,
    val mi: Int,
    val mst: Int,
    val mt: Int,
    val otd1: Int,
    val t: Int,
    val tv: Int,
    val volt: Int,
    val statusex: Int,
    val v: Int
)
