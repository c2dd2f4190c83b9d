/*
 * Holds one string, bleRootKey, as an immutable data-class value.
 */
package com.melvilor.smartcar.bean

data class DataBlueKey(
    val bleRootKey: String
)
