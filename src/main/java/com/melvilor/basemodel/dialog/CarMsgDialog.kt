/*
 * Full-screen menu dialog whose read, user, delete and auth rows each call the matching ClickEvent
 * method and then close, while mLLEmpty and cancel only close. The companion keeps the most recent
 * newInstance result, which showDialog shows and setClick returns, so newInstance must come first.
 * Before showing, setAuthMenu can hide the read, delete and auth rows, which leaves user and
 * cancel.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melvilor.basemodel.R

/**
 * @description 提示
 */
class CarMsgDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    var event: ClickEvent? = null
    var mLLRead: LinearLayout? = null
    var mLLDelete: LinearLayout? = null
    var mLLAuth: LinearLayout? = null

    companion object {
        /**
         * Each newInstance call overwrites it, so showDialog can only reach the latest dialog.
         */
        private var dialog: CarMsgDialog? = null
        fun newInstance(context: Context): CarMsgDialog {
            dialog = CarMsgDialog(context)
            return dialog!!
        }
    }

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_car_msg, null))
        // The row containers are kept so setAuthMenu can hide them later.
        mLLRead = findViewById(R.id.mLLRead)
        mLLDelete = findViewById(R.id.mLLDelete)
        mLLAuth = findViewById(R.id.mLLAuth)

        findViewById<View>(R.id.mLLEmpty).setOnClickListener {
            dismiss()
        }
        val mTvRead = findViewById<TextView>(R.id.mTvRead)
        mTvRead.setOnClickListener {
            // The callback runs first, then the dialog closes; with no event set, the tap only
            // closes it.
            event?.readMsg()
            dismiss()
        }
        findViewById<View>(R.id.mTvUser).setOnClickListener {
            event?.user()
            dismiss()
        }

        val mTvDelete = findViewById<TextView>(R.id.mTvDelete)
        mTvDelete.setOnClickListener {
            event?.delete()
            dismiss()
        }
        val mTvAuth = findViewById<TextView>(R.id.mTvAuth)
        mTvAuth.setOnClickListener {
            event?.auth()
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
        fun user()
        fun delete()
        fun auth()
    }

    fun showDialog(): CarMsgDialog? {
        dialog?.show()
        return dialog
    }

    fun setClick(event: ClickEvent): CarMsgDialog? {
        this.event = event
        return dialog
    }

    /**
     * GONE removes the three rows from layout so they take no space; the user and cancel entries
     * stay.
     */
    fun setAuthMenu() {
        if (mLLRead != null) {
            mLLRead!!.visibility = View.GONE
            mLLDelete!!.visibility = View.GONE
            mLLAuth!!.visibility = View.GONE
        }
    }

}
