/*
 * Small fixed-size (100×120 dp) loading dialog whose tip text sits in the layout's mTvTips view.
 * showWait sets the tip and shows the dialog unless the activity is finishing; dissmissWait closes
 * it.
 */
package com.melvilor.basemodel.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

class WaitDialog  constructor(context: Context) :
    Dialog(context, R.style.CommDialogStyle) {


    var view :View?= null
    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_wait, null)
        setContentView(view)
        val win = window
        val params = win!!.attributes
        params.width = SizeUtils.dp2px(100f)
        params.height  = SizeUtils.dp2px(120f)
        win.attributes = params
    }

    /**
     * 加载等待对话框
     * activity 显示activity
     * tips：传入显示文字
     */
    fun showWait(activity: Activity, tips: String = "请等待...") {
        // Nothing is shown for a finishing activity; a second call while showing only updates the
        // tip.
        if (!activity.isFinishing){
            setTip(tips)
            if (!this.isShowing){
                this.showDialog()
            }
        }
    }

    fun dissmissWait() {
        dismiss()
    }

    fun showDialog(): WaitDialog? {
        this.show()
        return this
    }

    fun setTip(tips:String){
        if (view != null) view!!.findViewById<TextView>(R.id.mTvTips).text = tips
    }

    fun getTipStr():String{
        // Returns an empty string when no view was inflated.
        if (view != null)return view!!.findViewById<TextView>(R.id.mTvTips).text.toString()
        return ""
    }

    /**
     * Passes key events on to default handling unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }
}
