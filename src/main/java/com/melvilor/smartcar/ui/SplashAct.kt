/*
 * Picks the first real screen at launch. With no saved account or password it waits 500 ms and
 * opens LoginAct; otherwise it logs in again with the saved values through LoginModel. A good
 * reply saves the account and session values in CarConstact and opens MainAct2, while a network
 * error, a refused reply or any exception opens LoginAct. Every path calls finish, so Back never
 * returns to this screen.
 */
package com.melvilor.smartcar.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.CarConstact
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.LoginBean
import com.melvilor.smartcar.mvp.mode.LoginModel
import io.reactivex.ObservableTransformer

/**
 * 欢迎页
 */
class SplashAct : BaseActivity<NullView,NullPresenter>(),NullView{


    /**
     * Model used once per launch, for the silent login in requestLogin.
     */
    var model = LoginModel<Any>()

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun init(savedInstanceState: Bundle?) {
        if(TextUtils.isEmpty(CarConstact.acc) || TextUtils.isEmpty(CarConstact.pass)){
            // Handler made in init is bound to the main looper, so the delayed start runs on the
            // UI thread.
            Handler().postDelayed({
                startActivity(Intent(this@SplashAct,LoginAct::class.java))
                finish()
            },500)
        }else{
            requestLogin(CarConstact.acc,CarConstact.pass)
        }

    }

    fun requestLogin(acc:String,pass:String) {


        // The transformer from bindLifecycle is handed to the request, tying it to this activity's
        // lifecycle.
        model.login(this, acc, pass, bindLifecycle(), object : ObserverResponseListener<LoginBean>() {
            override fun onError(e: ExceptionHandle.ResponeThrowable) {
                startActivity(Intent(this@SplashAct,LoginAct::class.java))
                finish()
            }

            override fun onNext(loginBean: LoginBean) {
                // Both checks must pass: errorCode 200 with success "false" counts as refused, but
                // a null success still passes, since TextUtils.equals(null, "false") is false.
                if (loginBean.errorCode == 200 && TextUtils.equals(loginBean.success, "false") == false) {
                    try {

                        // Credentials are written back first, then the mds and id that later
                        // screens read from CarConstact.
                        CarConstact.login(acc,pass)
                        CarConstact.loginMsg(loginBean.mds, loginBean.id)
                        LOG.e("#登录信息#","mds:"+loginBean.mds+"  id:"+loginBean.id)

                        var intent = Intent(this@SplashAct, MainAct2::class.java)
                        startActivity(intent)
                        finish()
                    }catch (e :Exception){
                        startActivity(Intent(this@SplashAct,LoginAct::class.java))
                        finish()
                    }

                } else {
                    startActivity(Intent(this@SplashAct,LoginAct::class.java))
                    finish()
                }
            }

        })

    }


    override fun getLayoutId(): Int {
        return R.layout.act_splash
    }

    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }
}
