/*
 * Wraps a single string param, so data class equality and copy depend only on it.
 */
package com.melvilor.smartcar.bean

data class JsonConfigTire(
    val param: String,
)
