/*
 * Holds a single user_id string.
 */
package com.melvilor.smartcar.bean

data class DataAddCar(
    val user_id: String
)
