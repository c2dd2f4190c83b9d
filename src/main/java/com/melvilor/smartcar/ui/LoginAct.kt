/*
 * Login and registration screen that sends LoginModel requests and switches between a login form
 * and a registration form in one layout. Stored credentials in CarConstact start a login before
 * the content view is set. A successful login saves credentials and leaves the screen only once
 * the permission callback has set the permission flag; onResume runs that check on each resume. A
 * successful registration goes straight into requestLogin with auto set. Code requests are
 * rate-limited through getCodeDate and a one-second countdown held in dis, which onDestroy
 * disposes.
 */
package com.melvilor.smartcar.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.utils.RxTimerUtil
import com.melvilor.basemodel.weight.PermissionUtils
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.GetCodeBean
import com.melvilor.smartcar.bean.LoginBean
import com.melvilor.smartcar.bean.RegisterBean
import com.melvilor.smartcar.mvp.mode.LoginModel
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.act_login.*

class LoginAct : BaseActivity<NullView, NullPresenter>(), NullView {


    // Shared model for the register, login and getCode requests; each call passes bindLifecycle()
    // so its stream goes through this activity's lifecycle transformer.
    var model: LoginModel<Any> = LoginModel()

    // Returns null because this screen has no presenter and calls LoginModel directly.
    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login
    }

    // Subscription of the running code countdown; it is replaced in setCodeView and disposed at
    // tick 60 or in onDestroy.
    var dis: Disposable? = null

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun beforeContentView() {
        super.beforeContentView()
        // Runs before the layout is set, so a stored account and password log in without any input
        // from the user.
        if (!TextUtils.isEmpty(CarConstact.acc) && !TextUtils.isEmpty(CarConstact.pass)) {
            //快速登录
            requestLogin(CarConstact.acc, CarConstact.pass)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    override fun init(savedInstanceState: Bundle?) {
        // Pre-fills only the account; the password field stays empty.
        mEdAcc.setText(CarConstact.acc)
        // When isChinese returns false, the agreement row is made INVISIBLE and keeps its space;
        // mBoxAgree.isChecked is still required before login and register.
        if (MyApplication.isChinese(this)) {
        } else { //隐藏
            mLLAgree.visibility = View.INVISIBLE
        }
    }

    // Single click handler for the layout that compares the clicked view by identity; views not
    // listed here do nothing.
    fun onViewClick(v: View) {
        if (v === mTvAgree) {
            startActivity(Intent(this, AgreeAct::class.java))
        } else if (v === mLLBg) {
            KeyboardUtils.hideSoftInput(this)
        } else if (v === mItemLogin) {
            // Tab switch: whichever of mLLLogin and mLLRegister is VISIBLE decides what mTvLogin
            // submits.
            mViewL.visibility = View.VISIBLE
            mViewR.visibility = View.INVISIBLE
            mLLRegister.visibility = View.GONE
            mLLLogin.visibility = View.VISIBLE
        } else if (v === mItemRegister) {
            mViewL.visibility = View.INVISIBLE
            mViewR.visibility = View.VISIBLE
            mLLRegister.visibility = View.VISIBLE
            mLLLogin.visibility = View.GONE
        } else if (v === mTvLogin) {
            if (mBoxAgree.isChecked) {
                if (mLLLogin.visibility == View.VISIBLE) {
                    login()
                } else {
                    register()
                }
            } else { //请求同意协议
                ToastUtils.showLong(getString(R.string.tx_login_tip))
            }
        } else if (v === mTvGetCode) {
            // Only an 11-character account may request a code; for example, a 10-character entry
            // shows the tip and sends nothing.
            if (TextUtils.isEmpty(mEdAccReg.text.toString()) || mEdAccReg.text.toString().length != 11) {
                ToastUtils.showLong(getString(R.string.tx_forget_tip))
                return
            }
            getCode(mEdAccReg.text.toString())
        } else if (v === mTvForget) {
            startActivity(Intent(this, ForgetAct::class.java))
        }
    }

    // Set only by event; a successful login saves data and leaves the screen only while this is
    // true.
    var permission = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to PermissionUtils together with event, whose onSuc and onFail update
        // the permission flag.
        PermissionUtils.onActivityResult(this, requestCode, event)
    }

    override fun onResume() {
        super.onResume()
        PermissionUtils.checkPermissions(this, event)
    }

    // Checks account, password and code in that order and reports only the first empty field.
    fun register() {
        val acc = mEdAccReg.text.toString()
        val pass = mEdPassReg.text.toString()
        val code = mEdCode.text.toString()
        if (TextUtils.isEmpty(acc)) {
            ToastUtils.showLong(getString(R.string.tx_forget_tip2))
            return
        } else if (TextUtils.isEmpty(pass)) {
            ToastUtils.showLong(resources.getText(R.string.tx_forget_tip3))
            return
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getString(R.string.tx_forget_tip4))
            return
        }
        requestRegister(acc, pass, code)
    }

    fun login() {
        val acc = mEdAcc.text.toString()
        val pass = mEdPass.text.toString()
        if (TextUtils.isEmpty(acc)) {
            ToastUtils.showLong(getString(R.string.tx_forget_tip2))
            return
        } else if (TextUtils.isEmpty(pass)) {
            ToastUtils.showLong(resources.getText(R.string.tx_forget_tip3))
            return
        }
        // Clears stored CarConstact data before a manual login; the quick login in
        // beforeContentView skips this step.
        CarConstact.clearAll()
        requestLogin(acc, pass)
    }

    //注册
    fun requestRegister(acc: String, pass: String, code: String) {
        model.register(this, acc, pass, code, bindLifecycle(), object : ObserverResponseListener<RegisterBean>() {
            override fun onNext(t: RegisterBean?) {
                // Success means success equals the string "true"; anything else, including null,
                // goes to the error branch.
                if (t != null && TextUtils.equals(t.success, "true")) {
                    ToastUtils.showShort(getString(R.string.tx_login_tip2))
                    // Logs in with the new account and auto = true, so on success the flow opens
                    // AddCarAct.addCarLogin instead of MainAct2.
                    requestLogin(acc, pass, true)
                } else {
                    t ?: throw NullPointerException()
                    // Listed codes map to fixed messages; any other code shows the generic failure
                    // text plus the code, e.g. 42 gives the text followed by ":42".
                    when (t.errorCode) {
                        11, 1001 -> ToastUtils.showLong(getString(R.string.tx_error_15))
                        512 -> ToastUtils.showLong(getString(R.string.tx_error_14))
                        511 -> ToastUtils.showLong(getString(R.string.tx_error_13))
                        1000 -> ToastUtils.showLong(getString(R.string.tx_error_3))
                        else -> ToastUtils.showLong(getString(R.string.tx_login_tip3) + ":" + t.errorCode)
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                ToastUtils.showLong(getString(R.string.tx_login_tip3))
            }
        })
    }

    //登录
    fun requestLogin(acc: String, pass: String, auto: Boolean = false) {
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pass)) {
            return
        }
        model.login(this, acc, pass, bindLifecycle(), object : ObserverResponseListener<LoginBean>() {
            override fun onNext(loginBean: LoginBean) {
                // Needs errorCode 200 and a success value other than "false"; with 200, a null
                // success still counts as success.
                if (loginBean.errorCode == 200 && !TextUtils.equals(loginBean.success, "false")) {
                    //保存信息
                    try {
                        // Without permission, the response only triggers a new permission check,
                        // and the user must submit again.
                        if (permission) {
                            CarConstact.login(acc, pass)
                            CarConstact.loginMsg(loginBean.mds, loginBean.id)
                            if(auto){
                                AddCarAct.addCarLogin(this@LoginAct)
                            }else {
                                startActivity(Intent(this@LoginAct, MainAct2::class.java))
                            }
                            finish()
                        } else { //请求权限
                            PermissionUtils.checkPermissions(this@LoginAct, event)
                        }
                    } catch (e: Exception) {
                        // Any exception while saving or starting the next screen is shown as a
                        // login failure with the exception text.
                        ToastUtils.showLong(getString(R.string.tx_login_tip4) + ":" + e.toString())
                    }
                } else { //error
                    when (loginBean.errorCode) {
                        1000, 7 -> ToastUtils.showShort(getString(R.string.tx_error_3))
                        1 -> ToastUtils.showShort(getString(R.string.tx_error_18))
                        else -> ToastUtils.showShort(getString(R.string.tx_login_tip4) + ":" + loginBean.msg)
                    }
                    // Each rejected login clears stored data, so a bad saved password is not
                    // retried by the next quick login.
                    CarConstact.clearAll()
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable) {
                // Request errors show only the numeric code and leave stored data untouched.
                ToastUtils.showLong("error:" + e.code)
            }
        })
    }

    //获取验证码
    fun getCode(acc: String) {
        // Nothing is sent within 60000 ms of the last successful request, e.g. 45 s after the last
        // code only the tip appears; abs also blocks a clock that moved back by under a minute.
        if (getCodeDate != 0L && Math.abs(getCodeDate - System.currentTimeMillis()) < 60000) {
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
            return
        }
        model.getCode(this, acc, bindLifecycle(), object : ObserverResponseListener<GetCodeBean>() {
            override fun onNext(t: GetCodeBean?) {
                t ?: throw NullPointerException()
                // Here errorCode is a string, unlike the integer codes in login and register, so
                // the cases compare quoted values.
                when (t.errorCode) {
                    "200" -> {
                        ToastUtils.showLong(getString(R.string.tx_main_tip6))
                        // The timestamp and countdown start only after a "200" reply, so a failed
                        // request can be retried at once.
                        setCodeView()
                    }
                    "4002" -> ToastUtils.showLong(getString(R.string.tx_error_17))
                    "515" -> ToastUtils.showLong(getString(R.string.tx_error_16))
                    else -> ToastUtils.showLong(getString(R.string.tx_main_tip3) + ":" + t.errorCode)
                }
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                ToastUtils.showLong(getString(R.string.tx_main_tip3))
            }

        })
    }

    // Milliseconds of the last successful code request; 0 means none yet and turns the rate limit
    // off.
    var getCodeDate = 0L

    //设置倒计时
    fun setCodeView() {
        mTvGetCode.text = getString(R.string.tx_forget_tip6)
        getCodeDate = System.currentTimeMillis()
        // Disposes any earlier countdown so two timers never write to mTvGetCode at the same time.
        if (dis != null) {
            dis!!.dispose()
        }
        dis = RxTimerUtil.intervalSec(1, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                // The label shows 60 - number, e.g. tick 15 shows 45; tick 60 restores the button
                // text and disposes the timer.
                if (number == 60L) {
                    mTvGetCode.text = getString(R.string.tx_forget_tip7)
                    if (dis != null) {
                        dis!!.dispose()
                    }
                    return
                }
                mTvGetCode.text = (60 - number).toString() + getString(R.string.tx_forget_tip8)
            }

        })


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callback no longer sets views of a destroyed activity.
        dis?.dispose()
    }

    // One callback shared by every PermissionUtils call in this screen and the only place
    // permission changes.
    var event: PermissionUtils.Companion.onPremissionEvent = object : PermissionUtils.Companion.onPremissionEvent {
        override fun onSuc() {
            permission = true
        }

        override fun onFail() { //清除所有信息
            permission = false
            // On refusal, every entry in the default SPUtils store is wiped, including anything
            // saved by earlier logins.
            SPUtils.getInstance().clear()
            ToastUtils.showLong(getString(R.string.tx_login_tip5))
        }
    }

    var index = 0
}
