package com.melvilor.smartcar.bean.event

import com.amap.api.maps.model.LatLng

/**
 * The car's live state for the OBD panel screens, posted by the home screen.
 */
class OBDPanelEvent {
    /**
     * Only latLng may be null; the text fields start as empty strings.
     */
    var latLng: LatLng? = null
    var gps = ""
    var gsm = ""
    var isAcc = false
    var vol = ""
    var orientation = ""
}
