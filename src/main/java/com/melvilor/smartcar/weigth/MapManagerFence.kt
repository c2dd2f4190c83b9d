/*
 * Wraps an AMap map view with location, markers, reverse geocoding and a circular fence for one
 * screen. initMap must run first, because it sets mContext and, through initSet, aMap and the
 * location client that every other method relies on. The client then delivers fixes every 5
 * seconds to onLocationChanged, which passes only the first successful fix to the registered
 * LatLngChangeEvent. Markers are kept in a sparse array so they can be removed together, while
 * searchByLatLon and addFence work on the same map independently. onDestroy releases the location
 * client when the screen goes away.
 */
package com.melvilor.smartcar.weigth

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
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
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.melvilor.smartcar.MyApplication
import com.melvilor.smartcar.R

/**高德地图管理封装
 */
class MapManagerFence : AMapLocationListener {
    var mMapView: MapView? = null    // 地图控件
    var aMap: AMap? = null   // 地图管理
    var mUiSettings: UiSettings? = null  // 地图控制管理
    var mContext: Context? = null        // 上下文
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null        // 定位

    /**
     * Zoom level and camera tilt in degrees; initSet reads mZoom once, and both marker methods
     * read both values each time they move the camera, so changes only affect later calls.
     */
    var mZoom = 15f
    var mAngle = 30f
    /**
     * Keys are always assigned as the current size, so they stay contiguous from 0, for example 0,
     * 1, 2 after three markers, which lets clearAllMarker look them up by index.
     */
    private val mMarkerSparseArray: SparseArray<Marker> = SparseArray<Marker>()   // maker缓存

    fun initMap(activity: Activity, savedInstanceState: Bundle?): MapView {
        val aMapOptions = AMapOptions()
        mContext = activity
        // The view is built in code rather than from a layout, so the caller must add the returned
        // MapView to its hierarchy.
        mMapView = MapView(mContext, aMapOptions)
        mMapView!!.onCreate(savedInstanceState) // 此方法必须调用
        initSet()
        // When isChinese returns false, both the map tiles and the search services are
        // switched to English.
        if (!MyApplication.isChinese(mContext!!)) {
            setMapLanguage()
            ServiceSettings.getInstance().language = "en"
        }
        return mMapView!!
    }

    fun setMapLanguage() {
        aMap!!.setMapLanguage("en")
        ServiceSettings.getInstance().language = "en"
    }

    /**初始化设置
     */
    private fun initSet() {
        // aMap must be set before setMapLanguage is called, so initMap calls this before the
        // language step; setMapLanguage would throw if run first.
        aMap = mMapView!!.map
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(mZoom))

        aMap!!.setTrafficEnabled(false)  // 关闭地图交通路

        mUiSettings = aMap!!.uiSettings
        mUiSettings!!.setAllGesturesEnabled(true) // 所有手势打开
        mUiSettings!!.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_RIGHT // 右下方
        mUiSettings!!.isZoomControlsEnabled = false  // 缩放按钮隐藏
        mUiSettings!!.isCompassEnabled = false      // 隐藏指南针
        mUiSettings!!.isScaleControlsEnabled = false    // 隐藏比例尺

