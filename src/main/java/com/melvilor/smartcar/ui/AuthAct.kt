/*
 * Grants another user access to the vehicle identified by mac_id. startAct passes the id as an
 * intent extra, and init reads it back and wires the confirm button. On confirm, the phone and day
 * fields are checked for emptiness, the checked boxes become a comma-separated code string, and a
 * time window from now to now plus the given days is computed. All of this goes to
 * presenter.toAuth, which reports back through onAuth; on success the screen closes, otherwise a
 * message chosen by error code is shown.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.mvp.AuthContract
import com.melvilor.smartcar.mvp.AuthPresenter

import io.reactivex.ObservableTransformer

/**
 * 车辆授权
 */
class AuthAct : BaseActivity<AuthContract.View,AuthContract.Presenter>(), AuthContract.View {


    var mac_id = ""

    companion object {
        fun startAct(context:Context, mac_id:String) {
            val intent = Intent(context, AuthAct::class.java).apply {
                putExtra("mac_id", mac_id)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int =  R.layout.act_car_auth

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()

    override fun createPresenter(): AuthContract.Presenter = AuthPresenter(this)

    override fun createView(): AuthContract.View = this


    override fun init(savedInstanceState: Bundle?) {

        // The extra is read before any click can happen; mac_id is only used when toAuth is
        // called.
        mac_id = intent.getStringExtra("mac_id")


        findViewById<TextView>(R.id.mTvTitle).text = getString(R.string.tx_title_2)
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.mTvSure).setOnClickListener {
            val phone = findViewById<EditText>(R.id.mEdPhone).text.toString()
            val day = findViewById<EditText>(R.id.mEdDay).text.toString()

            if(TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(getString(R.string.tx_auth_tip3))
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(day)) {
                ToastUtils.showShort(getString(R.string.tx_auth_tip4))
                return@setOnClickListener
            }

            // comma separated list of the granted permissions
            var authCode = ""
            // Box order fixes the code order, and mBox1 maps to "2", not "1". Boxes 1, 2 and 4
            // give "2,1,4", and boxes 1 and 3 give "2,3". Only box 2 gives "1", because the
            // contains check stops a second append. With no box checked, the empty string is sent.
            if(findViewById<CheckBox>(R.id.mBox1).isChecked) {
                authCode = "2"
            }
            if(findViewById<CheckBox>(R.id.mBox2).isChecked) {
                if(TextUtils.isEmpty(authCode))
                    authCode="1"
                if(!authCode.contains("1"))
                    authCode += ",1"
            }
            if(findViewById<CheckBox>(R.id.mBox3).isChecked) {
                if(TextUtils.isEmpty(authCode))
                    authCode = "3"
                if(!authCode.contains("3"))
                    authCode += ",3"
            }
            if(findViewById<CheckBox>(R.id.mBox4).isChecked) {
                if(TextUtils.isEmpty(authCode))
                    authCode = "4"
                if(!authCode.contains("4"))
                    authCode += ",4"
            }

            val startTime = System.currentTimeMillis()
            // Days are converted to milliseconds: a day value of 3 adds 3 × 86,400,000 =
            // 259,200,000 ms to startTime.
            val endTime = startTime + (day.toLong() * 24 *60 *60 *1000)

            presenter!!.toAuth(phone, mac_id, authCode, startTime, endTime)

        }


    }


    override fun onAuth(result: Boolean, error: String) {

        if (result) {
            ToastUtils.showLong(getString(R.string.tx_auth_tip))
            finish()
        } else {
            // Codes "7", "11", "18" and "19" each get their own message. Any other code gets the
            // generic failure text, and the screen stays open for another try.
            when(error) {
                "7"->{
                    ToastUtils.showLong(getString(R.string.tx_error_3))
                }
                "11"->{
                    ToastUtils.showLong(getString(R.string.tx_error_10))
                }
                "18"->{
                    ToastUtils.showLong(getString(R.string.tx_error_11))
                }
                "19"->{
                    ToastUtils.showLong(getString(R.string.tx_error_12))
                }
                else->{
                    ToastUtils.showLong(getString(R.string.tx_auth_tip2))
                }
            }
        }

    }


}
