/*
 * Wraps an AMap MapView for a fixed, non-interactive map that shows a single marker, runs periodic
 * location fixes and reverse-geocodes coordinates. initMap must run first, because it sets
 * mContext, mMapView and aMap, and the other methods dereference them with !!. addOnlyMarker
 * clears the map, adds one marker and recentres the camera, and mMarkerSparseArray tracks the
 * markers so they can be removed. onDestroy releases the location client started during setup.
 */
package com.melvilor.smartcar.weigth

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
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
import com.amap.api.maps.model.CameraPosition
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

class MapManagerBase {

    /**
     * Null until initMap runs.
     */
    var mMapView: MapView? = null
    var mUiSettings: UiSettings? = null
    var aMap: AMap? = null
    var mLocationOption: AMapLocationClientOption? = null
    var mLocationClient: AMapLocationClient? = null

    var mContext: Context? = null
    /**
     * Keys are assigned as 0 up to size-1 in insertion order, which lets clearAllMarker walk them
     * by index.
     */
    private val mMarkerSparseArray = SparseArray<Marker>()

    /**
     * Read by initSet and addOnlyMarker. mAngle becomes the camera tilt.
     */
    var mZoom = 15f
    var mAngle = 30f
    fun initMap(
        activity: Activity,
        savedInstanceState: Bundle?
    ): MapView {
        val options = AMapOptions()
        mContext = activity
        mMapView = MapView(activity, options)
        // The view's lifecycle onCreate is forwarded before initSet reads its map.
        mMapView!!.onCreate(savedInstanceState)
        initSet()
        // The map is switched to English only when isChinese returns false. Otherwise the SDK
        // default language stays.
        if (!MyApplication.isChinese(activity)){
            setMapLanguage()
        }
        return mMapView!!
    }

    /**
     * Needs aMap, so call it only after initMap. It sets both the map labels and the search
     * services to English, so searchByLatLon then returns English addresses.
     */
    fun setMapLanguage(){
        aMap!!.setMapLanguage("en")
        ServiceSettings.getInstance().setLanguage("en")
    }

    private fun initSet() {
        aMap = mMapView!!.map
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(mZoom))
        aMap!!.isTrafficEnabled = false
        mUiSettings = aMap!!.uiSettings
        // With gestures off, the camera moves only through code such as addOnlyMarker.
        mUiSettings!!.setAllGesturesEnabled(false)
        mUiSettings!!.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_RIGHT
        mUiSettings!!.isZoomControlsEnabled = false
        mUiSettings!!.isCompassEnabled = false
        mUiSettings!!.isScaleControlsEnabled = false

        //定位
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // The location interval is given in milliseconds. Location starts right away and runs until
        // onDestroy.
        mLocationOption!!.interval = 5000
        mLocationClient = AMapLocationClient(mContext)
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()

    }

    // Stops the fixes and releases the location client; the screen calls it from its onDestroy.
    fun onDestroy() {
        mLocationClient?.onDestroy()
    }

    fun addOnlyMarker(latLng: LatLng, tag: String, res: Int) {
        // Clearing first keeps at most one marker on the map.
        clearAllMarker()
        val options = MarkerOptions()
        options.position(latLng)
        options.title(tag)
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext!!.resources, res)))
        val marker = aMap!!.addMarker(options)
        // Using size() as the key keeps the keys contiguous from 0.
        mMarkerSparseArray.put(mMarkerSparseArray.size(), marker)
        marker.showInfoWindow()
        aMap!!.setInfoWindowAdapter(InfoWindowAdapter())
        // Centres on the marker using mZoom, with mAngle as tilt and bearing 0.
        aMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, mZoom, mAngle, 0f)))

    }

    fun clearAllMarker() {
        for (i in 0 until mMarkerSparseArray.size()) {
            mMarkerSparseArray[i].remove()
        }
        // aMap.clear also removes other overlays. Clearing the array afterwards restarts the keys
        // at 0.
        aMap!!.clear()
        mMarkerSparseArray.clear()
    }

    inner class InfoWindowAdapter: AMap.InfoWindowAdapter {
        private var infoWindow: View? = null
        override fun getInfoWindow(marker: Marker): View? {
            return infoWindow
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }

    fun searchByLatLon(latLonPoint: LatLonPoint,isAMap: Boolean,searchEvent: OnSearchLocalEvent) {
        val search = GeocodeSearch(mContext)
        search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener{
            // A null result or a missing address throws inside the try, and the catch sends the
            // same fallback text, so onLocal runs once per reply. rCode is not checked.
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                try {
                    val regeocodeAddress = result!!.regeocodeAddress
                    val address = regeocodeAddress.formatAddress
                    if (TextUtils.isEmpty(address)) {
                        searchEvent.onLocal("暂无定位信息")
                    } else searchEvent.onLocal(address)
                }catch (e:Exception) { searchEvent.onLocal("暂无定位信息") }

            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }

        })
        // Looks up addresses within 200 metres. The last argument tells the service whether
        // latLonPoint is in AMap ("autonavi") or raw GPS coordinates. The reply arrives later,
        // through the listener.
        search.getFromLocationAsyn(RegeocodeQuery(latLonPoint, 200F, if (isAMap)"autonavi" else "gps"))
    }

    interface OnSearchLocalEvent{
        fun onLocal(local:String)
    }

}
