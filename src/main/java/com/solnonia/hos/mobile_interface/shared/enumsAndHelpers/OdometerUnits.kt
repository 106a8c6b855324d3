/*
 * Two distance units, each with an abbreviation and full name, for example MILES gives mi and
 * miles.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class OdometerUnits(val label: String, val fullName: String) {
    MILES("mi", "miles"),
    KILOMETERS("km", "kilometers")
}
