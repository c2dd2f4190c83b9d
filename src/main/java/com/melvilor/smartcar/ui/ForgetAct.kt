/*
 * Password-reset screen that calls LoginModel directly instead of using a presenter. It first
 * requests a verification code for an 11-character account, then submits account, new password and
 * code. A successful code request stamps getCodeDate and starts a 60-step, one-second countdown on
 * mTvGetCode. getCode refuses new requests until 60 seconds after that stamp, so the label and the
 * throttle run on the same minute. The countdown subscription is kept in dis so it can be
 * cancelled on restart, on reaching 60 and in onDestroy.
 */
package com.melvilor.smartcar.ui

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.utils.RxTimerUtil
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.ForgetBean
import com.melvilor.smartcar.bean.GetCodeBean
import com.melvilor.smartcar.mvp.mode.LoginModel
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.act_forget.*

class ForgetAct : BaseActivity<NullView, NullPresenter>(), NullView {
    var model = LoginModel<Any>()
    // Zero means no code has been sent successfully yet. It is set only in setCodeView, so failed
    // or rejected requests do not start the throttle.
    var getCodeDate: Long = 0L
    override fun getLayoutId(): Int {
        return R.layout.act_forget
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun init(savedInstanceState: Bundle?) {
    }

    // One handler for three views: tapping the background hides the keyboard, and the other two
    // start the code and reset requests.
    fun onViewClick(v: View) {
        when (v) {
            mLLBg -> {
                KeyboardUtils.hideSoftInput(this);// 隐藏软键盘
            }
            mTvGetCode -> {
                // Length must be exactly 11, so a 10- or 12-character entry is rejected before any
                // network call. An empty entry also fails the length test.
                if (TextUtils.isEmpty(mEdAcc.text.toString()) || mEdAcc.text.toString().length != 11) {
                    ToastUtils.showLong(getString(R.string.tx_forget_tip))
                    return
                }
                getCode(mEdAcc.text.toString());
            }
            mTvSure -> {
                forget();
            }
        }
    }


    // Timer subscription for the countdown; at most one is kept, because setCodeView disposes the
    // old one before storing a new one.
    var dis: Disposable? = null;

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle()
    }


    // Checks account, password and code in that order and stops at the first empty one. Unlike
    // getCode, it does not check the account length.
    fun forget() {
        val acc = mEdAcc.text.toString();
        val pass = mEdPass.text.toString();
        val code = mEdCode.text.toString();
        if (TextUtils.isEmpty(acc)) {
            ToastUtils.showLong(getString(R.string.tx_forget_tip2))
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.showLong(getString(R.string.tx_forget_tip3))
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getString(R.string.tx_forget_tip4))
            return;
        }

        requestForget(acc, pass, code);
    }

    fun requestForget(acc:String, pass:String, code:String) {
        // bindLifecycle ties the request to this activity's lifecycle so its reply is tied to the
        // screen's life.
        model.forget(this@ForgetAct, acc, pass, code, bindLifecycle(),object : ObserverResponseListener<ForgetBean>() {
            override fun onNext(response: ForgetBean?) {
                // success is a string compared to "true". Any other value falls through to the
                // error-code mapping.
                if (response != null && TextUtils.equals(response.success, "true")) {
                    ToastUtils.showShort(getString(R.string.tx_forget_tip5))
                    finish();
                } else {
                    // "1001" and "11" share one message. Codes not listed are shown raw after
                    // "error：".
                    when (response!!.errorCode) {
                        "1000" -> ToastUtils.showLong(getString(R.string.tx_error_3))
                        "1001" -> ToastUtils.showLong(getString(R.string.tx_error_15))
                        "511" -> ToastUtils.showLong(getString(R.string.tx_error_13))
                        "512" -> ToastUtils.showLong(getString(R.string.tx_error_14))
                        "11" -> ToastUtils.showLong(getString(R.string.tx_error_15))
                        else -> ToastUtils.showLong("error：" + response.errorCode);
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }
        })
    }

    fun getCode(acc: String) {
        // at most one code request per minute
        if (getCodeDate != 0L && Math.abs(getCodeDate - System.currentTimeMillis()) < 60 * 1000) {
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
            return;
        }

        model.getCode(this@ForgetAct, acc, bindLifecycle(),object : ObserverResponseListener<GetCodeBean>() {
            override fun onNext(response: GetCodeBean?) {
                // Success is signalled by errorCode "200"; only that branch starts the countdown
                // and the throttle.
                when (response!!.errorCode) {
                    "200" -> {
                        ToastUtils.showLong(getString(R.string.tx_main_tip6))
                        setCodeView()
                    }
                    "4002" -> ToastUtils.showLong(getString(R.string.tx_error_17))
                    "515" -> ToastUtils.showLong(getString(R.string.tx_error_16))
                    else -> ToastUtils.showLong(getString(R.string.tx_main_tip3) + ":" + response.errorCode)
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                ToastUtils.showLong(getString(R.string.tx_main_tip3))
            }

        })
    }

    fun setCodeView() {
        // Sets getCodeDate before starting the timer, so the throttle and the label begin
        // together.
        mTvGetCode.text = getString(R.string.tx_forget_tip6);
        getCodeDate = System.currentTimeMillis();
        if (dis != null) {
            dis!!.dispose();
        }
        dis = RxTimerUtil.intervalSec(1, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                // Each tick updates the label to 60 minus the tick number. For example, tick 15
                // shows 45 followed by the tip8 text. At tick 60 the label is reset and the timer
                // disposes itself.
                if (number == 60L) {
                    mTvGetCode.text = getString(R.string.tx_forget_tip7);
                    if (dis != null) {
                        dis!!.dispose();
                    }
                } else {
                    mTvGetCode.text = "${60 - number}" + getString(R.string.tx_forget_tip8);
                }
            }
        });
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no further ticks try to update the label after the activity is
        // destroyed.
        dis?.dispose()
    }

}
