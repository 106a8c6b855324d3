package com.solnonia.geospatial

import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Envelope
import com.vividsolutions.jts.index.strtree.ItemBoundable
import com.vividsolutions.jts.index.strtree.ItemDistance

/**
 * ItemDistance for calculating distance of a point to a JTS [Envelope].
 * "Returns 0 if the geometries overlap, and the distance apart if they do not."
 */
class EnvelopePointDistance : ItemDistance {
    override fun distance(item1: ItemBoundable, item2: ItemBoundable): Double {
        // item1 must carry a GeoLocation and item2's bounds must be an Envelope, or these casts
        // throw ClassCastException.
        val point = item1.item as GeoLocation
        val env = item2.bounds as Envelope
        return point.distance(env)
    }
}
