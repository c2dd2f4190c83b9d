/*
 * Formats durations, speeds and mileages as text with an optional prefix and unit, estimates
 * range, and turns a pack voltage into a battery percentage. getPowerPrecent picks one of two
 * voltage tables by kind. Each table first divides the pack voltage by a unit count derived from
 * kindSingle1 or kindSingle2, then maps the result into ten-point bands through caluelatePrecent.
 * kindSingle1 and kindSingle2 are mutable shared state, so changing them alters every later
 * percentage.
 */
package com.melvilor.smartcar.weigth

import java.text.DecimalFormat

object CaluelateUtils {
    var kindSingle1 = 3.7f
    var kindSingle2 = 12.0f
    var kind1 = 0.185f
    var kind2 = 0.165f

    /**
     * Turns seconds into text, and after=false drops the unit letters. For example, 3725 gives
     * 3725/3600=1 hour and (3725%3600)/60=2 minutes, so the result is before+"1h2m". The hours
     * branch drops the seconds.
     */
    fun getDate(vS: Int,before:String,after:Boolean=true): String {
        val s = if (after)"s" else ""
        val m = if (after)"m" else ""
        val h = if (after)"h" else ""
        var text = "暂无数据"
        try {
            text = when {
                vS == 0 -> "${before}0$s"
                vS < 60 -> "$before$vS$s"
                // For example, 125 gives "2m5s" and 120 gives "2m", because a zero remainder adds
                // nothing.
                vS < (60 * 60) -> {
                    "$before${vS / 60}$m${if (vS % 60 == 0) "" else "${vS % 60}$s"}"
                }
                else -> {
                    "$before${vS/60/60}$h${if ((vS % 3600) / 60 == 0) "" else "${(vS % 3600) / 60}$m"}"
                }
            }
        } catch (e: Exception) {
        }
        return text
    }

    fun getSpeed(m10: Double,before:String,after:Boolean=true): String {
        val dis = "km/h"
        var text = "暂无数据"
        try {
            // The "#.#" pattern keeps at most one decimal place and drops a trailing ".0".
            text = "$before${DecimalFormat("#.#").format(m10)}${if (after)dis else ""}"
        } catch (e: Exception) {}
        return text
    }
    fun getMileage(m10: Int,before:String,after:Boolean=true): String {
        val km = "km"
        var text = "暂无数据"
        try {
            // The input is in hundredths of a kilometre, so 1234 becomes 12.34 and prints as
            // "12.3km".
            text = "$before${DecimalFormat("#.#").format((m10/100f))}${if (after)km else ""}"
        } catch (e: Exception) {}
        return text
    }

    /**
     * 转成二进制
     */
    fun toBinary(num: Int, digits: Int): String {
        // ORing in 1 shl digits adds a leading bit, so leading zeros survive, and substring(1)
        // then strips that bit. For example, num=5 and digits=4 give 21, which is "10101" and
        // becomes "0101". The width is digits only when num < 2^digits.
        return Integer.toBinaryString(1 shl digits or num).substring(1)
    }


    //预估还能跑多少里程
    fun getCurMileage(curPow: Int, totalMileage: Float): String {
        // The full-charge range is scaled by the percentage: 40 km at 55 gives 22.
        if (totalMileage == 0f || curPow == 0) return "0"
        return DecimalFormat("#.#").format(totalMileage * (curPow.toFloat() / 100))
    }

    /**
     * 根据查询的默认电量，获取电量百分比
     */
    fun getPowerPrecent(maxVol: Float, curVol: Float, kind: Float): Int {
        // Only kind exactly 1f selects the first table, and any other value uses the second.
        return if (kind == 1f) getKind1Precent(maxVol,curVol)
        else getkind2Precent(maxVol, curVol)
    }

