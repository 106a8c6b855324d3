/*
 * Carrier identity, contact and day-start details, with the address parts joined into one line.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

data class CarrierInformation(
    val id: Long,
    val carrierName: String,
    var carrierDotNumber: String,
    val city: String,
    var country: RCountry?,
    val phoneNumber: String,
    val startTimeOfDay: RLocalTime,
    var state: RStateCountry,
    val street: String,
    val timezone: RTimeZone,
    val zip: String,
    val isDefault: Boolean
) {

    fun getFullAddress(): String {
        // A null country leaves two adjacent spaces inside the result. The trim strips only the
        // ends, where an empty street or zip would leave a space.
        return "$street $city $state ${country ?: ""} $zip".trim { it <= ' ' }
    }
}
