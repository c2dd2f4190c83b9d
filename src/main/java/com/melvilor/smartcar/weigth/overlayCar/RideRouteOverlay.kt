package com.melvilor.smartcar.weigth.overlayCar

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RidePath

/**
 * A cycling route, drawn as one line from the start through every step to the end.
 */
class RideRouteOverlay(context: Context?, aMap: AMap?, private val path: RidePath, start: LatLonPoint, end: LatLonPoint) :
    RouteOverlay(context, aMap, start, end) {
    /**
     * addLine's default colour argument reads lineColor when called, so ride routes draw in this
     * green.
     */
    override val lineColor = Color.parseColor("#2DB86B")

    override fun drawPath() {
        addLine(fullPath(path.steps.map { it.polyline }))
        path.steps.forEach { addNode(it.polyline, it.instruction) }
    }
}
