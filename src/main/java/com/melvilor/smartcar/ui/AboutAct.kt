/*
 * Shows the about screen: a title, a back button that finishes the activity, the app version and a
 * link that opens AgreeAct. The screen makes no requests, so it has no presenter or view.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.AppUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import kotlinx.android.synthetic.main.act_about.*

class AboutAct : BaseActivity<NullView, NullPresenter>() {


    override fun init(savedInstanceState: Bundle?) {
        mTvTitle.text = getString(R.string.tx_title_1)
        mIvBack.setOnClickListener {
            finish()
        }
        // The version name gets a "v" prefix, so "1.2.0" shows as "v1.2.0".
        mTvCode.text = "v" + AppUtils.getAppVersionName()
        mTvAgree.setOnClickListener {
            startActivity(Intent(this, AgreeAct::class.java))
        }
        // The agreement link stays in the layout but is hidden when isChinese returns false;
        // INVISIBLE keeps its space.
        if (!MyApplication.isChinese(this))
            mTvAgree.visibility = View.INVISIBLE
    }

    // Returns null; nothing on this screen calls a presenter.
    override fun createPresenter(): NullPresenter? {
        return null
    }

    override fun createView(): NullView? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_about
    }

    companion object {
        /**
         * Starts the screen from any Context, with no extras.
         */
        fun startAct(context: Context) {
            context.startActivity(Intent(context, AboutAct::class.java))
        }
    }

}
