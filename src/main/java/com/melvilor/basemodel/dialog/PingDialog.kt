/*
 * Shows a 4-digit PIN pad that either records a new PIN (set mode) or checks the entry against the
 * PIN stored by SPUtils under SP_PING. newInstance keeps the created dialog in a companion field,
 * and the instance setters return that field so calls can be chained. In both modes a completed
 * PIN is handed to the PingEvent and the dialog closes. The dialog never writes the PIN itself;
 * the caller saves it with the companion setPass(str), and checkPass tells whether one is stored.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.R

class PingDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {

    var mTvTitle: TextView? = null
    var mIndicatorDots: IndicatorDots? = null//圆点
    var event: PingEvent? = null
    var mTvPass:TextView? = null
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pin, null)
        setContentView(view)
        mTvPass = findViewById(R.id.mTvPass)
        mTvTitle = findViewById(R.id.mTvTitle)
        mIndicatorDots = findViewById(R.id.mIndicatorDots)
        val mIvBack = findViewById<ImageView>(R.id.mIvBack)
        val mPinLockView = findViewById<PinLockView>(R.id.mPinLockView)

        mIvBack.setOnClickListener {
            dismiss()
        }
        mPinLockView.attachIndicatorDots(mIndicatorDots)
        mPinLockView.setPinLockListener(object : PinLockListener {
            override fun onComplete(pin: String?) {
                val ping = SPUtils.getInstance().getString(SP_PING)
                // In set mode any fourth digit completes the entry with no comparison; the PIN
                // goes to the event and into mTvPass, but is not saved here.
                if (isSet){                 //设置密码
                    if (event != null)event!!.finish(pin!!)
                    mTvPass!!.setText(pin)
                    dismiss()
                }else{
                    if (TextUtils.equals(pin,ping)){
                        if (event != null)event!!.finish(pin!!)
                        dismiss()
                    }else{
                        // On a mismatch the dialog stays open, so the user can try again.
                        ToastUtils.showLong("输入密码错误")
                    }
                }
            }

            override fun onEmpty() {

            }

            override fun onPinChange(pinLength: Int, intermediatePin: String?) {
                if (mTvPass != null){
                    // In set mode the dots are hidden, so the typed digits are shown as text
                    // instead.
                    if (isSet){
                        mTvPass!!.text = intermediatePin
                    }
                }
            }
        })
        // With a length of 4, onComplete fires on the fourth digit.
        mPinLockView.pinLength = 4
        mPinLockView.textColor = ContextCompat.getColor(context, R.color.white)
        mPinLockView.textSize = SizeUtils.sp2px(24f)
        mPinLockView.buttonSize = SizeUtils.dp2px(80f)
        mPinLockView.buttonBackgroundDrawable = this.context.resources.getDrawable(R.drawable
            .shape_cir_pin)
        mIndicatorDots!!.indicatorType = 2
        val win = window
        val params = win!!.attributes
        params.width = SizeUtils.dp2px(300f)
        win.attributes = params
    }

    var isSet = false
    /**
     * Switches to set mode, showing the text field in place of the dots; nothing changes if
     * mTvPass was not found in the layout.
     */
    fun setPass() :PingDialog?{
        if (mTvPass != null){
            isSet = true
            mTvPass!!.visibility = View.VISIBLE
            mIndicatorDots!!.visibility = View.GONE
        }
        // Returns the companion's last instance from newInstance, not this, and is null if the
        // dialog was built directly.
        return dialog
    }

    fun setTitle(content : String) :PingDialog?{
        if (mTvTitle != null){
            mTvTitle!!.text = content
        }
        return dialog
    }


    fun showDialog(): PingDialog? {
        if (dialog != null) dialog!!.show()
        return dialog
    }

    fun setEvent_2(event: PingEvent):PingDialog? {
        this.event = event
        return dialog
    }

    companion object {
        /**
         * Most recent dialog from newInstance; every instance setter returns it.
         */
        private var dialog: PingDialog? = null
        var SP_PING = "ping"

        fun newInstance(context: Context): PingDialog  {
            dialog = PingDialog(context)
            return dialog!!
        }

        /**
         * True when a non-empty PIN is stored.
         */
        fun checkPass(): Boolean {
            val pass = SPUtils.getInstance().getString(SP_PING)
            return !TextUtils.isEmpty(pass)
        }

        fun setPass(str: String) {
            // The only place in this class that writes the stored PIN.
            SPUtils.getInstance().put(SP_PING, str)
        }
    }

    interface PingEvent {
        fun finish(ping:String)
    }
}
