/*
 * Replays a recorded trip on a map for a time range. It is started by one of two startAct
 * overloads: one passes ready-made trip summary strings, the other passes only the begin and end
 * times with a "cus" flag. init reads these extras, fills the summary and address views, builds
 * the map through MapManagerTrack and asks the presenter for track data. The presenter answers
 * through onTrackData, which parses the point string and gives the route, start, end and stop
 * points to the map manager. The lifecycle overrides pass calls on to mMapView with !!, so they
 * rely on init having created it.
 */
package com.melvilor.smartcar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.smartcar.R
import com.melvilor.smartcar.bean.TrackBackBean
import com.melvilor.smartcar.mvp.TrackBackContract
import com.melvilor.smartcar.mvp.TrackBackPresenter
import com.melvilor.smartcar.weigth.MapManagerTrack
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.act_track_back.*
import java.text.DecimalFormat

class TrackBackAct : BaseActivity<TrackBackContract.View, TrackBackContract.Presenter>(), TrackBackContract.View {

    companion object {
        //自动生成的轨迹回放
        fun startAct(context: Context, distance: String, speed: String, time: String, date: String, date1: String, date2: String, beginTime: Long, endTime: Long) {
            val intent = Intent(context, TrackBackAct::class.java)
            intent.putExtra("distance", distance)
            intent.putExtra("speed", speed)
            intent.putExtra("time", time)
            intent.putExtra("date", date)
            intent.putExtra("date1", date1)
            intent.putExtra("date2", date2)
            intent.putExtra("beginTime", beginTime)
            intent.putExtra("endTime", endTime)
            context.startActivity(intent)
        }

        //自定义的轨迹回放
        fun startAct(context: Context, beginTime: Long, endTime: Long) {
            val intent = Intent(context, TrackBackAct::class.java)
            intent.putExtra("beginTime", beginTime)
            intent.putExtra("endTime", endTime)
            intent.putExtra("cus", true)
            context.startActivity(intent)
        }
    }

    var mMapManager: MapManagerTrack?=null
    var mMapView:MapView?=null
    var distance=""
    var speed=""
    var time=""
    var date=""
    var date1=""
    var date2=""
    var beginTime = 0L
    var endTime = 0L

    /**
     * Uses one decimal place for both the minutes form of the duration and the average speed.
     */
    var df = DecimalFormat("0.0")

    override fun createPresenter(): TrackBackContract.Presenter? {
        return TrackBackPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle();
    }

