/*
 * Enum of two pressure units, bar and psi, with ordinals 0 and 1.
 */
package com.melvilor.smartcar.bean

enum class PressureType(){bar,psi}
