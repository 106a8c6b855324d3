/*
 * Mutable terminal record built on Model. None of its own fields take part in equality; Model
 * decides equality.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.ITerminal
import java.io.Serializable

class Terminal : Model(), Serializable, ITerminal {
    var isMainOffice = false

    var startTimeOfDay: RLocalTime? = RLocalTime.MIDNIGHT

    @JvmField
    var country: RCountry? = null

    @JvmField
    var state: RStateCountry? = null
    var ymRadiusThresholdKm: Double? = null

    var name = ""
    var street = ""
    var city = ""
    var terminalCode = ""
    var postalCode = ""
    var phoneNumber = ""
    var timeZone: RTimeZone? = RTimeZone.default
    /**
     * NaN until set. Every comparison with NaN is false, so test it with isNaN.
     */
    var latitude = Double.NaN
    var longitude = Double.NaN
    var deletedAt: RDateTime? = null
}