        mLocationOption = AMapLocationClientOption() // 定位对象
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // A 5000 ms interval gives repeated fixes, but only the first successful one is used by
        // onLocationChanged.
        mLocationOption!!.setInterval(5000)// 设置5秒定位一次
        mLocationClient = AMapLocationClient(mContext)
        mLocationClient!!.setLocationOption(mLocationOption)// 设置定位参数
        mLocationClient!!.setLocationListener(this)// 设置定位回调监听
        mLocationClient!!.startLocation()   // 开启定位
    }

    // Stops the fixes and releases the location client; the activity calls it from its onDestroy.
    fun onDestroy() {
        mLocationClient?.onDestroy()
    }

    /**移除之前的标记,设置新标记
     * @param latLng   位置
     * @param tag    标题，可为空字符串
     * @param res   自定义气泡
     */
    fun addOnlyMarker(latLng: LatLng, tag: String, res: Int) {
        // Clearing first means the map ends with exactly this one tracked marker, and aMap.clear
        // also removes any fence circle drawn by addFence.
        clearAllMarker()
        val markerOptions = MarkerOptions()  // 定位标识点
        markerOptions.position(latLng).title(tag) // 坐标位置，点标题文字
        val bitmap = BitmapFactory.decodeResource(mContext!!.resources, res)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap)) // 设置图标
        val markerInfo = aMap!!.addMarker(markerOptions) // 添加
        // With an empty array after the clear, this marker always gets key 0.
        mMarkerSparseArray.put(mMarkerSparseArray.size(), markerInfo)   // 记录
        markerInfo.showInfoWindow() // 显示气泡
        // A fresh adapter instance is installed on every call, replacing the previous one.
        aMap!!.setInfoWindowAdapter(InfoWindowAdapter())
        // Target is latLng at zoom 15 and tilt 30 unless those fields were changed, with bearing 0
        // so north stays up.
        aMap!!.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng, mZoom, mAngle, 0f
                )
            )
        )
    }

    /**追加新标记
     * @param latLng   位置
     * @param tag    可为空字符串
     * @param res   自定义气泡
     */
    fun addMarker(latLng: LatLng, tag: String, res: Int) {
        val markerOptions = MarkerOptions()  // 定位标识点
        markerOptions.position(latLng).title(tag) // 坐标位置，点标题文字
        val bitmap = BitmapFactory.decodeResource(mContext!!.resources, res)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap)) // 设置图标
        val markerInfo = aMap!!.addMarker(markerOptions) // 添加
        mMarkerSparseArray.put(mMarkerSparseArray.size(), markerInfo)   // 记录
        markerInfo.showInfoWindow() // 显示气泡
        aMap!!.setInfoWindowAdapter(InfoWindowAdapter())
        aMap!!.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng, mZoom, mAngle, 0f
                )
            )
        )
    }

    // 清除所有标记覆盖物
    fun clearAllMarker() {
        for (i in 0 until mMarkerSparseArray.size()) {
            // The get-by-key lookup works here because keys equal indices, as put always uses
            // size() as the key.
            mMarkerSparseArray[i].remove()
        }
        // Clears every overlay on the map, circles included, not only the tracked markers.
        aMap!!.clear()
        // Resetting the cache makes the next marker start again at key 0.
        mMarkerSparseArray.clear()
    }

    /** 自定义地图气泡
     */
    inner class InfoWindowAdapter : AMap.InfoWindowAdapter {
        /**
         * Never assigned in the shown code, so getInfoWindow returns null just as getInfoContents
         * does.
         */
        private var infoWindow: View? = null
        override fun getInfoWindow(marker: Marker): View? {
            return infoWindow
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }

    }

    fun setOnMapClickListener(listener: AMap.OnMapClickListener) {
        aMap!!.setOnMapClickListener(listener)
    }

    /** 地图定位回调
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Only the first successful fix is reported; later fixes every 5 seconds are ignored while
        // isFirst stays false. A null location throws here.
        if (aMapLocation!!.errorCode == 0 && isFirst) {
            val p = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            if (mLatLngEvent != null) {
                mLatLngEvent!!.onFirstLatLng(p)
            }
            isFirst = false
        }
    }

    /**
     * Resetting this to true makes the next successful fix be reported to the listener again.
     */
    var isFirst = true
    /**
     * May stay null; a first fix that arrives before a listener is set still flips isFirst, so
     * that fix is not delivered.
     */
    var mLatLngEvent: LatLngChangeEvent? = null

    interface LatLngChangeEvent {
        fun onFirstLatLng(latLng: LatLng)
    }

    fun setLatLngChangeEvent(event: LatLngChangeEvent) {
        mLatLngEvent = event
    }

    /** 根据经纬度查询地址
     * @param latLonPoint
     * @param isAMap 是否高德
     * @param searchEvent
     */
    fun searchByLatLon(
        latLonPoint: LatLonPoint, isAMap: Boolean,
        searchEvent: OnSearchLocalEvent
    ) {
        // A new search object is created per call, so overlapping calls each answer their own
        // searchEvent.
        val geocoderSearch = GeocodeSearch(mContext)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                try {
                    // A null result or missing address throws inside try and ends in the same
                    // fallback text as an empty address; rCode is not examined.
                    val addressInfo = result!!.regeocodeAddress.formatAddress
                    if (TextUtils.isEmpty(addressInfo)) {
                        searchEvent.onLocal("暂无定位信息")
                    } else {
                        searchEvent.onLocal(addressInfo)
                    }
                } catch (e: Exception) {
                    searchEvent.onLocal("暂无定位信息")
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}
        })
        // The query searches 200 metres around the point, and the coordinate type string tells the
        // service whether the point is already in AMap coordinates or raw GPS; the answer arrives
        // asynchronously through the listener above.
        geocoderSearch.getFromLocationAsyn(
            RegeocodeQuery(
                latLonPoint, 200f, if (isAMap) "autonavi" else "gps"
            )
        )
    }

    interface OnSearchLocalEvent {
        fun onLocal(local: String)
    }

    /**添加一个围栏
     * @param latLng  中心点经纬度
     * @param radius  围栏半径
     *
     */
    fun addFence(latLng: LatLng, radius: Double) {
        // Removes all overlays, so only one fence shows at a time and any markers disappear from
        // the map, although mMarkerSparseArray keeps its entries.
        aMap!!.clear()
        // AMap circle radii are in metres.
        val circleOptions = CircleOptions().center(latLng).radius(radius)
        // The fill colour comes from the app's map_fence resource and the outline is transparent,
        // so only the filled area is visible.
        aMap!!.addCircle(
            circleOptions.fillColor(mContext!!.resources.getColor(R.color.map_fence))
                .strokeColor(Color.TRANSPARENT)
        )
    }

}
