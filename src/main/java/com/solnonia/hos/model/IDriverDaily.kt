package com.solnonia.hos.model

import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import java.io.Serializable
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millisOfDay


/**
 * Comparable lets daily logs be sorted, with the order defined by implementations. Being
 * Serializable means every non-transient field an implementation holds must be serializable too.
 */
interface IDriverDaily : Comparable<IDriverDaily>, IModel, Serializable {
    var androidOsVersion: String?
    var androidSoftwareVersion: String?
    var canOffDutyDeferDay: CanOffDutyDeferDay
    var canPCLimitReachedTs: RDateTime?
    var canTotalPCDist: Double
    var cargo: RCargo
    var carrier: String
    var carrierDotNumber: String
    var certified: Boolean
    var certifyTimestamp: RDateTime?
    val coDriverHistory: List<IUser>
    val coDrivers: List<IUser>
    fun getCycle(country: RCountry): RCycle
    var cycleCan: RCycle
    var cycleMex: RCycle
    var cycleUsa: RCycle
    var driverFullName: String
    var exceptionRemarks: String?
    var exceptions: Set<RHosException>
    var homeTerminalAddress: String
    var homeTerminalTimeZone: RTimeZone
    var iosOsVersion: String?
    var iosSoftwareVersion: String?
    var logDate: RLocalDate
    var mainOfficeAddress: String
    var manualLog: Boolean
    var operatingZone: ROperatingZone
    var pdfToken: String?
    var shippingDocsManifest: String
    var shippingDocsShipperCommodity: String
    var startTimeOfDay: RLocalTime
    var totalDrivingHours: RDuration?
    var totalOffDutyHours: RDuration?
    var totalOnDutyNDHours: RDuration?
    var totalSleeperHours: RDuration?
    var totalWaitingAtWellSiteHours: RDuration?
    val trailerHistory: List<IAsset>
    val trailersAttached: List<IAsset>

    /**
     * Trailer numbers attached on earlier days of the history that did not fit into the list of
     * trailers the account was configured to choose from.
     */
    val unlistedTrailerHistory: List<String>

    /**
     * Trailer numbers attached for today which did not fit into the list of trailers that the
     * account was configured to choose from.
     */
    val unlistedTrailersAttached: List<String>
    var useGpsOdometer: Boolean
    var userServerId: Long
    var username: String
    val vehicle: IAsset?
    val vehicleHistory: List<IAsset>

    /** Which stored cycle this changes is decided by the implementation. */
    fun setCycle(cycle: RCycle)

    /** The result is an instant rather than a local time, and it is never null. */
    fun toEndOfDay(): RDateTime
    fun toStartOfDay(): RDateTime
}

/**
 * Returns true if `this` is the current day.
 */
val IDriverDaily.isCurrentDay get() = RDateTime.now().minusMillis(startTimeOfDay.millisOfDay).toRLocalDate() == logDate
val IDriverDaily.isCanOffDutyDeferDay1 get() = canOffDutyDeferDay == CanOffDutyDeferDay.Day1
val IDriverDaily.isCanOffDutyDeferDay2 get() = canOffDutyDeferDay == CanOffDutyDeferDay.Day2
/**
 * Joins co-driver emails, not ids; an empty history gives an empty string.
 */
val IDriverDaily.coDriverHistoryIds get() = coDriverHistory.joinToString(", ") { it.email.orEmpty() }
