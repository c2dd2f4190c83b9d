/*
 * Holds one displayed reading as a string, along with a lower and upper bound. getTemp compares
 * the reading to those bounds, and color maps the result to a colour resource.
 */
package com.melvilor.smartcar.bean

import com.melvilor.smartcar.R
import java.text.DecimalFormat

class ObdCusBean(
    var title: String = "",
    var unit: String = "",
    var desL: Float = -1f,
    var desR: Float = -1f,
    var isFloat: Boolean = false
) {//是否保留一位小数
    val df0 = DecimalFormat("0")
    val df1 = DecimalFormat("0.0")
    var value: String = "0"

    var content: String = ""
    val color: Int
        get() {
            return when (getTemp()) {
                0 -> R.color.white
                1 -> R.color.obd_blue2
                else -> R.color.obd_red
            }
        }
    var type: Int? = 1
    /**
     * Returns 0 when either bound is -1 or value fails to parse, 1 below desL and 2 above desR;
     * for example, value "3.5" with bounds 1 to 3 gives 2.
     */
    fun getTemp(): Int {
        try {
            val v = value.toFloat()
            return if (desL == -1f || desR == -1f) {
                0
            } else if (v < desL) {
                1
            } else if (v > desR) {
                2
            } else
                0
        } catch (e: Exception) {
            return 0
        }
    }

    fun getDesRs(): String? {
        return if (isFloat) df1.format(desR) else df0.format(desR)
    }

    fun getDesLs(): String? {
        return if (isFloat) df1.format(desL) else df0.format(desL)
    }
}
