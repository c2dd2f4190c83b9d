/*
 * Shows a vehicle's recorded track on an AMap map. initMap creates the view, sets up the map and
 * its gestures, starts a high-accuracy location client and may switch to English. initTrack clears
 * earlier markers and animation, stores the points, fits the camera to them, slides a car icon
 * along them and draws the raw polyline. The add methods register markers in a SparseArray so
 * clearAllMarker can remove them, and searchByLatLon reverse-geocodes a point asynchronously. Call
 * initMap before the marker and track methods, since they dereference aMap and mContext with !!;
 * onDestroy releases the animation and the location client.
 */
package com.melvilor.smartcar.weigth

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.SparseArray
import android.view.View

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.SpatialRelationUtil
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R

import android.text.TextUtils

/**
 * 轨迹类
 */
class MapManagerTrack {
    var mMapView: MapView? = null
    var aMap: AMap? = null
    var mContext: Context? = null
    var mUiSettings: UiSettings? = null
    /**
     * Starting zoom, applied once in initSet; trackCar later replaces the view with the track's
     * bounds.
     */
    var mZoom: Float = 15f
    var mAngle = 30f//视角角度
    var smoothMarker: SmoothMoveMarker? = null
    /**
     * Set by initTrack and read by trackCar, which may overwrite one element in place.
     */
    var points: ArrayList<LatLng>? = null
    /**
     * Keys are assigned as the current size, so they stay 0..n-1 in insertion order;
     * clearAllMarker relies on this to look up every marker by key.
     */
    private val mMarkerSparseArray: SparseArray<Marker> = SparseArray<Marker>()

    var mLocationOption: AMapLocationClientOption? = null// 声明mLocationOption对象
    var mLocationClient: AMapLocationClient? = null
    /**
     * 创建地图控件
     */
    fun initMap(activity: Activity, savedInstanceState: Bundle?): MapView {
        val context: Context = activity
        mContext = context
        mMapView = MapView(context, AMapOptions())
        // The view must receive the saved state before initSet reads its map.
        mMapView!!.onCreate(savedInstanceState)
        initSet()
        // When isChinese returns false, the map and search services are switched to English.
        if (!MyApplication.isChinese(context)) {
            setMapLanguage()
        }
        return mMapView!!
    }

