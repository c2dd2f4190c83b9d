/*
 * Screen for creating or editing a circular fence on a map, opened through the companion helpers
 * that pass the fence data as string extras. A non-empty id puts init into edit mode, where the
 * stored center, radius, name and trigger type are filled in; otherwise it starts with radius 500
 * and a timestamped name, then waits for the map's first location. mCenter is set from the stored
 * point, the first location or a map tap, and addMark redraws the circle and marker from mCenter
 * and the seek bar. Save checks the inputs and calls the presenter's editFence or addFence, and
 * onFenceBack closes the screen on success.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.bean.MapFenceBean
import com.melvilor.smartcar.mvp.mode.MapFenceContract
import com.melvilor.smartcar.mvp.mode.MapFencePresenter
import com.melvilor.smartcar.weigth.MapManagerFence
import com.xw.repo.BubbleSeekBar

import io.reactivex.ObservableTransformer

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.act_map_fence.*

class MapFenceAct : BaseActivity<MapFenceContract.View, MapFenceContract.Presenter>(), MapFenceContract.View {
    // Car messages are not used by this screen, so the body is empty.
    override fun onCarMsg(bean: CarMsgBean) {
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        // Gives the presenter the transformer from bindToLifecycle, so its streams follow the
        // binding the base activity provides.
        return bindToLifecycle<T>()
    }

    override fun createPresenter(): MapFenceContract.Presenter {
        return MapFencePresenter(this)
    }

    override fun createView(): MapFenceContract.View {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.act_map_fence
    }

    // Created in init; every map call goes through it, and the !! uses assume init has run.
    var mMapManager: MapManagerFence? = null
    var mFirstLatLng: LatLng? = null
    var mEndLatLng: LatLng? = null
    var mMapView: MapView? = null
    // Fence center, null until set; addMark draws nothing and save refuses while it is null.
    var mCenter: LatLng? = null
    // True when an id was passed; it picks editFence over addFence and stops the first location
    // from moving the center.
    var isEdit = false
    var mGuid = ""
    // Trigger code sent on save, using the values listed on checkBox; it defaults to "3" and is
    // overwritten by the stored status in edit mode.
    var box = "3"

    override fun init(savedInstanceState: Bundle?) {
        // TextUtils.isEmpty treats both a missing extra and the empty string from the companion
        // addFence as a new fence.
        mGuid = intent.getStringExtra("id")
        val fenceName = intent.getStringExtra("fenceName")
        val status = intent.getStringExtra("status")
        val lat = intent.getStringExtra("lat")
        val lng = intent.getStringExtra("lng")
        val radius = intent.getStringExtra("radius")
        mMapManager = MapManagerFence()
        mMapView = mMapManager!!.initMap(this, savedInstanceState)
        if (!TextUtils.isEmpty(mGuid)) {
            isEdit = true
            mCenter = LatLng(lat.toDouble(), lng.toDouble())
            mSeekBar.setProgress(radius.toFloat())
            // The stored status becomes box, so saving without touching the boxes sends the same
            // trigger back.
            box = status
            mEdFence.setText(fenceName)
            checkBox(status)
            addMark()
            mTvSave.text = getString(R.string.tx_title_12)
            mTvTitle.text = getString(R.string.tx_title_14)
            mTvSubMsg.text = getString(R.string.tx_fence_tip)
            mTvSubMsg.setOnClickListener {
                // Deletion uses the same mGuid that editFence would send.
                presenter!!.deleteFence(mGuid)
            }
            // Fills the address label for the stored point; the result only changes the label, the
            // fence stays at mCenter.
            mMapManager!!.searchByLatLon(LatLonPoint(mCenter!!.latitude, mCenter!!.longitude), true,
                object : MapManagerFence.OnSearchLocalEvent {
                    override fun onLocal(local: String) {
                        mTvMap.text = local
                        addMark()
                    }
                })
        } else {
            isEdit = false
            // New fences start at progress 500, so save passes the zero-radius check unless the
            // user drags to 0.
            mSeekBar.setProgress(500f)
            mTvTitle.text = getString(R.string.tx_title_15)
            // Default name is the string resource followed by the current time in "MM-dd HH:mm"
            // form.
            mEdFence.setText(
                getString(R.string.tx_fence_ui9)
                        + TimeUtils.millis2String(
                    System.currentTimeMillis(),
                    SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                )
            )
        }
        mIvBack.setOnClickListener {
            finish()
        }
        // The circle is redrawn only in getProgressOnFinally, once a drag settles; the other two
        // callbacks are left empty.
        mSeekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                if (mCenter != null) {
                    addMark()
                }
            }

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
            }

            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })
        // The map view from initMap is attached to the container only after the listeners above
        // are set up.
        mRlMap!!.addView(mMapView)
        mMapManager!!.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                // The center is taken at once, before the address search returns, so a tap can be
                // saved even if the address never arrives.
                mCenter = latLng
                mMapManager!!.searchByLatLon(LatLonPoint(latLng!!.latitude, latLng.longitude), true,
                    object : MapManagerFence.OnSearchLocalEvent {
                        override fun onLocal(local: String) {
                            mTvMap.text = local
                            mCenter = latLng
                            addMark()
                        }
                    })
            }
        })
        // The first location matters only for a new fence; in edit mode the stored center is kept.
        mMapManager!!.setLatLngChangeEvent(object : MapManagerFence.LatLngChangeEvent {
            override fun onFirstLatLng(latLng: LatLng) {
                if (!isEdit) {
                    mCenter = latLng
                    addMark()
                    mMapManager!!.searchByLatLon(LatLonPoint(mCenter!!.latitude, mCenter!!.longitude), true,
                        object : MapManagerFence.OnSearchLocalEvent {
                            override fun onLocal(local: String) {
                                mTvMap.text = local
                                addMark()
                            }
                        })
                }
            }
        })
    }

    // Radius comes from the seek bar's integer progress, so progress 750 draws the circle with
    // radius 750.0 around mCenter, then the marker is added at the same point.
    fun addMark() {
        if (mCenter != null) {
            mMapManager!!.addFence(mCenter!!, mSeekBar.progress.toDouble())
            mMapManager!!.addMarker(mCenter!!, getString(R.string.tx_fence_tip3), R.drawable.icon_map_fence)
        }
    }

    // Each box click stores its code (mBox1 "3", mBox2 "1", mBox3 "2", mBox4 "0") and rechecks, so
    // the boxes act as a single choice.
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.mBox1 -> {
                //进入
                box = "3"
                checkBox(box)
            }
            R.id.mBox2 -> {
                //离开
                box = "1"
                checkBox(box)
            }
            R.id.mBox3 -> {
                //进入离开
                box = "2"
                checkBox(box)
            }
            R.id.mBox4 -> {
                //none
                box = "0"
                checkBox(box)
            }
            R.id.mTvSave -> {
                // Checks run in this order: zero radius, empty name, no center; the first one that
                // fails shows its toast and stops the save.
                if (mSeekBar.progress == 0) {
                    ToastUtils.showShort(getString(R.string.tx_fence_tip6))
                    return
                }
                val title = mEdFence.text.toString()
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShort(getString(R.string.tx_fence_tip7))
                    return
                }
                if (mCenter == null) {
                    ToastUtils.showShort(getString(R.string.tx_fence_tip8))
                    return
                }
                if (isEdit) {
                    // Coordinates and radius are sent as strings; the radius is the integer
                    // progress, for example "500".
                    presenter!!.editFence(
                        mGuid,
                        title,
                        box,
                        mCenter!!.latitude.toString(),
                        mCenter!!.longitude.toString(),
                        mSeekBar.progress.toString()
                    )
                } else {
                    presenter!!.addFence(
                        title,
                        box,
                        mCenter!!.latitude.toString(),
                        mCenter!!.longitude.toString(),
                        mSeekBar.progress.toString()
                    )
                }
            }
        }
    }

    /**
     * 0：无
    1：离开
    2：进入或离开
    3：进入
     */
    fun checkBox(status: String) {
        // Exactly one box is checked for the four known codes; any other status leaves all four
        // unchecked.
        mBox1.isChecked = TextUtils.equals(status, "3")
        mBox2.isChecked = TextUtils.equals(status, "1")
        mBox3.isChecked = TextUtils.equals(status, "2")
        mBox4.isChecked = TextUtils.equals(status, "0")
    }

    // tag is put in front of the success text in the toast.
    override fun onFenceBack(bean: MapFenceBean, tag: String) {
        // Only a literal "true" success closes the screen; any other result leaves it open and says
        // that the operation failed.
        if (TextUtils.equals(bean.success, "true")) {
            ToastUtils.showLong(tag + getString(R.string.tx_fence_tip9))
            finish()
        } else {
            ToastUtils.showLong(getString(R.string.tx_main_tip3))
        }
    }

    override fun onResume() {
        super.onResume()
        // The MapView is forwarded the activity lifecycle; the !! assumes init created it before
        // onResume.
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView!!.onDestroy()
        // The manager is released after the map view.
        mMapManager?.onDestroy()
    }

    companion object {
        /**
         * All extras are empty strings, which sends init down the new-fence branch.
         */
        fun addFence(context: Context) {
            val intent = Intent(context, MapFenceAct::class.java)
            intent.putExtra("id", "")
            intent.putExtra("fenceName", "")
            intent.putExtra("status", "")
            intent.putExtra("lat", "")
            intent.putExtra("lng", "")
            intent.putExtra("radius", "")
            context.startActivity(intent)
        }

        fun editFence(
            context: Context,
            id: String,
            fenceName: String,
            status: String,
            lat: String,
            lng: String,
            radius: String
        ) {
            val intent = Intent(context, MapFenceAct::class.java)
            intent.putExtra("id", id)
            intent.putExtra("fenceName", fenceName)
            intent.putExtra("status", status)
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            intent.putExtra("radius", radius)
            context.startActivity(intent)
        }
    }
}
