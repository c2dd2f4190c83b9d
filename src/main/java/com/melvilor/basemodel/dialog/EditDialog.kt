/*
 * Text-entry dialog 300 dp wide. Its sure button passes the typed text to
 * setOnSelDialog.sureClicks and closes, while cancel calls EventBack.back if one is set and
 * closes. As with the other dialogs, the companion keeps the latest newInstance result, which
 * showDialog shows and the setters return, so newInstance must be called first. The sure button
 * stays inert until setClickListen runs.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

/**
 * @description 编辑
 */
class EditDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    var mTvSure: TextView? = null
    var mEdContent: EditText? = null
    private var mSelDialog: setOnSelDialog? = null
    private var mEvent: EventBack? = null


    companion object {
        /**
         * Replaced on every newInstance call.
         */
        private var dialog: EditDialog? = null
        fun newInstance(context: Context): EditDialog {
            dialog = EditDialog(context)
            return dialog!!
        }
    }

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_edit, null))
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        mEdContent = findViewById<View>(R.id.mEdContent) as EditText

        findViewById<View>(R.id.mTvCancel).setOnClickListener {
            if (mEvent != null) {
                mEvent!!.back()
                dismiss()
            } else {
                dismiss()
            }

        }
        // Width becomes 300 dp converted to pixels; height keeps its current value.
        val layoutParams = window!!.attributes
        layoutParams.width = SizeUtils.dp2px(300F)
        window!!.setAttributes(layoutParams)
    }

    fun showDialog(): EditDialog? {
        dialog?.show()
        return dialog
    }

    fun setSureText(sureText: String): EditDialog? {
        if (mTvSure != null) {
            mTvSure!!.text = sureText
            return dialog
        }
        return null
    }

    fun setClickListen(mSelDialog: setOnSelDialog?): EditDialog? {
        this.mSelDialog = mSelDialog
        mTvSure!!.setOnClickListener {
            // Empty input skips the callback and leaves the dialog open. Whitespace-only text is
            // not empty, so it passes.
            if (!TextUtils.isEmpty(mEdContent!!.text.toString())) {
                mSelDialog?.sureClicks(mEdContent!!.text.toString())
                if (isShowing) {
                    dismiss()
                }
            }
        }
        return dialog
    }

    fun setBackListen(mEvent: EventBack): EditDialog? {
        this.mEvent = mEvent
        return dialog
    }

    /**
     * Returns the stored dialog even when mEdContent is null, unlike setSureText, which returns
     * null in that case.
     */
    fun setContentHint(hint: String): EditDialog? {
        mEdContent?.hint = hint

        return dialog

    }

    interface setOnSelDialog {
        /**
         * 同意
         */
        fun sureClicks(text: String)
    }

    interface EventBack {
        fun back()
    }

}
