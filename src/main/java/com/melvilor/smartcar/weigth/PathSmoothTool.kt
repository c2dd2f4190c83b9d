package com.melvilor.smartcar.weigth

import com.amap.api.maps.model.LatLng

/**
 * Smooths and thins a recorded track before the car marker slides along it. Latitude and
 * longitude each run through a one-dimensional Kalman filter, [intensity] passes that alternate
 * direction so the lag of one pass is taken back by the next; then points that lie within
 * [THIN_METERS] of the line through the points kept around them are dropped (Douglas-Peucker).
 */
class PathSmoothTool {
    /** Number of filter passes: 0 only thins, higher values smooth more. */
    var intensity = 3

    fun pathOptimize(list: List<LatLng>): List<LatLng>? {
        // Fewer than three points leave nothing to smooth or drop. A new list is returned so the
        // caller never shares the input.
        if (list.size < 3) return ArrayList(list)
        val lat = DoubleArray(list.size) { list[it].latitude }
        val lng = DoubleArray(list.size) { list[it].longitude }
        // Pass parity sets the direction: with intensity 3 the passes run forward, backward,
        // forward.
        for (pass in 0 until intensity) {
            kalman(lat, pass % 2 == 1)
            kalman(lng, pass % 2 == 1)
        }
        // The trip still starts and ends where it was recorded.
        lat[0] = list[0].latitude; lng[0] = list[0].longitude
        lat[list.size - 1] = list.last().latitude; lng[list.size - 1] = list.last().longitude
        // Both ends are always kept; thinning only decides which points between them stay.
        val keep = BooleanArray(list.size)
        keep[0] = true
        keep[list.size - 1] = true
        thin(lat, lng, 0, list.size - 1, keep)
        return lat.indices.filter { keep[it] }.map { LatLng(lat[it], lng[it]) }
    }

    /** Filters the values in place, from the end when [backward]; the first value read is the start estimate. */
    private fun kalman(v: DoubleArray, backward: Boolean) {
        val order = if (backward) v.indices.reversed() else v.indices
        var x = v[order.first()]
        // Starting at p = R, the first gain is (R+Q)/(2R+Q), about 0.56 here. The first value
        // still reads unchanged because x starts equal to it.
        var p = R
        for (i in order) {
            p += Q
            val k = p / (p + R)
            x += k * (v[i] - x)
            p *= 1 - k
            v[i] = x
        }
    }

    private fun thin(lat: DoubleArray, lng: DoubleArray, from: Int, to: Int, keep: BooleanArray) {
        // A span of adjacent points has nothing between them to test.
        if (to - from < 2) return
        var far = from
        var max = 0.0
        for (i in from + 1 until to) {
            val d = distToSegment(lat, lng, i, from, to)
            if (d > max) { max = d; far = i }
        }
        // When every interior point is within 1 m of the chord, all of them are dropped.
        if (max <= THIN_METERS) return
        keep[far] = true
        thin(lat, lng, from, far, keep)
        thin(lat, lng, far, to, keep)
    }

    /** Distance in metres from point i to the segment a-b, on a local flat projection around a. */
    private fun distToSegment(lat: DoubleArray, lng: DoubleArray, i: Int, a: Int, b: Int): Double {
        // A degree of longitude shrinks with cos(latitude): at 22.5° it is about 111320 × 0.924 ≈
        // 102,850 m.
        val mx = M_PER_DEG * Math.cos(Math.toRadians(lat[a]))
        val bx = (lng[b] - lng[a]) * mx
        val by = (lat[b] - lat[a]) * M_PER_DEG
        val px = (lng[i] - lng[a]) * mx
        val py = (lat[i] - lat[a]) * M_PER_DEG
        val len2 = bx * bx + by * by
        val t = if (len2 == 0.0) 0.0 else Math.max(0.0, Math.min(1.0, (px * bx + py * by) / len2))
        return Math.hypot(px - t * bx, py - t * by)
    }

    companion object {
        // Process and measurement variances in degrees squared: fixes are trusted about as much as
        // the drift of the car between two fixes allows.
        private const val Q = 1e-10
        private const val R = 4e-10
        private const val THIN_METERS = 1.0
        private const val M_PER_DEG = 111320.0
    }
}
