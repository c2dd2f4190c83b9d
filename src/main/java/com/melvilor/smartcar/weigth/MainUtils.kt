/*
 * Lights from zero to five bar images for a GPS or GSM signal value. Bars fill from view1 onward
 * as the value crosses thresholds that depend on isGsm. A negative value matches no branch, so the
 * images stay unchanged.
 */
package com.melvilor.smartcar.weigth

import android.widget.ImageView
import com.melvilor.smartcar.R

fun setGpsGsmValue(value: Int, isGsm: Boolean, view1: ImageView, view2: ImageView, view3: ImageView, view4: ImageView, view5: ImageView) {
    // The thresholds are GSM 10/15/20/28 and GPS 4/5/6/8. Each value_n is the first reading that
    // lights bar n+1. For example, a GSM reading of 17 falls in 15 until 20 and lights three bars.
    val value_1 = if (isGsm)10 else 4
    val value_2 = if (isGsm)15 else 5
    val value_3 = if (isGsm)20 else 6
    val value_4 = if (isGsm)28 else 8
    when(value) {
        0 -> {
            view1.setImageResource(R.drawable.shape_main_bottom_nor)
            view2.setImageResource(R.drawable.shape_main_bottom_nor)
            view3.setImageResource(R.drawable.shape_main_bottom_nor)
            view4.setImageResource(R.drawable.shape_main_bottom_nor)
            view5.setImageResource(R.drawable.shape_main_bottom_nor)
        }
        in 1 until value_1 -> {
            view1.setImageResource(R.drawable.shape_main_bottom_sel)
            view2.setImageResource(R.drawable.shape_main_bottom_nor)
            view3.setImageResource(R.drawable.shape_main_bottom_nor)
            view4.setImageResource(R.drawable.shape_main_bottom_nor)
            view5.setImageResource(R.drawable.shape_main_bottom_nor)
        }
        in value_1 until value_2 -> {
            view1.setImageResource(R.drawable.shape_main_bottom_sel)
            view2.setImageResource(R.drawable.shape_main_bottom_sel)
            view3.setImageResource(R.drawable.shape_main_bottom_nor)
            view4.setImageResource(R.drawable.shape_main_bottom_nor)
            view5.setImageResource(R.drawable.shape_main_bottom_nor)
        }
        in value_2 until value_3 -> {
            view1.setImageResource(R.drawable.shape_main_bottom_sel)
            view2.setImageResource(R.drawable.shape_main_bottom_sel)
            view3.setImageResource(R.drawable.shape_main_bottom_sel)
            view4.setImageResource(R.drawable.shape_main_bottom_nor)
            view5.setImageResource(R.drawable.shape_main_bottom_nor)
        }
        in value_3 until value_4 -> {
            view1.setImageResource(R.drawable.shape_main_bottom_sel)
            view2.setImageResource(R.drawable.shape_main_bottom_sel)
            view3.setImageResource(R.drawable.shape_main_bottom_sel)
            view4.setImageResource(R.drawable.shape_main_bottom_sel)
            view5.setImageResource(R.drawable.shape_main_bottom_nor)
        }
        in value_4..Int.MAX_VALUE -> {
            view1.setImageResource(R.drawable.shape_main_bottom_sel)
            view2.setImageResource(R.drawable.shape_main_bottom_sel)
            view3.setImageResource(R.drawable.shape_main_bottom_sel)
            view4.setImageResource(R.drawable.shape_main_bottom_sel)
            view5.setImageResource(R.drawable.shape_main_bottom_sel)
        }

    }

}
