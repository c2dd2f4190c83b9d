/*
 * Holds one immutable record of thirteen Int and five String values, with no logic of its own.
 */
package com.melvilor.smartcar.bean

/**
 * Being a data class, equality, hashCode, toString and copy all use every constructor field.
 */
data class RowTrack(
    val al: Int,
    val di: Int,
    val gf: Int,
    val gt: String,
    val hid: Int,
    val hn: String,
    val lo: Int,
    val logo: Int,
    val lt: Int,
    val lx: Int,
    val ly: Int,
    val mi: Int,
    val ms: Int,
    val obn: String,
    val oid: Int,
    val ov: String,
    val rt: String,
    val sd: Int

)
