package com.solnonia.datatransfer.output

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User

/**
 * Every property but coDriverServerId overrides IDataModel, so that one is reachable only through
 * this type. nineDigitFileNameSuffix, the last parameter, alone defaults to null and may be omitted. users may contain
 * null entries. Data-class equality compares every field.
 */
data class FmcsaDataModel(
    override val carrierName: String?,
    override val carrierUsDotNumber: String?,
    val coDriverServerId: Long?,
    override val currentDateTime: RDateTime,
    override val driverFirstName: String?,
    override val driverHistoryList: List<DriverHistory>,
    override val driverLastName: String,
    override val driverLicenseIssuingState: String?,
    override val driverLicenseNumber: String,
    override val driverUsername: String?,
    override val driverSuffix: String,
    override val eldAuthenticationValue: String?,
    override val eldId: String?,
    override val eldRegistrationId: String?,
    override val vehicles: Set<Asset>,
    override val isExemptDriverConfig: Boolean,
    override val fileComment: String?,
    override val multiDayBasisUsed: String?,
    override val shippingDocNumber: String?,
    override val startTimeOfDay: RLocalTime,
    override val timezone: RTimeZone,
    override val trailerNumbers: List<String>,
    override val unidentifiedDriverHistoryList: List<DriverHistory>,
    override val users: List<User?>,
    override val nineDigitFileNameSuffix: String? = null) : IDataModel
