/*
 * Holds a message string together with an integer newid value.
 */
package com.melvilor.smartcar.bean

data class OrderBean(val message: String, val newid: Int)
