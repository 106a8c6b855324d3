/*
 * Where an odometer reading came from: engine ECU, manual entry or GPS.
 */
package com.solnonia.hos.model.impl

enum class OdometerSource {
    ECU,
    Manual,
    GPS
}
