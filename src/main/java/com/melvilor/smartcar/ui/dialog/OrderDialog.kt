/*
 * Shows a voice-command dialog that passes audio to a TranXfLKManager and reacts to its
 * recognition callbacks. Audio goes in through sendAudio only while the dialog is showing. Partial
 * text builds up in the content view, and a final result goes to dealMsg, which asks the
 * application's order proxy for matches. Exactly one match triggers an action; zero or several
 * show an apology and restore the prompt after three seconds. Title updates and delayed dismissals
 * are posted through Handlers on the calling thread's Looper.
 */
package com.melvilor.smartcar.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.voide.TranRecognitionEvent
import com.melvilor.smartcar.voide.TranXfLKManager
import jaygoo.widget.wlv.WaveLineView

class OrderDialog(context: Context) : Dialog(context, R.style.CommDialogStyle),TranRecognitionEvent {
    companion object { var dialog:OrderDialog?= null
        /**
         * newInstance stores the new dialog in the shared companion field, and dismissHideDelay
         * dismisses that field. Instances built with the plain constructor are never reached by
         * it.
         */
        fun newInstance(context: Context): OrderDialog { dialog = OrderDialog(context);return dialog!!; }}

    var isListener =true
    var waveLineView:WaveLineView? = null
    var mTvContent:TextView? = null
    var mTvTitle:TextView? = null
    var tranManager : TranXfLKManager?= null
    var mOrderEvent: OrderEvent ?=null
    // 是否是 上一个是否结束
    var isFinishBefore =false

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_order, null).apply {
                waveLineView = findViewById(R.id.waveLineView)
                mTvContent = findViewById(R.id.tv_content)
                mTvTitle = findViewById(R.id.tv_title)
                findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
                waveLineView!!.startAnim()
        })
        // The width is set on the window's attributes after setContentView: 350 dp, converted to
        // pixels for the current screen density.
        window!!.apply {
            attributes = attributes.apply { width = SizeUtils.dp2px(350F) }
        }
        LOG.e("#讯飞#","Dialog ：初始化")
        mTvContent!!.text =""
        // The manager is created only here, so this dialog receives its onTranRecogn and
        // onTranAsrMsgError callbacks.
        tranManager = TranXfLKManager(context)
        tranManager!!.setRecognitionEvent(this)
    }
    // 讯飞返回的 识别信息
    override fun onTranRecogn(tranString: String, end: Boolean) {
        if (mTvContent!=null){
            if (end) {
                mTvContent!!.text = "“" + tranString + "”"
                isFinishBefore = true
                dealMsg(tranString)
            }else{
                // After a final result, the next partial clears the view first. For example, final
                // “AB” followed by partial C shows “C···”. Without the reset it would show
                // “AB”C···”, because the closing quote does not match the removed suffix.
                if (isFinishBefore){
                    mTvContent!!.text =""
                    isFinishBefore =false
                }
                // Partial results build up in the view: quoted, with a trailing ellipsis until the
                // final result replaces them; the old quotes and ellipsis are dropped before appending.
                mTvContent!!.text = "“" + mTvContent!!.text.toString().removePrefix("“").removeSuffix("···”")+tranString+"···”"
            }
            isListener =false
        }
    }

    // 处理数据
    fun dealMsg(msg:String){
        val orders = MyApplication.orderProxy.dealwithMsg(msg)
        // Only a single match is acted on. For zero or several, the apology is posted with delay
        // 0, so it appears after this call returns, and the default prompt replaces it three
        // seconds later.
        if (orders.size ==0){
            titleDelay("抱歉，没有识别到关键字", 0)
            isListener =true
            titleDelay()
        }else if(orders.size>1){
            orders.forEachIndexed {
                index, it -> LOG.e("指令","${orders[index].msg} / ${orders[index].order}")
            }
            titleDelay("抱歉，关键字过多，请重试", 0)
            isListener =true
            titleDelay()
        }else{
            val order = orders[0].order
            when {
                // The exit tag thanks the user and dismisses this dialog after one second, which
                // also notifies the listener and destroys the recognizer.
                TextUtils.equals(order, OrderProxy.TagOut) -> {
                    titleDelay("欢迎再次使用", 0)
                    isListener = false
                    Handler().postDelayed(
                        {
                            this.dismiss()
                        },
                        1000
                    )
                }
                TextUtils.equals(order, OrderProxy.TagWelcome) -> {
                    titleDelay("您好，欢迎使用", 0)
                    isListener = false
                    titleDelay()
                }
                else -> {
                    // Any other single order is shown and handed to the listener at once, and the
                    // dialog from newInstance is dismissed two seconds later.
                    titleDelay("请等待，正在执行：$order", 0)
                    isListener = false
                    dismissHideDelay()
                    if (mOrderEvent != null) {
                        mOrderEvent!!.onVoiceOrder(orders[0])
                    }
                }
            }
        }
    }

    fun titleDelay(title: String = "您好，请开始说出你的指令",time:Long = 3000L) {
        Handler().postDelayed(
                {
                    if (mTvTitle!=null) {mTvTitle!!.text = title }},
                time)
    }

    // 隐藏
    fun dismissHideDelay(time:Long = 2000L){
        Handler().postDelayed(
                { if (dialog!=null) {dialog!!.dismiss() } },
                time)
    }

    /**
     * The wave animation follows visibility: it resumes on show and pauses on hide.
     */
    override fun show() { super.show()
        if (waveLineView!=null) { waveLineView!!.onResume() }
    }
    override fun hide() { super.hide()
        if (waveLineView!=null) { waveLineView!!.onPause() }
    }
    /**
     * Every dismissal, including the exit tag and dismissHideDelay, calls the listener's
     * onDialogDismiss before the recognizer is destroyed.
     */
    override fun dismiss() { super.dismiss()
        if (mOrderEvent!=null){ mOrderEvent!!.onDialogDismiss() }
        if (tranManager!=null){  tranManager!!.destroy() }
        if (waveLineView!=null) { waveLineView!!.onPause() }
    }
    fun sendAudio(data: ByteArray) {
        // Audio that arrives while the dialog is hidden or dismissed is dropped, not buffered.
        if (isShowing) {
            tranManager!!.startTran(data)
        }
    }
    fun setOrderEvent(event: OrderEvent) { this.mOrderEvent =event}

    override fun onTranAsrMsgError(msg: String) {}

    /**
     * The host implements this: onVoiceOrder receives the single matched OrderData, and
     * onDialogDismiss fires on each dismiss.
     */
    interface OrderEvent{
        fun onVoiceOrder(orderData: OrderData)
        fun onDialogDismiss()
    }

}
