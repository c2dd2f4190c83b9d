/*
 * Holds one parsed response whose only field is a success flag.
 */
package com.melvilor.smartcar.bean

data class SaveBean(
    val success: Boolean
)
