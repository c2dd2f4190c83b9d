/*
 * Draws a driving route's lines, step markers and through-point markers on the map when addToMap
 * calls drawPath. With colourful lines on and traffic data present, each traffic segment becomes
 * its own polyline coloured by its status; otherwise one line in lineColor runs from the start
 * through every step to the end.
 */
package com.melvilor.smartcar.weigth.overlayCar

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * A driving route; with colourful lines on, each stretch is coloured by its traffic state.
 */
class DrivingRouteOverlay(context: Context?, aMap: AMap?, private val path: DrivePath, start: LatLonPoint, end: LatLonPoint,
                          private val throughPoints: List<LatLonPoint>? = null) : RouteOverlay(context, aMap, start, end) {
    private var colorful = false

    /**
     * Read only inside drawPath, so it must be set before addToMap to change what is drawn.
     */
    fun setIsColorfulline(colorful: Boolean) {
        this.colorful = colorful
    }

    override fun drawPath() {
        val steps = path.steps
        // Steps with no traffic segments add none, so the single-line fallback is used only when
        // no step has any.
        val tmcs = steps.flatMap { it.tmCs ?: emptyList() }
        if (colorful && tmcs.isNotEmpty()) {
            tmcs.forEach { addLine(it.polyline, trafficColor(it.status)) }
        } else {
            addLine(fullPath(steps.map { it.polyline }))
        }
        steps.forEach { addNode(it.polyline, it.instruction) }
        throughPoints?.forEach {
            aMap!!.addMarker(MarkerOptions().position(toLatLng(it)).title("through").icon(BitmapDescriptorFactory.defaultMarker()))
        }
    }

    /**
     * Any status other than the four listed, null included, takes the overlay's default lineColor.
     */
    private fun trafficColor(status: String?) = when (status) {
        "畅通" -> Color.GREEN
        "缓行" -> Color.YELLOW
        "拥堵" -> Color.RED
        "严重拥堵" -> Color.parseColor("#990033")
        else -> lineColor
    }
}
