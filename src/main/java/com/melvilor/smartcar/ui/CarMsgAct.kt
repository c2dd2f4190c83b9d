/*
 * Shows one car's stored details and lets the user edit its name and number. startAct passes the
 * car id as the "obj_id" extra, and init reads it and asks the presenter for the record. The
 * presenter answers through onCarMsg, which fills the fields. Tapping mTvSubMsg checks the two
 * editable fields and opens a confirmation dialog. Only confirming sends saveMsg, and its result
 * comes back through onSave.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.CarMsgDelBean
import com.melvilor.smartcar.bean.SaveBean
import com.melvilor.smartcar.mvp.CarMsgContract
import com.melvilor.smartcar.mvp.CarMsgPresenter
import io.reactivex.ObservableTransformer
import android.text.TextUtils
import kotlinx.android.synthetic.main.act_car_msg_del.*

class CarMsgAct : BaseActivity<CarMsgContract.View, CarMsgContract.Presenter>(), CarMsgContract.View {
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle()
    }

    override fun createPresenter(): CarMsgContract.Presenter {
        return CarMsgPresenter(this)
    }

    override fun createView(): CarMsgContract.View {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.act_car_msg_del
    }

    // Holds the id read in init; the same value is used for both the load request and every later
    // save.
    var object_id: String = ""
    override fun init(savedInstanceState: Bundle?) {
        // The key must match the one written in startAct, because init is the only place object_id
        // is set.
        object_id = intent.getStringExtra("obj_id")
        // Fires before the titles are set; the reply arrives later through onCarMsg, so the fields
        // stay empty until then.
        presenter!!.getCarMsg(object_id)
        mTvTitle.text=getString(R.string.tx_title_11)
        mTvSubMsg.text=getString(R.string.tx_title_12)
        mTvSubMsg.visibility = View.VISIBLE
        mTvSubMsg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = mEdCarName3.text.toString()
                val number = mEdCarNumber3.text.toString()
                // Name is checked before number, so when both are empty only the name tip is
                // shown.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(getString(R.string.tx_msg_tip))
                    return
                }
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showShort(getString(R.string.tx_msg_tip2))
                    return
                }

                // The save request is sent only from sureClicks.
                CommDialog.newInstance(this@CarMsgAct)
                    .setContent(getString(R.string.tx_msg_tip3))!!
                    .setClickListen(object : CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            // name and number were read when mTvSubMsg was tapped, so text typed
                            // while the dialog is open is not included.
                            presenter!!.saveMsg(object_id, number, name)
                        }

                    })!!.show()
            }

        })

        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        });
    }
    // Only a toast follows a save; the fields are not reloaded from the server.
    override fun onSave(bean: SaveBean?) {
        if (bean!!.success) {
            ToastUtils.showShort(getString(R.string.tx_msg_tip4))
        } else {
            ToastUtils.showLong(getString(R.string.tx_msg_tip5) );
        }
    }
    override fun onCarMsg(bean: CarMsgDelBean?) {
        // Only the first entry of data is displayed. An empty list (an unknown or deleted id) shows
        // a message instead.
        if (bean!!.data.isEmpty()) {
            ToastUtils.showShort(getString(R.string.tx_main_tip8))
            return
        }
        val car = bean.data.get(0)
        mEdCarName3.setText(car.user_name)
        mEdCarNumber3.setText(car.sex)

        // These fields are filled only from the loaded record and are not part of what saveMsg
        // sends.
        mEdSN5.text = car.sim_id
        mEdICCID6.text = car.su
        mEdVersion7.text = car.macVersion
        mEdAct8.text = car.use_time
        mEdExp9.text = car.create_time
        mEdShip10.text = car.factory_date
    }
    companion object{
        /**
         * Entry point for this screen: the caller supplies the id that init will read.
         */
        fun startAct(context: Context, object_id:String){
            val intent = Intent(context, CarMsgAct::class.java)
            intent.putExtra("obj_id", object_id)
            context.startActivity(intent)
        }
    }
}