    private fun getKind1Precent(maxvol: Float, vol: Float): Int {
        // This rounds up maxvol/kindSingle1. For example, 48/3.7≈12.97 gives 12+1=13, and curPower
        // is vol/13. A maxvol of 0 makes the divisor 0, no band matches, and the result is 5.
        val max = (maxvol / kindSingle1).toInt() + if (maxvol % kindSingle1 == 0f) 0 else 1
        val curPower = vol / max

        return when {
            // The bands share endpoints and are checked top-down, so a boundary such as 3.97 takes
            // the higher band at its base (90). For example, 3.92 is (3.92-3.87)/0.10×10=5 into
            // its band, which gives 85.
            curPower >= 4.2f && curPower <= 999f -> 100//完全充满
            curPower >= 3.97f && curPower <= 4.2f -> 90+caluelatePrecent(4.2F,3.97f,curPower)//90%-100%
            curPower >= 3.87f && curPower <= 3.97f -> 80+caluelatePrecent(3.97f,3.87f,curPower)//80%-90%
            curPower >= 3.79f && curPower <= 3.87f -> 70+caluelatePrecent(3.87f,3.79f,curPower)//70%-80%
            curPower >= 3.73f && curPower <= 3.79f -> 60+caluelatePrecent(3.79f,3.73f,curPower)//60%-70%
            curPower >= 3.68f && curPower <= 3.73f -> 50+caluelatePrecent(3.73f,3.68f,curPower)//50%-60%
            curPower >= 3.65f && curPower <= 3.68f -> 40+caluelatePrecent(3.68f,3.65f,curPower)//40%-50%
            curPower >= 3.62f && curPower <= 3.65f -> 30+caluelatePrecent(3.65f,3.62f,curPower)//30%-40%
            curPower >= 3.58f && curPower <= 3.62f -> 20+caluelatePrecent(3.62f,3.58f,curPower)//20%-30%
            curPower >= 3.51f && curPower <= 3.58f -> 10+caluelatePrecent(3.58f,3.51f,curPower)//10%-20%
            // The lowest band spans only five points. Anything below 3.42 or above 999 yields 5.
            curPower >= 3.42f && curPower <= 3.51f -> 5+caluelatePrecent(3.51f,3.42f,curPower,5f)//5%-10%
            else -> 5
        }
    }
    private fun getkind2Precent(maxvol: Float, vol: Float): Int {
        // Same rounding up with kindSingle2: for example, 48/12=4 exactly, so the divisor is 4.
        val max = (maxvol / kindSingle2).toInt() + if (maxvol % kindSingle2 == 0f) 0 else 1
        val curPower = vol / max


        return when {
            // This table stops at 30% and falls back to 5 below 11.1 V. Each band maps its voltage
            // span linearly onto ten points, as in getKind1Precent.
            curPower >= 13.3f && curPower <= 999f -> 100//完全充满
            curPower >= 12.9f && curPower <= 13.3f -> 90+caluelatePrecent(13.3F,12.9f,curPower)//90%-100%
            curPower >= 12.5f && curPower <= 12.9f -> 80+caluelatePrecent(12.9F,12.5f,curPower)//80%-90%
            curPower >= 12.2f && curPower <= 12.5f -> 70+caluelatePrecent(12.5F,12.2f,curPower)//70%-80%
            curPower >= 11.9f && curPower <= 12.2f -> 60+caluelatePrecent(12.2F,11.9f,curPower)//60%-70%
            curPower >= 11.6f && curPower <= 11.9f -> 50+caluelatePrecent(11.9F,11.6f,curPower)//50%-60%
            curPower >= 11.3f && curPower <= 11.6f -> 40+caluelatePrecent(11.6F,11.3f,curPower)//40%-50%
            curPower >= 11.1f && curPower <= 11.3f -> 30+caluelatePrecent(11.3F,11.1f,curPower)//30%-40%
            else -> 5
        }
    }

    /**
     * Gives the linear position of cur between min and max, times self, truncated toward zero.
     * Example: 4.085 between 3.97 and 4.2 gives 0.5 × 10, which is 5.
     */
    private fun caluelatePrecent(max: Float, min: Float, cur: Float,self:Float=10f): Int = (((cur - min) / (max - min))*self).toInt()


    /**
     * 计算总里程
     */
    fun getTotalMileage(power: Float, vol: Float, ele: Float): Float {
        // Any zero input gives 0. Otherwise, for example, ele 20, power 500 and vol 48 give
        // 20/500×48×25=48.
        if (power == 0f || ele == 0f || vol == 0f) return 0f
        return ele / power * vol * 25
    }
}
