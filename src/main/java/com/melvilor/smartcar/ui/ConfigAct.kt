/*
 * Shows and edits tire-pressure settings through a presenter. init asks the presenter for the
 * alarm thresholds and the tire sensor list, and the presenter answers through the View callbacks,
 * which fill the labels and keep the thresholds in four string fields so that each threshold
 * dialog can resend every value while changing only one. Tire positions are known by four PIN
 * codes, 01L01, 02L01, 01R01 and 02R01, and onTireMsgNew, onLongClick, onViewClick and
 * onDeleteTire must map each row to the same code. A command goes out through sendOrder and is
 * then confirmed by a second status request. The EventBus registration in init is paired with the
 * unregistration in onDestroy.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.VibrateUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.bean.ForgetPassEvent
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.dialog.EditDialog
import com.melvilor.basemodel.dialog.PingDialog
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.ConfigBean
import com.melvilor.smartcar.bean.OrderCheckBean
import com.melvilor.smartcar.bean.TireEditBean
import com.melvilor.smartcar.bean.TireMsgNewBean
import com.melvilor.smartcar.bean.TireParamBean
import com.melvilor.smartcar.bean.TireSetBean
import com.melvilor.smartcar.bean.event.RefreshEvent
import com.melvilor.smartcar.http.SendOrderBean
import com.melvilor.smartcar.mvp.ConfigContract
import com.melvilor.smartcar.mvp.ConfigPresenter
import com.melvilor.smartcar.ui.dialog.TireEditDialog
import com.melvilor.smartcar.weigth.MyTextView
import com.melvilor.smartcar.weigth.startRefresh
import com.trello.rxlifecycle2.LifecycleTransformer
import io.reactivex.ObservableTransformer
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also serves as the long-click listener for the four tire rows, which share one handler that
 * branches on view id.
 */
class ConfigAct : BaseActivity<ConfigContract.View, ConfigContract.Presenter>(), ConfigContract.View, View.OnLongClickListener {


