/*
 * Top-level helpers that each build an ObjectAnimator on one View property (translationX,
 * translationY, alpha or rotation), set its duration and start it at once. Some attach listeners
 * that change visibility or the image at the start or end of the animation. startAnimRotation,
 * startAnimAlarm and startRefresh return their animator, and the rest return nothing. Distances
 * come either from the view's measured height or from a fixed dp value converted to pixels.
 */
package com.melvilor.smartcar.weigth

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils

fun startAnimX(v: View, duration: Long, delay: Long = 0, order: Boolean = true) {
    val animX = "translationX"
    // The horizontal distance is the view's measured height. With order=true a 120 px tall view
    // starts 120 px to the left and slides to 0; with order=false it slides from 0 out to -120.
    val height = SizeUtils.getMeasuredHeight(v)
    val objectAnim = if (order) ObjectAnimator.ofFloat(v, animX, -1.0f * height, 0f)
    else ObjectAnimator.ofFloat(v, animX, 0f, -1.0f * height)
    objectAnim.duration = duration
    objectAnim.startDelay = delay
    objectAnim.start()
}

fun startAnimRotation(v: View): ObjectAnimator {
    // With a single value, the animation runs from the current rotation to 360. INFINITE repeats
    // and a linear interpolator give one steady turn per second.
    val rotationAnim = ObjectAnimator.ofFloat(v, "rotation", 360f)
    rotationAnim.duration = 1000
    rotationAnim.repeatCount = ObjectAnimator.INFINITE
    rotationAnim.interpolator = LinearInterpolator()
    rotationAnim.start()
    return rotationAnim
}

fun startAnimY(v: View, value: Float, show: Boolean) {
    val animY = "translationY"
    // With show, the view moves from 0 to value over 600 ms; otherwise it moves from value back to
    // 0.
    val objectAnim = if (show) ObjectAnimator.ofFloat(v, animY, 0f, value)
    else ObjectAnimator.ofFloat(v, animY, value, 0f)
    objectAnim.duration = 600
    objectAnim.start()
}

fun startAnimAlp(v: View, isOut: Boolean) {
    val animatorAlp =
        ObjectAnimator.ofFloat(v, "alpha", if (isOut) 1f else 0f, if (isOut) 0f else 1f)
    animatorAlp.duration = 500
    animatorAlp.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            if (isOut)
                v.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
            if (!isOut)
                v.visibility = View.VISIBLE
        }

    })
    animatorAlp.start()
}

fun startAnimRot(v: View, nor: Boolean) {
    val animRot =
        ObjectAnimator.ofFloat(v, "rotation", if (nor) 0f else 180f, if (nor) 180f else 0f)
    animRot.duration = 500
    animRot.start()
}

fun startAnimXIv(v: ImageView, show: Boolean, res: Int = 0) {
    val animX = "translationX"
    // 16 dp is converted to pixels. Show slides from 0 to that offset; hide slides back to 0 and
    // only then swaps the image to res.
    val width = SizeUtils.dp2px(16f)
    val objectAnim = ObjectAnimator.ofFloat(
        v, animX,
        if (show) 0f else width.toFloat(), if (show) width.toFloat() else 0f
    )
    objectAnim.duration = 500
    objectAnim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            if (!show) v.setImageResource(res)
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }

    })
    objectAnim.start()
}

fun startAnimAlarm(v: View): ObjectAnimator {
    // The view swings from 30 to -30 and back to 30 each second, linearly and without end.
    val rotationAnim = ObjectAnimator.ofFloat(v, "rotation", 30f, -30f,30f)
    rotationAnim.duration = 1000
    rotationAnim.repeatCount = ObjectAnimator.INFINITE
    rotationAnim.interpolator = LinearInterpolator()
    rotationAnim.start()
    return rotationAnim
}

fun startRefresh(v:View):ObjectAnimator{
    // One 0-to-360 turn in 800 ms with no repeat; the animator is returned to the caller.
    val rotationAnim = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f)
    rotationAnim.duration = 800
    rotationAnim.start()

    return rotationAnim
}