    override fun createView(): TrackBackContract.View? {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {

        if (!intent.getBooleanExtra("cus", false)) {
            distance = intent.getStringExtra("distance")
            speed = intent.getStringExtra("speed")
            time = intent.getStringExtra("time")
            date = intent.getStringExtra("date")
            date1 = intent.getStringExtra("date1")
            date2 = intent.getStringExtra("date2")
            beginTime = intent.getLongExtra("beginTime", 0L)
            endTime = intent.getLongExtra("endTime", 0L)

            mTvDate.text = date
            mTvData1.text = distance
            // The duration is treated as seconds. For example, "45" becomes "45s", and "150"
            // becomes 150/60 = 2.5, shown as "2.5m".
            var times = if (time.toDouble() < 60) {
                DecimalFormat("#").format(time.toDouble()) + "s"
            } else {
                df.format(time.toDouble() / 60F) + "m"
            }
            // Distance divided by the time in hours. For example, distance "3" and time "1800"
            // give 3 / (1800/3600) = 6.0.
            var sp = distance.toFloat() / (time.toDouble() / (60F * 60F))
            mTvData2.text = times
            mTvData3.text = df.format(sp)
            mTvAddress1.text = date1
            mTvAddress2.text = date2
        }else{
            beginTime = intent.getLongExtra("beginTime", 0L)
            endTime = intent.getLongExtra("endTime", 0L)
            mTvDate.text=""

            // Hides the summary panel, because this launch path carries no distance, duration or
            // speed values.
            mLLContent.visibility = View.GONE

            date1 = TimeUtils.millis2String(beginTime)
            date2 = TimeUtils.millis2String(endTime)
            mTvAddress1.text = date1
            mTvAddress2.text = date2
        }

        mTvTitle.text = getString(R.string.tx_title_19)

        // Goes back by opening TrackHisAct explicitly and then finishing, rather than only
        // finishing.
        mIvBack.setOnClickListener {
            val intent = Intent(this, TrackHisAct::class.java)
            startActivity(intent)
            this.finish()
        }

        mMapManager = MapManagerTrack()
        mMapView = mMapManager!!.initMap(this, savedInstanceState )
        mContentMap.addView(mMapView)

        // Both bounds are sent as decimal strings of epoch milliseconds, the same values that
        // millis2String formats above.
        presenter!!.getTrackBackData(beginTime.toString(), endTime.toString())
    }


    override fun onTrackData(beans: TrackBackBean) {

        // Only the first data entry is read, and success must be the exact string "true".
        if (TextUtils.equals(beans.success, "true") && beans.data.size > 0) {
            if (TextUtils.isEmpty(beans.data[0].point))return
            val points = beans.data[0].point.split(";")

            val latLngList = ArrayList<LatLng>()
            var endLatLonPoint: LatLonPoint? = null
            var startLatLonPoint: LatLonPoint? = null
            val otherPoint = ArrayList<LatLng>()

            points.forEachIndexed { index, s ->
                if (!TextUtils.isEmpty(s)) {
                    // Each segment looks like "lng,lat,timestamp…bool#…$value#…". The +5 and +7
                    // skip the lengths of the "bool#" and "$value#" markers.
                    val loc = s.substring(0, s.indexOf("bool#"))
                    val bool= s.substring(s.indexOf("bool#") + 5, s.indexOf("\$value#"))
                    val value= s.substring(s.indexOf("\$value#") + 7)

                    val locs = loc.split(",")
                    val bools = bool.split("|")
                    val values = value.split("|")

                    // LatLng takes latitude first, so locs[1] is the latitude and locs[0] is the
                    // longitude.
                    latLngList.add(LatLng(locs[1].toDouble(), locs[0].toDouble()))//全部点
                    // A gap of more than 5*60*1000 = 300000 ms between this timestamp and the one
                    // before marks the previous point as a stop. For example, times of 1000000 and
                    // then 1400000 give a gap of 400000, so the earlier point is added.
                    if (index != 0) {
                        val lastLoc = points[index-1].let { it.substring(0, it.indexOf("bool#")) }.split(",")
                        if (locs[2].toLong() - lastLoc[2].toLong() > 5 * 60 * 1000)
                            otherPoint.add(LatLng(lastLoc[1].toDouble(), lastLoc[0].toDouble()))//需要显示停留时间上一个点的!!!!
                    }

                    if (index == 0)
                        startLatLonPoint = LatLonPoint(locs[1].toDouble(), locs[0].toDouble())//开始点
                    // This is overwritten for every non-empty segment, so after the loop it holds
                    // the last point.
                    endLatLonPoint = LatLonPoint(locs[1].toDouble(), locs[0].toDouble())//结束点

                }
            }

            mMapManager!!.initTrack(latLngList)//绘制路径
            mMapManager!!.addCarMarker(LatLng(endLatLonPoint!!.latitude, endLatLonPoint!!.longitude))//添加车标记
            mMapManager!!.addPeopleMarker(LatLng(startLatLonPoint!!.latitude, startLatLonPoint!!.longitude))//添加人标记


            otherPoint.forEach {
                mMapManager!!.addCarMarkerStop(it)//添加停留时间点
            }

            // Looks up addresses for the start and end points. Each callback replaces the
            // time-only text set in init with the time and the place it found. Any exception is
            // swallowed, so the text from init stays.
            try{
                mMapManager!!.searchByLatLon(startLatLonPoint!!, true, object : MapManagerTrack.OnSearchLocalEvent {
                    override fun onLocal(local: String) {
                        mTvAddress1.text = getString(R.string.tx_track_tip1) + date1 + "\n" + getString(R.string.tx_track_tip2) + local
                    }

                })

                mMapManager!!.searchByLatLon(endLatLonPoint!!, true, object : MapManagerTrack.OnSearchLocalEvent {
                    override fun onLocal(local: String) {
                        mTvAddress2.text = getString(R.string.tx_track_tip1) + date2 + "\n" + getString(R.string.tx_track_tip2) + local
                    }

                })
            }catch (e:Exception){

            }
        }
    }

    /**
     * Asks again for the same time range. The result comes back through onTrackData as before.
     */
    fun btn(v: View) {
        presenter!!.getTrackBackData(beginTime.toString(), endTime.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is destroyed first, and then the manager gets its own onDestroy.
        mMapView!!.onDestroy()
        mMapManager?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
    }

    override fun getLayoutId(): Int = R.layout.act_track_back
}
