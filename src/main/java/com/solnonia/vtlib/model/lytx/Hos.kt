package com.solnonia.vtlib.model.lytx

import com.solnonia.hosrules.time.RDateTime

/**
 * Vehicle values of a Lytx SV2 HOS message, all taken at [ts]; absent values stay null.
 */
class Hos(
    var ts: RDateTime? = null,
    var rpm: Double? = null,
    var engineTotalHours: Double? = null,
    var vin: String? = null,
    var vehicleSpeedKph: Double? = null,
    var odometerKm: Double? = null
)
