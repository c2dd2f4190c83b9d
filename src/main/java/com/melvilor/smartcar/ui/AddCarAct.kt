/*
 * Screen for binding a vehicle: the user types or scans a serial number plus car details, and the
 * presenter submits them. onBackup then either leaves the screen or shows a message chosen by the
 * returned code. Scanning runs CodeAct for a result under REQUEST_CODE_SCAN, and the returned text
 * fills the serial field. The isLogin flag, set by whichever companion launcher started the
 * screen, decides whether leaving opens MainAct2 or just finishes.
 */
package com.melvilor.smartcar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.mvp.AddCarContract
import com.melvilor.smartcar.mvp.AddCarPresenter
import kotlinx.android.synthetic.main.act_add_car.*

import io.reactivex.ObservableTransformer

class AddCarAct : BaseActivity<AddCarContract.View, AddCarContract.Presenter>(), AddCarContract.View {

    /**
     * Matched in onActivityResult to pick out the scanner's result from any other result.
     */
    private val REQUEST_CODE_SCAN = 99
    /**
     * The default true never survives init, which reads the extra with false as the fallback; only
     * addCarLogin sets it to true.
     */
    var isLogin = true

    /**
     * Gives the presenter a transformer tied to this activity's lifecycle, so its requests are
     * bound to the screen.
     */
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun createPresenter(): AddCarContract.Presenter {
        return AddCarPresenter(this)
    }

    override fun createView(): AddCarContract.View {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        isLogin = intent.getBooleanExtra("isLogin", false)
        mTvTitle.text = getString(R.string.tx_title_3)
        mTvSure.setOnClickListener {
            val sn = mEdSN1.text.toString()
            val name = mEdCarName2.text.toString()
            val brand = mEdCarBrand2.text.toString()
            val model = mEdCarModel3.text.toString()
            val number = mEdCarNumber4.text.toString()
            val frame = mEdCarFrame5.text.toString()
            // Fields go to the presenter as typed, with no local checks (the add-car request carries
            // the SN, name and plate number); the server reports problems through onBackup.
            presenter!!.addCar(sn, name, brand, model, number, frame)
        }
        mIvBack.setOnClickListener {
            out()
        }
        mIvCode.setOnClickListener {
            scan()
        }
    }


    /**
     * add being true means the car was added, and the screen leaves through out; otherwise equip
     * is a result code mapped to a message. Several codes share one message: "2" and "2001" show
     * tx_error_1, "2000" and "12" show tx_error_5, and "513" and "9" show tx_error_4.
     */
    override fun onBackup(add: Boolean, equip: String) {
        if (add) {
            out()
        } else {
            when (equip) {
                "2" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_1))
                }
                "2000" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_5))
                }
                "12" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_5))
                }
                "513" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_4))
                }
                "9" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_4))
                }
                "2001" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_1))
                }
                "39" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_9))
                }
                "2003" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_6))
                }
                "7" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_3))
                }
                "34" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_8))
                }
                "24" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_7))
                }
                "6" -> {
                    ToastUtils.showLong(getString(R.string.tx_error_2))
                }
                else -> {
                    // Unlisted codes are shown raw, so "42" appears as "error：42".
                    ToastUtils.showLong("error：" + equip)
                }
            }
        }
    }

    /**
     * After a login-time add, MainAct2 is opened before finishing, so the user lands on the main
     * screen; from elsewhere the screen just closes back to whatever launched it. The back arrow
     * takes the same path.
     */
    fun out() {
        if (isLogin)
            startActivity(Intent(this, MainAct2::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three checks must hold, so a cancelled scan or a missing Intent leaves the SN field
        // as it was.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            var content = data.getStringExtra("codedContent")
            mEdSN1.setText(content)
        }
    }

    fun scan() {
        var intent = Intent(this, CodeAct::class.java)
        startActivityForResult(intent, REQUEST_CODE_SCAN)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_add_car;
    }

    companion object {
        /**
         * Use this launcher right after login, so that finishing opens MainAct2.
         */
        fun addCarLogin(context: Context) {
            val intent = Intent(context, AddCarAct::class.java)
            intent.putExtra("isLogin", true)
            context.startActivity(intent)
        }

        /**
         * Use this when adding a car from inside the app; finishing returns to the caller.
         */
        fun addCar(context: Context) {
            val intent = Intent(context, AddCarAct::class.java)
            intent.putExtra("isLogin", false)
            context.startActivity(intent)
        }
    }
}
