package com.solnonia.vtlib.media

/**
 * Who signed a DVIR: the inspecting driver, the mechanic who repaired it, or the driver who
 * reviewed the repairs.
 */
enum class DvirSignatureType {
    DRIVER,
    MECHANIC,
    REVIEWER
}
