/*
 * Hands each touch event to the GestureDetector, then returns the fixed touch flag as whether the
 * event was consumed.
 */
package com.melvilor.smartcar.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestTouchListener(private val detector: GestureDetector?, private val touch: Boolean) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        detector!!.onTouchEvent(event)
        return touch
    }
}
