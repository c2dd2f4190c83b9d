/*
 * Groups all four tires, each position held in its own distinct type rather than one shared type.
 */
package com.melvilor.smartcar.bean

data class Tires(
    val leftBackTire: LeftBackTire,
    val leftFrontTire: LeftFrontTire,
    val rightBackTire: RightBackTire,
    val rightFrontTire: RightFrontTire
)
