/*
 * Shows the agreement page with a title and a back button that finishes the activity. It makes no
 * requests, so the presenter and view factories return null.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.smartcar.R
import kotlinx.android.synthetic.main.act_agree.*

class AgreeAct : BaseActivity<NullView, NullPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.act_agree
    }

    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_title_4)
        mIvBack.setOnClickListener {
            finish()
        }
    }


    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    companion object {
        /**
         * Starts the screen from any Context with no extras; AboutAct opens it with its own Intent
         * instead.
         */
        fun startAct(context: Context) {
            context.startActivity(Intent(context, AgreeAct::class.java))
        }
    }
}
