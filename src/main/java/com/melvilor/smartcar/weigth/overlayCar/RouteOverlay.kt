package com.melvilor.smartcar.weigth.overlayCar

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.melvilor.smartcar.R

/**
 * A searched route drawn on the map: the user's position at the start, the car at the end, the
 * path as polylines between them, and a marker at each step unless hidden. Subclasses add the
 * lines of their kind of path in drawPath.
 */
abstract class RouteOverlay(protected val mContext: Context?, protected val aMap: AMap?, protected val startPoint: LatLonPoint, protected val endPoint: LatLonPoint) {
    private val markers = ArrayList<Marker>()
    private val lines = ArrayList<Polyline>()
    /**
     * Every point of every drawn line is kept here so zoomToSpan can fit the route. It is cleared
     * together with the lines.
     */
    private val points = ArrayList<LatLng>()
    protected var nodeIconVisible = true
    protected open val lineColor = Color.parseColor("#3A8EEA")

    protected abstract fun drawPath()

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    fun addToMap() {
        // The end markers go on before drawPath, so they appear even if a subclass draws no line.
        addMarker(startPoint, "start", R.drawable.icon_map_peo_tag)
        addMarker(endPoint, "end", R.drawable.icon_map_car_tag)
        drawPath()
    }

    fun removeFromMap() {
        // Map objects are removed before the lists are cleared; clearing first would lose the
        // handles and leave them on the map.
        markers.forEach { it.remove() }
        lines.forEach { it.remove() }
        markers.clear()
        lines.clear()
        points.clear()
    }

    /** Moves the camera so the whole route and both ends are in view. */
    fun zoomToSpan() {
        val b = LatLngBounds.builder().include(toLatLng(startPoint)).include(toLatLng(endPoint))
        points.forEach { b.include(it) }
        // 100 is the padding in pixels kept around the bounds.
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100))
    }

    protected fun addLine(path: List<LatLonPoint>, color: Int = lineColor) {
        // A single point cannot form a line, so such a path is skipped and adds nothing to the
        // span.
        if (path.size < 2) return
        val latLngs = path.map { toLatLng(it) }
        points.addAll(latLngs)
        lines.add(aMap!!.addPolyline(PolylineOptions().addAll(latLngs).width(18f).color(color)))
    }

    /** A marker where a step begins, titled with what to do there; only while node icons show. */
    protected fun addNode(step: List<LatLonPoint>, instruction: String?) {
        // Visibility is read while drawing, so changing it only affects routes added afterwards.
        if (!nodeIconVisible || step.isEmpty()) return
        markers.add(aMap!!.addMarker(MarkerOptions().position(toLatLng(step[0])).title(instruction)
            .icon(BitmapDescriptorFactory.defaultMarker())))
    }

    /** The start, every step's points and the end, as one list. */
    protected fun fullPath(steps: List<List<LatLonPoint>>): List<LatLonPoint> =
        listOf(startPoint) + steps.flatten() + endPoint

    private fun addMarker(p: LatLonPoint, title: String, res: Int) {
        markers.add(aMap!!.addMarker(MarkerOptions().position(toLatLng(p)).title(title)
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext!!.resources, res)))))
    }

    protected fun toLatLng(p: LatLonPoint) = LatLng(p.latitude, p.longitude)
}