    companion object {
        /**
         * Starts the screen with no extras; everything it shows is loaded from the presenter and
         * SPUtils in init.
         */
        fun startAct(context: Context) {
            val intent = Intent(context, ConfigAct::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Last thresholds from onTireParam, kept as strings. Each threshold dialog passes three of
     * them back unchanged with the one edited value. They stay "0" until a non-empty reply
     * arrives.
     */
    var mParamTemp = "0"
    var mParamHigh = "0"
    var mParamLow ="0"
    var mParamConver="0.0314"
    /**
     * Formats with one decimal place, for example 3.14 becomes "3.1".
     */
    var df= DecimalFormat("0.0")
    override fun getLayoutId(): Int {
        return R.layout.act_securet
    }

    override fun onResume() {
        super.onResume()
        // The boxes are re-read on every resume, with true as the default when nothing is stored,
        // so they match what onViewClick writes under "audio" and "audio_tire".
        findViewById<CheckBox>(R.id.mBoxAuto1).setChecked(SPUtils.getInstance().getBoolean("audio", true))
        findViewById<CheckBox>(R.id.mBoxAuto2).setChecked(SPUtils.getInstance().getBoolean("audio_tire", true))
    }

    override fun init(savedInstanceState: Bundle?) {
        // Must come before any RefreshEvent can be delivered; onDestroy undoes it.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.mTvTitle).setText(getString(R.string.tx_title_10))
        findViewById<ImageView>(R.id.mIvSub).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.mIvSub).setImageResource(R.drawable.icon_refresh_w)
        // Clears any background so only the refresh icon shows.
        findViewById<ImageView>(R.id.mIvSub).setBackgroundResource(0)
        findViewById<ImageView>(R.id.mIvSub).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refresh()
            }
        })
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })


        // The box shows whether PingDialog currently holds a pass; onViewClick keeps it in step
        // when a pass is set or cleared.
        findViewById<CheckBox>(R.id.mBox1).setChecked(PingDialog.checkPass())
        // The two requests are independent; their replies arrive in onTireParam and onTireMsgNew
        // in either order.
        presenter!!.getTireParam()
        presenter!!.getTireMsgNew()
        findViewById<LinearLayout>(R.id.mLLTireL1).setOnLongClickListener(this)
        findViewById<LinearLayout>(R.id.mLLTireL2).setOnLongClickListener(this)
        findViewById<LinearLayout>(R.id.mLLTireR1).setOnLongClickListener(this)
        findViewById<LinearLayout>(R.id.mLLTireR2).setOnLongClickListener(this)
        // The extra tire rows are shown only when the stored model string contains B25, SC20 or
        // B20. Any other model string hides both rows.
        val macType = SPUtils.getInstance().getString("MacType")
        if (macType.contains("B25") || macType.contains(
                "SC20"
            ) || macType.contains("B20")
        ) {
            findViewById<LinearLayout>(R.id.mLLTire1).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.mLLTire2).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.mLLTire1).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.mLLTire2).setVisibility(View.GONE)
        }


    }



    override fun onAddTire(tag: String) {
        presenter!!.getTireMsgNew()
    }

    /**
     * After a delete, the same PIN code is added back straight away with its own slot, "01" to
     * "04" for left 1, left 2, right 1 and right 2, as onTireMsgNew adds them.
     */
    override fun onDeleteTire(pinCode: String) {
        ToastUtils.showShort(getString(R.string.tx_cofig_tip5))
        presenter!!.addTire(pinCode, when (pinCode) { "02L01" -> "02"; "01R01" -> "03"; "02R01" -> "04"; else -> "01" })
    }

    /**
     * Each tire row asks for confirmation and then deletes that row's PIN code. onDeleteTire then
     * re-adds the same code with its slot.
     */
    override fun onLongClick(v: View?): Boolean {
        when (v!!.getId()) {
            R.id.mLLTireL1 -> CommDialog.newInstance(this).setClickListen(object :
                CommDialog.setOnSelDialog {
                override fun sureClicks() {
                    presenter!!.deleteTire("01L01")
                }
            })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                ?.setContent(getString(R.string.tx_cofig_tip7))?.showDialog()

            R.id.mLLTireL2 ->
                CommDialog.newInstance(this).setClickListen(object :  CommDialog.setOnSelDialog {
                override fun sureClicks() {
                    presenter!!.deleteTire("02L01")
                }
            })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                ?.setContent(getString(R.string.tx_cofig_tip7))?.showDialog()

            R.id.mLLTireR1 -> CommDialog.newInstance(this).setClickListen(object :  CommDialog.setOnSelDialog {
                override fun sureClicks() {
                    presenter!!.deleteTire("01R01")
                }
            })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                ?.setContent(getString(R.string.tx_cofig_tip7))?.showDialog()

            R.id.mLLTireR2 -> CommDialog.newInstance(this).setClickListen(object :  CommDialog.setOnSelDialog {
                override fun sureClicks() {
                    presenter!!.deleteTire("02R01")
                }
            })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                ?.setContent(getString(R.string.tx_cofig_tip7))?.showDialog()
        }
        // Returning true consumes the long press, so Android does not also fire a click on the row
        // after the deletion prompt.
        return true
    }

    /**
     * Handles clicks for the settings rows and checkboxes. Each branch either writes a preference
     * directly or opens a dialog whose confirm callback calls the presenter.
     */
    fun onViewClick(v: View) {
        when (v.getId()) {
            // The checked state read here is taken as what the user asked for. When it is checked,
            // the box is reset to unchecked and is checked again only after the dialog returns a
            // pass, so a cancelled dialog leaves it unchecked.
            R.id.mBox1 -> if (findViewById<CheckBox>(R.id.mBox1).isChecked()) {
                findViewById<CheckBox>(R.id.mBox1).setChecked(false)
                PingDialog.newInstance(this).setTitle(getString(R.string.tx_cofig_tip16))?.setPass()
                    ?.setEvent_2(object : PingDialog.PingEvent {
                        override fun finish(ping: String) {
                            ToastUtils.showLong(getString(R.string.tx_cofig_tip17) + ping)
                            PingDialog.setPass(ping)
                            findViewById<CheckBox>(R.id.mBox1).setChecked(true)
                        }
                    })?.showDialog()
            } else {
                // When the box is unchecked, it is first re-checked. If a pass is stored, the
                // dialog must finish before the pass is cleared and the box unchecked.
                findViewById<CheckBox>(R.id.mBox1).setChecked(true)
                if (PingDialog.checkPass()) {
                    PingDialog.newInstance(this).setEvent_2(object :  PingDialog.PingEvent {
                        override fun finish(ping: String) {
                            PingDialog.setPass("")
                            findViewById<CheckBox>(R.id.mBox1).setChecked(false)
                        }
                    })?.showDialog()
                }
            }

            // Stores the new state at once. onResume reads it back with true as the default.
            R.id.mBoxAuto1 -> {
                SPUtils.getInstance().put(
                    "audio", findViewById<CheckBox>(R.id.mBoxAuto1)
                        .isChecked()
                )
            }

            R.id.mBoxAuto2 -> SPUtils.getInstance().put(
                "audio_tire", findViewById<CheckBox>(R.id.mBoxAuto2)
                    .isChecked()
            )


            // The argument order of setTireParam is high, low, temperature and conversion, as in
            // onTireParam. This dialog replaces the temperature, mRLTire2 replaces the low
            // pressure and mRLTire3 replaces the high pressure. The reply goes to onEditParamMsg,
            // which reloads the values.
            R.id.mRLTire1 -> EditDialog.newInstance(this).setContentHint(getString(R.string.tx_cofig_tip8))
                ?.setClickListen(object : EditDialog.setOnSelDialog {
                    override fun sureClicks(ids: String) {
                        presenter!!.setTireParam(mParamHigh, mParamLow, ids, mParamConver,false)
                    }
                })?.showDialog()

            R.id.mRLTire2 -> EditDialog.newInstance(this).setContentHint(getString(R.string.tx_cofig_tip10))
                ?.setClickListen(object : EditDialog.setOnSelDialog {
                    override fun sureClicks(ids: String) {
                        presenter!!.setTireParam(mParamHigh, ids, mParamTemp, mParamConver,false)
                    }
                })?.showDialog()

            R.id.mRLTire3 -> EditDialog.newInstance(this).setContentHint(getString(R.string.tx_cofig_tip9))
                ?.setClickListen(object : EditDialog.setOnSelDialog{
                    override fun sureClicks(ids: String) {
                        presenter!!.setTireParam(ids, mParamLow, mParamTemp, mParamConver,false)
                    }
                })?.showDialog()

            // While mBoxEdit is checked, a tap renames this position's sensor through editTireMsg.
            // Otherwise the tap confirms and sends a TP_MATCH order. Each row sends its own
            // argument string ("1,1,0,1", "2,1,0,1", "1,2,0,1" or "2,2,0,1"), and the result goes
            // to onSendOrder.
            R.id.mLLTireL1 -> if (findViewById<CheckBox>(R.id.mBoxEdit).isChecked()) {
                TireEditDialog.newInstance(this).setTitle(getString(R.string.tx_cofig_tip11))
                    ?.setClickListen(object :
                        TireEditDialog.setOnSelDialog {
                        override fun sureClicks(ids: String) {
                            presenter!!.editTireMsg("01L01", ids)
                        }
                    })?.showDialog()
            } else {
                CommDialog.newInstance(this).setClickListen(object :  CommDialog.setOnSelDialog {
                    override fun sureClicks() {
                        presenter!!.sendOrder("TP_MATCH", "1,1,0,1")

                    }
                })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                    ?.setContent(getString(R.string.tx_cofig_tip12))?.showDialog()
            }

            R.id.mLLTireL2 -> if (findViewById<CheckBox>(R.id.mBoxEdit).isChecked()) {
                TireEditDialog.newInstance(this).setTitle(getString(R.string.tx_cofig_tip14))
                    ?.setClickListen(object :
                        TireEditDialog.setOnSelDialog {
                        override fun sureClicks(ids: String) {
                            presenter!!.editTireMsg("02L01", ids)
                        }
                    })?.showDialog()
            } else {
                CommDialog.newInstance(this).setClickListen(object : CommDialog.setOnSelDialog{
                    override fun sureClicks() {
                        presenter!!.sendOrder("TP_MATCH", "2,1,0,1")

                    }
                })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                    ?.setContent(getString(R.string.tx_cofig_tip12))?.showDialog()
            }

            R.id.mLLTireR1 -> if (findViewById<CheckBox>(R.id.mBoxEdit).isChecked()) {
                TireEditDialog.newInstance(this).setTitle(getString(R.string.tx_cofig_tip13))
                    ?.setClickListen(object :
                        TireEditDialog.setOnSelDialog {
                        override fun sureClicks(ids: String) {
                            presenter!!.editTireMsg("01R01", ids)
                        }
                    })?.showDialog()
            } else {
                CommDialog.newInstance(this).setClickListen(object : CommDialog.setOnSelDialog{
                    override fun sureClicks() {
                        presenter!!.sendOrder("TP_MATCH", "1,2,0,1")

                    }
                })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                    ?.setContent(getString(R.string.tx_cofig_tip12))?.showDialog()
            }

            R.id.mLLTireR2 -> if (findViewById<CheckBox>(R.id.mBoxEdit).isChecked()) {
                TireEditDialog.newInstance(this).setTitle(getString(R.string.tx_cofig_tip15))
                    ?.setClickListen(object : TireEditDialog.setOnSelDialog {
                        override fun sureClicks(ids: String) {
                            presenter!!.editTireMsg("02R01", ids)
                        }
                    })?.showDialog()
            } else {
                CommDialog.newInstance(this).setClickListen(object : CommDialog.setOnSelDialog{
                    override fun sureClicks() {
                        presenter!!.sendOrder("TP_MATCH", "2,2,0,1")

                    }
                })?.setTitle(getString(R.string.tx_cofig_tip6), getColor(R.color.color_text_red))
                    ?.setContent(getString(R.string.tx_cofig_tip12))?.showDialog()
            }

            // Clearing a pass needs one to exist. On confirm it empties the stored pass and posts
            // ForgetPassEvent to any EventBus subscribers. Without a pass, only a toast is shown.
            R.id.mRlForget -> if (PingDialog.checkPass()) {
                CommDialog.newInstance(this).setContent(getString(R.string.tx_cofig_tip18))
                    ?.setClickListen(object :
                        CommDialog.setOnSelDialog {
                        override fun sureClicks() {
                            PingDialog.setPass("")
                            EventBus.getDefault().post(ForgetPassEvent())
                        }
                    })?.showDialog()
            } else {
                ToastUtils.showLong(getString(R.string.tx_cofig_tip19))
            }
        }
    }


    /**
     * This is the first half of a command round trip. Only the first data entry is read. Its
     * cmdNo, with the same sn, goes to checkOrderSta, whose reply arrives in onOrderCheck. A null
     * order, a success other than the string "true", or an empty data list gives the plain failure
     * toast.
     */
    override fun onSendOrder(order: SendOrderBean?, sn: String) {
        if (order != null && TextUtils.equals(order.success, "true") && order.data != null && order.data.size > 0) {
            if (TextUtils.equals(order.data[0].returnMsg, "SEND_OK")) {
                // A returnMsg of SEND_OK only means the order was accepted for sending, so the
                // status still has to be checked.
                presenter!!.checkOrderSta(order.data[0].cmdNo, sn)
            } else {
                ToastUtils.showLong(
                    getString(R.string.tx_main_tip3) + ":" + order.data[0].returnMsg
                )
            }
        } else {
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
        }
    }

    /**
     * Success needs success to equal "true". A null check counts as a failure. Success also
     * vibrates for 500 ms.
     */
    override fun onOrderCheck(check: OrderCheckBean?, sn: String) {
        if (check != null && TextUtils.equals(check.success, "true")) {
            ToastUtils.showShort(getString(R.string.tx_main_tip6))
            VibrateUtils.vibrate(500)
        } else {
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
        }
    }

    /**
     * Any exception while comparing the message or building the toast falls back to the failure
     * toast.
     */
    override fun onConfig(bean: ConfigBean) {
        try {
            if (TextUtils.equals(bean.message, "SEND_OK")) {
                ToastUtils.showLong(getString(R.string.tx_main_tip6))
            } else {
                ToastUtils.showLong(getString(R.string.tx_main_tip3))
            }
        } catch (e: Exception) {
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
        }
    }


    override fun createView(): ConfigContract.View? {
        return this
    }

    override fun createPresenter(): ConfigContract.Presenter? {
        return ConfigPresenter(this)
    }


    /**
     * Hands the presenter rxlifecycle's bindToLifecycle, so its streams end with this activity's
     * lifecycle instead of outliving it.
     */
    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T>? {
        return bindToLifecycle<T>()
    }

    override fun onTireMsgNew(bean: TireMsgNewBean) {
        // Any of the four tire positions missing from the list gets added afterwards
        var need01: Boolean=true
        var need02: Boolean=true
        var needr01: Boolean=true
        var needr02: Boolean=true
        for (i in 0 until bean.data.size) {
            val data=bean.data[i]
            val pinCode=data.PINcode
            // Each PIN code is read by position: the second character must be a digit giving the
            // index, and a third character of "L" means left, while anything else counts as right.
            // For example, "02R01" has index 2 and is not left, so it fills mTvTireR2.
            val index=pinCode[1].toString().toInt()
            val isLeft=pinCode[2].toString().equals("L")
            if (index == 1 && isLeft) {
                tvTire(data.pressure, data.temp, findViewById(R.id.mTvTireL1))
                need01=false
            }
            if (index == 2 && isLeft) {
                tvTire(data.pressure, data.temp, findViewById(R.id.mTvTireL2))
                need02=false
            }

            if (index == 1 && !isLeft) {
                tvTire(data.pressure, data.temp, findViewById(R.id.mTvTireR1))
                needr01=false
            }
            if (index == 2 && !isLeft) {
                tvTire(data.pressure, data.temp, findViewById(R.id.mTvTireR2))
                needr02=false
            }
        }
        // Each missing position is added with its own slot number, "01" to "04", in the order left
        // 1, left 2, right 1, right 2. These pairs must stay in step with onDeleteTire, which
        // re-adds a deleted code with the same slot.
        if (need01) presenter!!.addTire("01L01","01")
        if (need02) presenter!!.addTire("02L01","02")
        if (needr01) presenter!!.addTire("01R01","03")
        if (needr02) presenter!!.addTire("02R01","04")
    }

    /**
     * Multiplies the raw pressure by the fixed factor 0.0314 rather than by mParamConver, then
     * formats both values with df. For example, pressure 100.0 and temperature 25.0 give
     * "3.1/25.0°C" followed by the tip4 text. The tip3 text is used only when both values are
     * exactly 0.0.
     */
    private fun tvTire(pres: Double, temp: Double, tv:MyTextView) {
        tv.setText(df.format(pres *0.0314)+"/"+df.format(temp)+"\u00b0C"+if (pres==0.0&&temp==0.0)getString(R.string.tx_cofig_tip3) else getString(R.string.tx_cofig_tip4))
    }

    /**
     * An empty data list changes nothing. Otherwise the first entry replaces all four fields and
     * the three labels.
     */
    override fun onTireParam(bean: TireParamBean) {
        if (bean.data.size > 0) {
            val tire = bean.data[0]
            mParamTemp = tire.highTem.toString()
            mParamHigh = tire.highPressure.toString()
            mParamLow = tire.lowPressure.toString()
            mParamConver = tire.conversionrate.toString()
            // The defaults apply only when temperature, high and low pressure are all zero; the
            // conversion rate is not checked. The defaults 75.0, 3.0 and 1.5 are shown as "75.0
            // °C", "1.5 Bar" and "3.0 Bar" and are pushed with the flag set to true, unlike the
            // dialogs, which pass false.
            if (mParamTemp.toDouble()==0.0 && mParamHigh.toDouble()==0.0 && mParamLow.toDouble()==0.0) {
                mParamTemp="75.0"
                mParamHigh="3.0"
                mParamLow="1.5"
                mParamConver="0.0314"
                presenter!!.setTireParam(mParamHigh, mParamLow, mParamTemp, mParamConver,true)
            }
            findViewById<MyTextView>(R.id.mTvTire1).text = "$mParamTemp \u00b0C"
            findViewById<MyTextView>(R.id.mTvTire2).text = "$mParamLow Bar"
            findViewById<MyTextView>(R.id.mTvTire3).text = "$mParamHigh Bar"
        }
    }

    /**
     * Reloads the thresholds from the presenter after any edit reply, whatever its content, so the
     * labels and fields show the stored values.
     */
    override fun onEditParamMsg(t: TireSetBean?) {
        presenter!!.getTireParam()
    }

    /**
     * An errorCode of "500" shows the tip message; any other code shows tip2. The tire list is
     * reloaded in both cases.
     */
    override fun onEditTireMsg(t: TireEditBean?) {
        if (TextUtils.equals(t!!.errorCode,"500")) {
            ToastUtils.showLong(getString(R.string.tx_cofig_tip))
        } else {
            ToastUtils.showLong(getString(R.string.tx_cofig_tip2))
        }
        presenter!!.getTireMsgNew()
    }

    /**
     * No threadMode is given, so EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        refresh()
    }

    /**
     * Reloads the tire list and passes the header button to startRefresh. The same path serves the
     * header button and RefreshEvent.
     */
    fun refresh() {
        presenter!!.getTireMsgNew()
        startRefresh(findViewById<ImageView>(R.id.mIvSub))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init so the bus stops delivering RefreshEvent to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