    //地图设置
    private fun initSet() {
        aMap = mMapView!!.map
        aMap!!.apply {
            moveCamera(CameraUpdateFactory.zoomTo(mZoom))
            setTrafficEnabled(false)//是否显示交通路况
        }
        mUiSettings = aMap!!.uiSettings
        mUiSettings!!.apply {
            setAllGesturesEnabled(true)
            setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT)
            isZoomControlsEnabled = false
            isCompassEnabled = false//不显示指南针
            isScaleControlsEnabled = false//不显示比例尺
        }
        //定位配置
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // A location fix is requested every 5000 ms; the client starts at once and runs until
        // onDestroy.
        mLocationOption!!.setInterval(5000L)
        mLocationClient = AMapLocationClient(mContext)
        mLocationClient!!.setLocationOption(mLocationOption!!)
        mLocationClient!!.startLocation()
    }

    // Stops the car animation and releases the location client; the activity calls it from its
    // onDestroy.
    fun onDestroy() {
        smoothMarker?.destroy()
        mLocationClient?.onDestroy()
    }

    /**
     * 设置地图界面语言为英文
     */
    fun setMapLanguage() {
        // Sets the tile labels; the second line sets the search services, including the reverse
        // geocoding in searchByLatLon.
        aMap!!.setMapLanguage("en")
        ServiceSettings.getInstance().setLanguage("en")
    }

    /**
     * @param latLng      经纬度
     * @param move 地图移动方式
     * 添加小车位置坐标
     */
    fun addCarMarker(latLng: LatLng, move: Boolean = true) {
        val options = MarkerOptions()
            .position(latLng)
            .title("车辆最终位置")
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        mContext!!.resources,
                        R.drawable.sel_map_end
                    )
                )
            )
        val marker = aMap!!.addMarker(options)
        // Example: after two markers the third is stored under key 2.
        mMarkerSparseArray.put(mMarkerSparseArray.size(), marker)
        //显示气泡
        marker.showInfoWindow()
        // The adapter is map-wide, so each call replaces the one set by any earlier marker.
        aMap!!.setInfoWindowAdapter(InfoWindowAdapter())
    }

    /**
     * @param latLng      经纬度
     * 停车点坐标
     */
    fun addCarMarkerStop(latLng: LatLng) {
        // Stop markers are tracked for clearing like the others but open no info window.
        val options = MarkerOptions()
            .position(latLng)
            .title("停车")
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        mContext!!.resources,
                        R.drawable.icon_map_stop_tag
                    )
                ))
        val marker = aMap!!.addMarker(options)
        mMarkerSparseArray.put(mMarkerSparseArray.size(), marker)
    }

    /**
     * @param latLng      经纬度
     * @param move 地图移动方式
     * 添加人位置坐标
     */
    fun addPeopleMarker(latLng: LatLng, move: Boolean = true) {
        val options = MarkerOptions()
            .position(latLng)
            .title("当前位置")
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        mContext!!.resources,
                        R.drawable.sel_map_start
                    )
                ))
        val marker = aMap!!.addMarker(options)
        mMarkerSparseArray.put(mMarkerSparseArray.size(), marker)
        //显示气泡
        marker.showInfoWindow()
        aMap!!.setInfoWindowAdapter(InfoWindowAdapter())
    }

    /**
     * 清楚所有marker点
     */
    fun clearAllMarker() {
        mMarkerSparseArray.apply {
            val size = this.size()
            // Looks up keys 0..size-1, which match the stored keys only because every put uses
            // size() as its key.
            for (i in 0 until size) {
                this[i].remove()
            }
        }
        // Also removes overlays not in the array, such as the track polyline and the car marker.
        aMap!!.clear()
        // Emptying the array restarts keys at 0 for the next marker.
        mMarkerSparseArray.clear()
    }

    /**
     * 开始移动
     */
    fun initTrack(points: ArrayList<LatLng>) {
        //移动前先将之前坐标点取消
        smoothMarker?.destroy()
        // Clearing has to come before trackCar and pathOptimize, or their new overlays would be
        // wiped at once.
        clearAllMarker()
        this.points = points
        trackCar()
        //平滑曲线过程
        pathOptimize(points)
    }

    /**
     * 开始移动
     */
    fun trackCar() {
        // With a null or empty list, nothing is drawn or animated, and the camera keeps its view.
        if (points != null && points!!.size > 0) {
            //设置轨迹的显示范围
            aMap!!.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    getBounds(points),
                    200
                )
            )
            aMap!!.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    getBounds(points),
                    200
                )
            )

            // A new marker is made on each call; initTrack destroys the previous one first.
            smoothMarker = SmoothMoveMarker(aMap!!)
            // 设置滑动的图标
            smoothMarker!!.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car))
            val drivePoint = points!![0]
            // The result pairs the index of the nearest track position with the nearest point.
            // Since drivePoint is the first point, that index is 0, so the set writes the point
            // back, and the sub-list starts at the beginning of the track.
            val pair =
                SpatialRelationUtil.calShortestDistancePoint(
                    points,
                    drivePoint
                )
            points!!.set(pair.first, drivePoint)
            // subList is a view backed by points, not a copy.
            val subList = points!!.subList(pair.first, points!!.size)

            // 设置滑动的轨迹左边点
            smoothMarker!!.setPoints(subList)
            // 设置滑动的总时间
            smoothMarker!!.setTotalDuration(15)
            // 开始滑动
            smoothMarker!!.startSmoothMove()
        }
    }

    /**
     * 平滑曲线，并绘制原始轨迹线
     */
    fun pathOptimize(originlist: ArrayList<LatLng>): List<LatLng>? {
        val mCompressIntensityData = 4
        // 路径优化算法优化小车轨迹
        val mPathSmoothTool = PathSmoothTool()
        mPathSmoothTool.intensity = mCompressIntensityData
        // The smoothed list is only returned. The car moves along the unsmoothed points, and the
        // polyline below also draws the original list.
        val mMoveList = mPathSmoothTool.pathOptimize(originlist)
        val polylineOptions = PolylineOptions().addAll(originlist)
        aMap!!.addPolyline(polylineOptions.color(mContext!!.resources.getColor(R.color.color_main_sel)))
        return mMoveList
    }

    //包含所有点的范围
    fun getBounds(pointlist: List<LatLng>?): LatLngBounds {
        val b = LatLngBounds.builder()
        // A null list builds bounds from no points at all; trackCar only calls with a non-empty
        // list.
        if (pointlist == null) {
            return b.build()
        }
        for (i in pointlist.indices) {
            b.include(pointlist[i])
        }
        return b.build()
    }

    /**
     * @param latLonPoint 定位坐标
     * @param isAMap      是否为高德坐标
     * 通过经纬度获取详细地址
     */
    fun searchByLatLon(latLonPoint: LatLonPoint, isAMap: Boolean, searchEvent: OnSearchLocalEvent) {
        // Each call makes its own GeocodeSearch and listener, so overlapping queries report to
        // their own callbacks.
        val geocoderSearch = GeocodeSearch(mContext)
        geocoderSearch.setOnGeocodeSearchListener(object :
            GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                try {
                    // The result code is not checked. A null result throws inside the try and
                    // falls to the same placeholder text as an empty address, so the callback gets
                    // exactly one string per response.
                    val regeocodeAddress = regeocodeResult!!.regeocodeAddress
                    val address = regeocodeAddress.formatAddress
                    if (TextUtils.isEmpty(address)) {
                        searchEvent.onLocal("暂无定位信息")
                    } else {
                        searchEvent.onLocal(address)
                    }
                } catch (e: Exception) {
                    searchEvent.onLocal("暂无定位信息")
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}
        })
        // Searches within 200 m of the point. isAMap chooses whether the input is read as AMap
        // ("autonavi") or raw GPS coordinates.
        geocoderSearch.getFromLocationAsyn(
            RegeocodeQuery(
                latLonPoint,
                200f,
                if (isAMap) {
                    "autonavi"
                } else {
                    "gps"
                }
            )
        )
    }


    /**
     * Neither method is given a view here, so both return null.
     */
    inner class InfoWindowAdapter : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View? {
            return null
        }

        // 如果想完全自定义信息窗口,使用下面代码
        private var infoWindow: View? = null
        override fun getInfoWindow(marker: Marker): View? {
            return infoWindow
        }
    }

    /**
     * Nested interface, a different type from the top-level OnSearchLocalEvent. Inside this class
     * the plain name resolves to this one, so callers of searchByLatLon must implement it.
     */
    interface OnSearchLocalEvent {
        fun onLocal(local: String)
    }

}
