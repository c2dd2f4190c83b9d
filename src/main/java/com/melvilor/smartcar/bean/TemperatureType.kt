/*
 * Two temperature scales; name() and valueOf() use these lowercase constant names exactly as
 * written.
 */
package com.melvilor.smartcar.bean

enum class TemperatureType {
    fahrenheit,
    centigrade
}
