/*
 * Confirm/cancel dialog 300 dp wide, with a title, content text and a sure button. Setters write
 * into this instance's views and return the companion's stored instance, so a chain started from
 * newInstance keeps acting on the same dialog. A setter returns null when its view is missing,
 * which ends a ?. chain. The sure button does nothing until setClickListen attaches a listener.
 * Cancel calls EventBack.back if one is set, and it dismisses in both branches.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

/**
 * @description 确定  取消
 */
class CommDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    var mTvTitle: TextView? = null
    var mTvContent: TextView? = null
    var mTvSure: TextView? = null
    private var mSelDialog: setOnSelDialog? = null
    private var mEvent: EventBack? = null


    companion object {
        private var dialog: CommDialog? = null
        fun newInstance(context: Context): CommDialog {
            dialog = CommDialog(context)
            return dialog!!
        }
    }

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_comm, null))
        mTvContent = findViewById<View>(R.id.mTvContent) as TextView
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        mTvTitle = findViewById<View>(R.id.mTvTitle) as TextView
        findViewById<View>(R.id.mTvCancel).setOnClickListener {
            if (mEvent != null) {
                mEvent!!.back()
                dismiss()
            } else {
                dismiss()
            }

        }
        val layoutParams = window!!.attributes
        // dp2px scales by screen density; for example, 300 dp at density 3 gives 900 px.
        layoutParams.width = SizeUtils.dp2px(300F)
        window!!.setAttributes(layoutParams)
    }

    fun showDialog(): CommDialog? {
        dialog?.show()
        return dialog
    }

    /**
     * res goes to setTextColor, so it must be a color int, and the title is also made visible.
     */
    fun setTitle(title: String, res: Int): CommDialog? {
        if (mTvTitle != null) {
            mTvTitle!!.text = title
            mTvTitle!!.setTextColor(res)
            mTvTitle!!.visibility = View.VISIBLE
            return dialog
        }
        return null
    }

    fun setContent(content: String): CommDialog? {
        if (mTvContent != null) {
            mTvContent!!.text = content
            return dialog
        }
        return null
    }

    fun setSureText(sureText: String): CommDialog? {
        if (mTvSure != null) {
            mTvSure!!.text = sureText
            return dialog
        }
        return null
    }


    fun setClickListen(mSelDialog: setOnSelDialog?): CommDialog? {
        this.mSelDialog = mSelDialog
        // Replaces any earlier sure listener and calls the captured parameter, not the field.
        // Dismissal is skipped when the dialog is not showing.
        mTvSure!!.setOnClickListener {
            mSelDialog?.sureClicks()
            if (isShowing) {
                dismiss()
            }
        }
        return dialog
    }

    fun setBackListen(mEvent: EventBack): CommDialog? {
        this.mEvent = mEvent
        return dialog
    }

    interface setOnSelDialog {
        /**
         * 同意
         */
        fun sureClicks()
    }

    interface EventBack {
        fun back()
    }

}
