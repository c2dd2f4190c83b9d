/*
 * Shows a map that guides the user from their own position to a parked car, and can hand that
 * route to an external map app. initMap builds the MapView, then wires the map, a location client
 * and click handlers, and it must run before any other method because they all go through aMap and
 * mContext. Each location fix stores the user's position in mPeopleLat. Once a car position is set
 * through initRouteSearch, every later fix repeats the route search. The route callbacks clear the
 * map and draw the first path found.
 */
package com.melvilor.smartcar.weigth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.basemodel.weight.LOG
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R
import com.melvilor.smartcar.weigth.overlayCar.DrivingRouteOverlay
import com.melvilor.smartcar.weigth.overlayCar.RideRouteOverlay
import com.melvilor.smartcar.weigth.overlayWay.WalkRouteOverlay

/**
 * 描述:高德地图的跟踪代码
 */
class MapManagerFindCar : AMapLocationListener {
    /**
     * Tag passed to LOG for the raw latitude logged on each fix.
     */
    var TAG = "#轨迹地图#"
    var mContext: Context? = null
    var mMapView: MapView? = null
    var aMap: AMap? = null
    var mUiSettings: UiSettings? = null
    /**
     * Zoom and tilt (degrees) reused by every camera move, so the car and person views look the
     * same.
     */
    var mZoom = 18f
    var mAngle = 30f
    var isFirst = true//是否第一个定位

    //地图样式
    fun initMap(activity: Activity, savedInstanceState: Bundle?): MapView {
        val aMapOptions = AMapOptions()
        mContext = activity
        mMapView = MapView(mContext, aMapOptions)
        mMapView!!.onCreate(savedInstanceState)
        initSet()
        initPoint()
        setLatLngChangeEvent()
        if (!MyApplication.isChinese(mContext!!)) setMapLanguage()
        return mMapView!!
    }

    /**
     * Switches both the map labels and the search services (geocoding and routing) to English, so
     * addresses and routes come back in English too.
     */
    fun setMapLanguage() {
        aMap!!.setMapLanguage("en")
        ServiceSettings.getInstance().setLanguage("en")

    }

