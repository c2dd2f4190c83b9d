package com.melvilor.smartcar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.DismissBean
import com.melvilor.smartcar.ui.dialog.OrderData
import com.melvilor.smartcar.ui.dialog.OrderDialog
import com.melvilor.smartcar.weigth.PhoneAudioPorxy
import org.greenrobot.eventbus.EventBus

/**
 * 语音指令: records the microphone into OrderDialog, passes its order on as OrderData and its
 * dismissal as DismissBean (MainAct2 subscribes to both), then closes.
 */
class RecordAct : Activity(), PhoneAudioPorxy.onPhoneAudioEvent, OrderDialog.OrderEvent {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RecordAct::class.java))
        }
    }

    var mAudioPorxy: PhoneAudioPorxy? = null
    var mDialog: OrderDialog? = null
    /**
     * Guards onDialogDismiss so it runs once, whether the dialog or onDestroy triggers it.
     */
    var mClosed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_record)
        mDialog = OrderDialog.newInstance(this)
        mDialog!!.setOrderEvent(this)
        mDialog!!.show()
        mDialog!!.titleDelay(time = 0)
        mAudioPorxy = PhoneAudioPorxy()
        mAudioPorxy!!.setPhoneAudioEvent(this)
        // The dialog exists before recording starts, so no early chunk is dropped.
        mAudioPorxy!!.startRecord()
    }

    // Microphone PCM arrives on the recording thread; the dialog gets it on the main thread.
    override fun getAudioData(data: ByteArray) {
        runOnUiThread { mDialog?.sendAudio(data) }
    }

    override fun onVoiceOrder(orderData: OrderData) {
        // Posting does not close this screen; only the dialog's dismissal does.
        EventBus.getDefault().post(orderData)
    }

    override fun onDialogDismiss() {
        if (mClosed) return
        mClosed = true
        mAudioPorxy?.stopRecord()
        EventBus.getDefault().post(DismissBean())
        finish()
    }

    override fun onDestroy() {
        mAudioPorxy?.stopRecord()
        // A showing dialog is dismissed. One already gone gets onDialogDismiss called directly,
        // and mClosed keeps that to a single run.
        if (mDialog!!.isShowing) mDialog!!.dismiss() else onDialogDismiss()
        super.onDestroy()
    }
}
