/*
 * Runnable that stops the AnimationDrawable it was given when it runs.
 */
package com.melvilor.smartcar.ui

import android.graphics.drawable.AnimationDrawable

internal class FindStopRunnable(private val animationDrawable: AnimationDrawable) : Runnable {
    override fun run() {
        animationDrawable.stop()
    }
}