    private fun initSet() {
        aMap = mMapView!!.map
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(mZoom))
        aMap!!.isTrafficEnabled = false
        mUiSettings = aMap!!.uiSettings
        mUiSettings!!.setAllGesturesEnabled(true)
        mUiSettings!!.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_RIGHT//右下角
        mUiSettings!!.isZoomControlsEnabled = false
        mUiSettings!!.isCompassEnabled = false
        mUiSettings!!.isScaleControlsEnabled = false
        // The location client is separate from the map's own location layer set up in initPoint;
        // only this client feeds onLocationChanged and mPeopleLat. Fixes begin arriving right
        // after startLocation.
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption!!.interval = 5000
        mLocationClient = AMapLocationClient(mContext)
        mLocationClient!!.setLocationOption(mLocationOption!!)
        mLocationClient!!.setLocationListener(this@MapManagerFindCar)
        mLocationClient!!.startLocation()
    }

    // Stops the fixes and releases the location client; the activity calls it from its onDestroy.
    fun onDestroy() {
        mLocationClient?.onDestroy()
    }

    //设置车的位置
    fun addCarMarker(latLng: LatLng) {
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title("car")
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext!!.resources,
                R.drawable.icon_map_car_tag)))
        aMap!!.addMarker(markerOptions)
        aMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, mZoom, mAngle, 0f)))
    }

    //返回到人的位置
    fun addPeopleMarker() {
        if (mPeopleLat == null) {
            ToastUtils.showLong("无法定位")
            return
        }
        aMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(mPeopleLat!!, mZoom, mAngle, 0f)))

    }

    /**
     * Removes the markers in mMarkerSparseArray, then clears every overlay on the map and empties
     * the array.
     */
    private fun clearAllMarker() {
        //清除所有的覆盖物
        val size = mMarkerSparseArray.size()
        for (i in 0..size - 1) {
            val marker = mMarkerSparseArray.get(i)
            marker.remove()
        }
        aMap!!.clear()
        mMarkerSparseArray.clear()
    }


    interface OnSearchLocalEvent {
        fun onLocal(local: String)
    }

    //逆地理编码
    fun searchByLatLon(latLonPoint: LatLonPoint, isAMap: Boolean, searchEvent: OnSearchLocalEvent) {
        //设置搜索器
        val search = GeocodeSearch(mContext)
        search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                try {
                    // A null result makes result!! throw, and the catch turns that into the same
                    // fallback text used for an empty address.
                    val regeocodeAddress = result!!.regeocodeAddress
                    val formatAddress = regeocodeAddress.formatAddress
                    if (TextUtils.isEmpty(formatAddress))
                        searchEvent.onLocal("暂无定位信息")
                    else
                        searchEvent.onLocal(formatAddress)
                } catch (e: Exception) {
                    searchEvent.onLocal("暂无定位信息")
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
            }
        })
        // The 200 is the search radius in meters around the point.
        val query = RegeocodeQuery(latLonPoint, 200f, if (isAMap) GeocodeSearch.AMAP else GeocodeSearch.GPS)//(异步)
        search.getFromLocationAsyn(query)
    }

    //初始化路线搜索
    var mRouteSearch: RouteSearch? = null
    var mWalkRouteResult: WalkRouteResult? = null
    var mCarLat: LatLng? = null
    //起点终点都是
    // zoom fits the camera to the new route; the repeat searches from onLocationChanged pass false.
    fun initRouteSearch(end: LatLng, zoom: Boolean = true) {
        if (mPeopleLat == null) {
            ToastUtils.showLong("无法定位")
            return
        }
        mCarLat = end
        // A new RouteSearch and listener is made on each call, so each callback keeps the zoom
        // value of its own request.
        mRouteSearch = RouteSearch(mContext)
        mRouteSearch!!.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                aMap!!.clear()//清理地图上的所有覆盖物
                if (result != null && result.paths != null) {
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result.paths.size > 0) {
                            // Only the first returned path is drawn. The empty-paths case gets the
                            // toast below.
                            val drivePath = result.paths[0]
                            val drivingRouteOverlay = DrivingRouteOverlay(mContext, aMap, drivePath, result.startPos, result.targetPos, null)
                            drivingRouteOverlay.setNodeIconVisibility(false)//是否隐藏导航节点图标
                            drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                            drivingRouteOverlay.removeFromMap()
                            drivingRouteOverlay.addToMap()
                            if (zoom) drivingRouteOverlay.zoomToSpan()
                        } else if (result != null) {
                            ToastUtils.showShort("对不起，没有搜索到相关数据！")
                        }
                    } else {
                        ToastUtils.showShort("对不起，没有搜索到相关数据！")
                    }
                } else {
                    ToastUtils.showShort("对不起，没有搜索到相关数据！")
                }

            }

            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
                aMap!!.clear()
                if (result != null && result.paths != null && errorCode == AMapException.CODE_AMAP_SUCCESS && result.paths.size > 0) {
                    mWalkRouteResult = result
                    val walkPath = mWalkRouteResult!!.paths[0]
                    // walkRouteOverlay is kept in a field so the previous walking overlay can be
                    // removed before the new one is drawn.
                    if (walkRouteOverlay != null) {
                        walkRouteOverlay!!.removeFromMap()
                    }
                    val startPos = mWalkRouteResult!!.startPos
                    val targetPos = mWalkRouteResult!!.targetPos
                    walkRouteOverlay = WalkRouteOverlay(mContext, aMap, walkPath, startPos, targetPos)
                    walkRouteOverlay!!.addToMap()
                    if (zoom) walkRouteOverlay!!.zoomToSpan()
                } else {
                    ToastUtils.showShort(mContext!!.resources.getText(R.string.no_result))
                }
            }

            // Unlike the drive and walk handlers, a failed or empty ride result shows no message.
            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
                aMap!!.clear()
                if (result != null && result.paths != null) {
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result.paths.size > 0) {
                            val ridePath = result.paths[0]
                            val rideRouteOverlay = RideRouteOverlay(mContext, aMap, ridePath, result.startPos, result.targetPos)
                            rideRouteOverlay.removeFromMap()
                            rideRouteOverlay.addToMap()
                            if (zoom) rideRouteOverlay.zoomToSpan()
                        }
                    }
                }
            }

            override fun onBusRouteSearched(busRouteResult: BusRouteResult?, errorCode: Int) {

            }
        })
        val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(mPeopleLat!!.latitude, mPeopleLat!!.longitude), LatLonPoint
        (mCarLat!!.latitude, mCarLat!!.longitude))
        // Driving is chosen when either coordinate differs by more than 0.01 degrees, otherwise
        // walking. For example, a person at (30.000, 120.000) and a car at (30.005, 120.000)
        // differ by 0.005, so a walk route is used. A car at (30.020, 120.000) differs by 0.02, so
        // a drive route is used.
        if (Math.abs(mCarLat!!.latitude - mPeopleLat!!.latitude) > 0.01 || Math.abs(mCarLat!!.longitude - mPeopleLat!!
                        .longitude) > 0.01) {
            val driveQuery = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "")
            mRouteSearch!!.calculateDriveRouteAsyn(driveQuery)
        } else {
            val walkRouteQuery = RouteSearch.WalkRouteQuery(fromAndTo)
            mRouteSearch!!.calculateWalkRouteAsyn(walkRouteQuery)
        }
    }

    var mMarker: Marker? = null
    var toggle = false

    /**
     * Records the tapped marker and sets toggle, which the map-click handler reads. Returning
     * false leaves the map's default marker-click handling in place.
     */
    internal var markerClickListener: AMap.OnMarkerClickListener = AMap.OnMarkerClickListener { marker ->
        mMarker = marker
        toggle = true
        marker!!.isInfoWindowEnable = true//设置点击marker显示title
        false
    }

    //选中点，显示窗体
    private fun setLatLngChangeEvent() {
        aMap!!.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                if (!toggle && mMarker != null) {
                    mMarker!!.isInfoWindowEnable = false
                    mMarker = null
                }
                toggle = false
            }
        })
        aMap!!.setOnMarkerClickListener(markerClickListener)

    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // amapLocation!! throws if the client passes null. Error code 0 is the only case treated
        // as a valid fix, and other codes are ignored without a message.
        if (amapLocation!!.errorCode == 0) {
            mPeopleLat = LatLng(amapLocation.latitude, amapLocation.longitude)
            LOG.e(TAG, amapLocation.latitude.toString() + "")
            // isFirst makes only the first valid fix move the camera to the person, so later fixes
            // do not pull the view away.
            if (isFirst) {
                addPeopleMarker()
                isFirst = false
            }
            if (this.mCarLat != null)
                // Every location update with a car set starts a fresh route search, so the route
                // is redrawn roughly every 5 seconds, the client interval. Each callback clears
                // the whole map first. The camera is left where the user has panned it.
                initRouteSearch(mCarLat!!, false)
        }
    }

    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    var mPeopleLat: LatLng? = null
    /**
     * Filled only by clearAllMarker's clear() in this class. addCarMarker does not add to it.
     */
    private val mMarkerSparseArray = SparseArray<Marker>()
    /**
     * Holds the current walking overlay between searches. It stays set after a drive route has
     * cleared the map.
     */
    var walkRouteOverlay: WalkRouteOverlay? = null
    var curStyle = AMap.MAP_TYPE_NORMAL //正常地图:1，卫星地图:2,导航地图:4

    /**
     * Sets how the map's own location layer draws the person: a custom icon with the accuracy
     * circle made transparent, refreshed every 2000 ms.
     */
    private fun initPoint() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000)
        myLocationStyle.strokeColor(Color.TRANSPARENT)//隐藏圈
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)//圈
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext!!.resources, R.drawable
                .icon_map_peo_tag)))
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.isMyLocationEnabled = true

    }

    /**
     * Builds a route intent for the external map app with the car as destination. The t parameter
     * uses the same 0.01-degree test as initRouteSearch: "0" when far, "4" when near. mPeopleLat!!
     * throws if no fix has arrived yet.
     */
    fun startGaoDeMap(end: LatLng) {
        val t = if (Math.abs(mPeopleLat!!.longitude - end.longitude) > 0.01 || Math.abs(mPeopleLat!!.latitude - end
                        .latitude) > 0.01) "0" else "4"
        val uri = Uri.parse("androidamap://route?" + "sourceApplication=" + "小思控车" + "&dname=车辆位置&dlat=" + end
                .latitude + "&dlon=" + end.longitude + "&dev=" + "0" + "&t=" + t)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setPackage("com.autonavi.minimap")
        // The intent is limited to one package, so it is launched only when that package is
        // installed; otherwise a toast asks the user to install it.
        if (isInstallByread("com.autonavi.minimap"))
            mContext!!.startActivity(intent)
        else
            ToastUtils.showShort("请先安装高德地图客户端")
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, and that exception is the
     * false case.
     */
    private fun isInstallByread(packageName: String): Boolean {
        return try {
            mContext!!.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }


    /**
     * getInfoWindow returns the infoWindow field and getInfoContents returns null. Nothing in this
     * class assigns infoWindow or registers this adapter with the map.
     */
    inner class InfoWindowAdapter : AMap.InfoWindowAdapter {
        private var infoWindow: View? = null
        override fun getInfoWindow(marker: Marker): View? {
            return infoWindow
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }

    /**
     * Cycles the style on each call: NORMAL to NAVI, NAVI to SATELLITE, SATELLITE to NORMAL. The
     * toast names the new style. Traffic display is turned on by the first call and stays on. The
     * satellite type set first is replaced by the final assignment of curStyle.
     */
    fun changeMapStyle() {
        aMap!!.isTrafficEnabled = true//显示交通流量
        aMap!!.mapType = AMap.MAP_TYPE_SATELLITE
        when (curStyle) {
            AMap.MAP_TYPE_NAVI -> {
                ToastUtils.showShort("卫星图")
                curStyle = AMap.MAP_TYPE_SATELLITE
            }
            AMap.MAP_TYPE_NORMAL -> {
                ToastUtils.showShort("导航地图")
                curStyle = AMap.MAP_TYPE_NAVI
            }

            AMap.MAP_TYPE_SATELLITE -> {
                ToastUtils.showShort("正常地图")
                curStyle = AMap.MAP_TYPE_NORMAL
            }
        }
        aMap!!.mapType = curStyle

    }
}
