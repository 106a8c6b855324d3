package com.solnonia.vtlib.model

/**
 * A point on the map, such as a city from the geo-location data.
 */
interface IGeoLocation {
    val latitude: Double
    val longitude: Double
}
