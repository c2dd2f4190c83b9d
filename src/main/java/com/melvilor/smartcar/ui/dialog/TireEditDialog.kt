/*
 * Shows a dialog that asks for an eight-character value and hands a valid entry to a
 * caller-supplied callback. newInstance records the dialog it creates in a companion field, and
 * showDialog, setTitle and setClickListen return that recorded instance rather than this, so
 * chaining is consistent only on the dialog created last. The confirm button does nothing until
 * setClickListen is called.
 */
package com.melvilor.smartcar.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.smartcar.R

class TireEditDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    var mTvTitle: TextView? = null
    var mTvSure: TextView? = null
    var mEdIDS: EditText? = null
    private var mEvent: EventBack? = null
    private var mSelDialog: setOnSelDialog? = null
    /**
     * Shows the dialog stored by newInstance, which may differ from this one, and returns null if
     * newInstance was never called.
     */
    fun showDialog(): TireEditDialog? {
        if (dialog != null) {
            dialog!!.show()
            return dialog
        }
        return null
    }

    fun setTitle(title: String): TireEditDialog? {
        if (mTvTitle != null) {
            mTvTitle!!.text = title
            mTvTitle!!.visibility = View.VISIBLE
            return dialog
        }
        return null
    }

    /**
     * Confirm keeps the dialog open and shows a toast on empty or wrong-length input: "1234567"
     * gives the length tip, while "12345678" is passed to sureClicks and the dialog is then
     * dismissed.
     */
    fun setClickListen(selDialog: setOnSelDialog?): TireEditDialog? {
        mSelDialog = selDialog
        mTvSure!!.setOnClickListener {
            val sTire = mEdIDS!!.text.toString()
            if (TextUtils.isEmpty(sTire)) {
               ToastUtils.showLong(context.getString(R.string.tx_tire_tip15))
            } else if (sTire.length != 8) {
                ToastUtils.showLong(context.getString(R.string.tx_tire_tip16))
            } else {
                selDialog?.sureClicks(sTire)
                if (isShowing) dismiss()
            }
        }
        return dialog
    }

    interface setOnSelDialog {
        fun sureClicks(sTire:String)
    }

    interface EventBack {
        fun back()
    }

    companion object {
        private var dialog: TireEditDialog? = null
        fun newInstance(context: Context): TireEditDialog {
            dialog = TireEditDialog(context)
            return dialog!!
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_tire, null)
        setContentView(view)
        mTvTitle = view.findViewById(R.id.tv_dialog_title)
        mTvSure = view.findViewById(R.id.mTvSure)
        mEdIDS = view.findViewById(R.id.mEdIDS)
        val mTvCancel = findViewById<TextView>(R.id.mTvCancel)

        // Cancel notifies mEvent if one is set, then dismisses in every case.
        mTvCancel.setOnClickListener{
            if (mEvent != null) {
                mEvent!!.back()
            }
            dismiss()
        }

        // Fixes the width at 300dp converted to pixels and leaves the other window attributes
        // unchanged.
        val win = window
        val params = win!!.attributes
        params.width = SizeUtils.dp2px(300f)
        win.attributes = params
    }
}
