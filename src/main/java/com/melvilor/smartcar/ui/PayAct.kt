/*
 * Payment screen that shows the name of the car it was opened for, with a back button that closes
 * it.
 */
package com.melvilor.smartcar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melvilor.smartcar.R
import kotlinx.android.synthetic.main.act_pay.*

/**
 * 缴费: opened from the side menu for the car shown on the home screen.
 */
class PayAct : Activity() {

    companion object {
        /**
         * The name travels as the carName extra, the only data the screen receives.
         */
        fun startAct(context: Context, carName: String) {
            val intent = Intent(context, PayAct::class.java)
            intent.putExtra("carName", carName)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay)
        mIvBack.setOnClickListener { finish() }
        // A missing extra yields null, which the TextView shows as empty text.
        mTvName.text = intent.getStringExtra("carName")
    }
}
