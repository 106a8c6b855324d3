/*
 * Keeps the last position whose latitude and longitude are in range; both stay NaN until one is
 * accepted.
 */
package com.solnonia.vtlib.vbus.utils

import com.solnonia.vtlib.services.service_position.EldPos
import kotlin.math.abs

class VbusDataUtils {

    private var prevLatitude = Double.NaN
    private var prevLongitude = Double.NaN

    fun setPrevPosition(eldPos: EldPos) {
        // Out-of-range or NaN coordinates fail this check and leave the stored pair unchanged.
        if (abs(eldPos.latitude) <= 90 && abs(eldPos.longitude) <= 180) {
            prevLatitude = eldPos.latitude
            prevLongitude = eldPos.longitude
        }
    }

}
