/*
 * Singleton holding the start and end values of a slide-and-fade window animation, plus a one-off
 * float effect. setFloatWindow plays translationX and alpha together for 500 ms. Entering moves
 * the view from 80 dp to 0 dp while alpha rises from 0.5 to 1, and leaving plays the same pairs in
 * reverse. The start values have private setters, so only this object can change them.
 */
package com.melvilor.smartcar.weigth

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.blankj.utilcode.util.ConvertUtils

object AnimUtils {

    fun setFloat(view: View) {
        val animatorSet = AnimatorSet()
        // translationY moves from 0 to 1 pixel while alpha rises from 0.5 to 1, both over 500 ms.
        val animatorYTran = ObjectAnimator.ofFloat(view, "translationY", 0f, 1f)
        val animatorAlp = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f)
        animatorSet.playTogether(animatorYTran, animatorAlp)
        animatorSet
            .setDuration(500)
            .start()
    }

    /**
     * The translationX offset in dp, e.g. 80 dp slides the window in from the right.
     */
    var  WindowTranX_Start = 80f
        private set
    var  WindowAlp_Start = .5f
        private set
    var windowAlp_End = 1f
        private set
    val windowTranX_End = 0f

    fun setFloatWindow(view: View,start:Boolean){
        val animatorSet = AnimatorSet()
        val list = ArrayList<Animator>()
        if (start){
            list.add(ObjectAnimator.ofFloat(view, "translationX",
                ConvertUtils.dp2px(WindowTranX_Start).toFloat(), ConvertUtils.dp2px(windowTranX_End).toFloat()))
            list.add(ObjectAnimator.ofFloat(view, "alpha", WindowAlp_Start, windowAlp_End))
        }else{
            list.add(ObjectAnimator.ofFloat(view, "translationX",
                ConvertUtils.dp2px(windowTranX_End).toFloat(), ConvertUtils.dp2px(WindowTranX_Start).toFloat()))
            list.add(ObjectAnimator.ofFloat(view, "alpha", windowAlp_End, WindowAlp_Start))
        }
        animatorSet.playTogether(list)
        animatorSet
            .setDuration(500)
            .start()
    }

    init {
        WindowTranX_Start = 80f
        WindowAlp_Start = .5f
        windowAlp_End = 1f
    }
}
