/*
 * Holds, as one immutable value, the carrier, driver, ELD, vehicle, trailer, user and duty-history
 * data plus time-zone settings that an output data transfer reads through IDataModel. Most
 * properties override that interface; coDriverServerId, odometer, engine hours, home terminal and
 * principal place of business are extra fields only this model carries.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User

/**
 * carrierUsDotNumber and shippingDocNumber default to null, so callers may omit them. As a data
 * class, equals, hashCode and copy use every constructor property, including the lists and the
 * vehicles set.
 */
data class CanDataModel(
    override val carrierName: String,
    val coDriverServerId: Long?,
    override val currentDateTime: RDateTime,
    override val driverFirstName: String,
    override val driverHistoryList: List<DriverHistory>,
    override val driverLastName: String,
    override val driverLicenseIssuingState: String,
    override val driverLicenseNumber: String,
    override val driverUsername: String,
    override val driverSuffix: String,
    override val eldAuthenticationValue: String,
    override val eldId: String,
    override val eldRegistrationId: String,
    override val vehicles: Set<Asset>,
    override val isExemptDriverConfig: Boolean,
    override val fileComment: String,
    override val multiDayBasisUsed: String,
    override val nineDigitFileNameSuffix: String?,
    override val startTimeOfDay: RLocalTime,
    override val timezone: RTimeZone,
    override val trailerNumbers: List<String>,
    override val unidentifiedDriverHistoryList: List<DriverHistory>,
    override val users: List<User>,
    val currentTotalOdometerKm: Double?,
    val currentTotalEngineHours: RDuration?,
    val homeTerminalAddress: String,
    val principalPlaceOfBusiness: String,
    override val carrierUsDotNumber: String? = null,
    override val shippingDocNumber: String? = null
) : IDataModel
