package com.solnonia.datatransfer.output

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Read-only source of carrier, driver, vehicle and ELD data for output generation. Lists and sets
 * are untyped here, so the compiler does not check element types.
 */
interface IDataModel {
    val carrierName: String?

    val driverHistoryList: List<*>

    val unidentifiedDriverHistoryList: List<*>

    val vehicles: Set<*>

    val timezone: RTimeZone

    val currentDateTime: RDateTime

    val users: List<*>

    val driverUsername: String?

    val shippingDocNumber: String?

    val driverFirstName: String?

    val driverLastName: String?

    val driverLicenseNumber: String?

    val driverLicenseIssuingState: String?

    val carrierUsDotNumber: String?

    val multiDayBasisUsed: String?

    val startTimeOfDay: RLocalTime

    val trailerNumbers: List<*>

    val fileComment: String?

    val nineDigitFileNameSuffix: String?

    val eldId: String?

    val isExemptDriverConfig: Boolean

    val eldRegistrationId: String?

    val eldAuthenticationValue: String?

    val driverSuffix: String?
}
