package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IGeoLocation
import com.vividsolutions.jts.geom.Envelope

/**
 * Latitude comes before longitude here, the reverse of the envelope's x-first order.
 */
class GeoLocation(val name: String?, val state: String?, yLat: Double, xLon: Double, val population: Int) : Envelope(), IGeoLocation {
    override val latitude: Double
    override val longitude: Double

    init {
        // A point envelope: x holds the longitude, y the latitude
        init(xLon, xLon, yLat, yLat)
        // Read back from the envelope.
        latitude = minY
        longitude = minX
    }
}
