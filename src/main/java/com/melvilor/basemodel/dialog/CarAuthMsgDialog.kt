/*
 * Full-screen dialog whose read and delete buttons call the matching ClickEvent method and then
 * close, while mLLEmpty and cancel only close. The companion keeps the latest newInstance result,
 * which showDialog shows and setClick returns, so the expected order is newInstance, setClick,
 * showDialog.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvilor.basemodel.R

/**
 * @description 审核提示
 */
class CarAuthMsgDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    var event: ClickEvent? = null

    companion object {
        /**
         * Shared by all instances and overwritten by each newInstance call.
         */
        private var dialog: CarAuthMsgDialog? = null
        fun newInstance(context: Context): CarAuthMsgDialog {
            dialog = CarAuthMsgDialog(context)
            return dialog!!
        }
    }

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_car_msg_auth, null))
        findViewById<View>(R.id.mLLEmpty).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.mTvRead).setOnClickListener {
            // With no event set, the tap skips the callback but still dismisses.
            event?.readMsg()
            dismiss()
        }

        findViewById<View>(R.id.mTvDelete).setOnClickListener {
            event?.cancelAuth()
            dismiss()
        }

        findViewById<View>(R.id.mTvCancel).setOnClickListener {
            dismiss()
        }

        // Fills the parent in both directions; assigning attributes back applies the change to the
        // window.
        val layoutParams = window!!.attributes
        // 设置宽度
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置高度
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = layoutParams
    }

    interface ClickEvent {
        fun readMsg()
        fun cancelAuth()
    }

    /**
     * Shows the companion's stored instance, not necessarily this one, and shows nothing if
     * newInstance was never called.
     */
    fun showDialog(): CarAuthMsgDialog? {
        dialog?.show()
        return dialog
    }

    fun setClick(event: ClickEvent): CarAuthMsgDialog? {
        this.event = event
        return dialog
    }

}
