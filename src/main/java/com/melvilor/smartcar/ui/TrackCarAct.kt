/*
 * Shows a car's last reported position on a map and offers navigation, panorama, route and marker
 * actions around it. Each onResume asks the presenter for car data, and the result arrives in
 * onCarMsg. That callback keeps the newest record in mList and its coordinate in mEndLatLng, then
 * reverse-geocodes the point and places the car marker. The button handlers read those two fields
 * and either act on the stored point or show a toast and request the data again. The map view and
 * its manager are built in init and receive the activity's resume, pause and destroy calls.
 */
package com.melvilor.smartcar.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.CarMsgBean
import com.melvilor.smartcar.mvp.TrackCarContract
import com.melvilor.smartcar.mvp.TrackCarPresenter
import com.melvilor.smartcar.weigth.MapManagerFindCar

import io.reactivex.ObservableTransformer

import java.math.BigDecimal

//追踪车
class TrackCarAct : BaseActivity<TrackCarContract.View, TrackCarContract.Presenter>(), TrackCarContract.View {
    override fun createPresenter(): TrackCarContract.Presenter? {
        return TrackCarPresenter(this)
    }

    override fun createView(): TrackCarContract.View? {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.mTvTitle).text = getString(R.string.tx_title_20)
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.mIvSub).setImageResource(R.drawable.icon_list)
        findViewById<ImageView>(R.id.mIvSub).setOnClickListener {
            val intent = Intent(this@TrackCarAct, TrackHisAct::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.mIvNav).setOnClickListener {
            // Navigation is only offered once a record has arrived and its first element is
            // present; otherwise the data is requested again so a later tap can succeed.
            if (mList != null && mList!![0] != null) {
                CommDialog.newInstance(this).setContent(getString(R.string.tx_track_tip7))!!
                        .setClickListen(object : CommDialog.setOnSelDialog {
                            override fun sureClicks() {
                                // mEndLatLng is set in the same onCarMsg call that fills mList, so
                                // it is non-null whenever the check above passed.
                                mMapManager!!.startGaoDeMap(mEndLatLng!!)
                            }

                        })!!.showDialog()
            } else {
                ToastUtils.showShort(getString(R.string.tx_track_tip6))
                presenter!!.getCarMsg()
            }

        }
        //全景地图
        findViewById<TextView>(R.id.mTvCamera).setOnClickListener {
            if (mEndLatLng == null) {
                ToastUtils.showLong(getString(R.string.tx_track_tip8))
            } else {
                PanoMapAct.openMap(this, mEndLatLng!!.latitude, mEndLatLng!!.longitude)
            }
        }
        //切换地图
        findViewById<TextView>(R.id.mTvMapStyle).setOnClickListener {
            mMapManager!!.changeMapStyle()
            mMapView!!.onResume()
        }
        //添加人的位置标记
        findViewById<ImageView>(R.id.mIvStrart).setOnClickListener {
            mMapManager!!.addPeopleMarker()
        }

        //移动到最后一点
        findViewById<ImageView>(R.id.mIvEnd).setOnClickListener {
            // Without a stored point, the car data is fetched again instead of placing a marker.
            if (mEndLatLng == null) {
                ToastUtils.showLong(getString(R.string.tx_track_tip9))
                presenter!!.getCarMsg()
            } else {
                mMapManager!!.addCarMarker(mEndLatLng!!)
            }

        }
        //驾车路线
        findViewById<ImageView>(R.id.mIvConnect).setOnClickListener {
            if (mEndLatLng == null) {
                ToastUtils.showShort(getString(R.string.tx_track_tip10))
            } else {
                mMapManager!!.initRouteSearch(mEndLatLng!!)
            }
        }

        // The manager creates the MapView and must exist before the resume, pause and destroy
        // handlers, which dereference both fields with !!.
        mMapManager = MapManagerFindCar()
        mMapView = mMapManager!!.initMap(this, savedInstanceState)
        findViewById<RelativeLayout>(R.id.mContentMap).addView(mMapView)
    }

    /**
     * Raw newest record from the server. Index 0 holds the timestamp in milliseconds, index 4 the
     * longitude and index 5 the latitude.
     */
    var mList: List<Any>? = null
    /**
     * Hands the presenter the base class's lifecycle transformer, so its observables are tied to
     * this activity.
     */
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle<T>()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
        // The car data is re-requested on every return to the screen, so the shown position
        // refreshes each time.
        presenter!!.getCarMsg()
        isResume = true
    }

    var isResume: Boolean = false
    override fun onPause() {
        super.onPause()
        isResume = false
        mMapView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView!!.onDestroy()
        mMapManager?.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_track_car
    }

    //    定位信息
    override fun onCarMsg(bean: CarMsgBean) {
        // With no records, nothing is stored, and earlier values of mList and mEndLatLng stay in
        // place.
        if (bean.records == null || bean.records.size == 0) {
            ToastUtils.showShort(getString(R.string.tx_fence_tip2))
            return
        }
        //最后一个点
        mList = bean.records[0]
        // LatLng takes latitude first, so index 5 comes before index 4.
        val end = LatLng(mList!![5] as Double, mList!![4] as Double)

        mEndLatLng = LatLng(end.latitude, end.longitude)
        LOG.e("位置", "车 " + end.latitude + " " + end.longitude)

        //逆地理编码
        val latLonPoint = LatLonPoint(end.latitude, end.longitude)
        mMapManager!!.searchByLatLon(latLonPoint, true, object : MapManagerFindCar.OnSearchLocalEvent {
            override fun onLocal(local: String) {
                val locTime = mList!![0].toString()
                // Going through BigDecimal also accepts a timestamp printed in exponent form; for
                // example, "1.7E12" becomes 1700000000000 milliseconds.
                val locDate = TimeUtils.millis2String(BigDecimal(locTime).toLong())
                findViewById<TextView>(R.id.mTvMap).apply {
                    text = this@TrackCarAct.getString(R.string.tx_track_tip11) + locDate + "\n" +
                            getString(R.string.tx_track_tip12) + local
                }
            }
        })
        // The marker is added straight away, without waiting for the address lookup callback.
        mMapManager!!.addCarMarker(mEndLatLng!!)

    }

    var mMapView: MapView? = null
    var mMapManager: MapManagerFindCar? = null
    var mEndLatLng: LatLng? = null

}
