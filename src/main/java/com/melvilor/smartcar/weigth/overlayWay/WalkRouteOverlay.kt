package com.melvilor.smartcar.weigth.overlayWay

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.WalkPath
import com.melvilor.smartcar.weigth.overlayCar.RouteOverlay

/**
 * A walking route from the user to the car, drawn as one line through every step.
 */
class WalkRouteOverlay(context: Context?, aMap: AMap?, private val path: WalkPath, start: LatLonPoint, end: LatLonPoint) :
    RouteOverlay(context, aMap, start, end) {
    /**
     * This green replaces the base blue for the walking line.
     */
    override val lineColor = Color.parseColor("#6DB74D")

    override fun drawPath() {
        // fullPath wraps the steps in start and end, so the line joins the user and the car even
        // when there are no steps.
        addLine(fullPath(path.steps.map { it.polyline }))
        path.steps.forEach { addNode(it.polyline, it.instruction) }
    }
}
