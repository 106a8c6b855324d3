/*
 * Holds one driver's daily log record and builds it step by step. Assigning an asset or user list
 * through its property setter also rewrites the matching comma-separated id string, so the object
 * and its id text stay in step only when changes go through those setters. Equality, hashing and
 * the version check all rest on the same long list of compared fields, while ordering uses only
 * the log date. The day window runs from startTimeOfDay on logDate to the same wall time on the
 * next day, with a fallback when that time does not exist on a date. Builder gathers values with
 * defaults and copies them into a fresh instance in build.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.KotlinxLocalTime
import android.os.Build

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.KotlinxLocalDate
import kotlinx.datetime.LocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

import java.io.Serializable

/**
 * Gson reads and writes the declared fields by reflection, so a JSON payload fills the backing
 * fields directly and skips the custom setters below; the id strings then hold whatever the JSON
 * held. A lateinit field absent from the JSON stays unset, and reading it, as equals and hashCode
 * do, throws UninitializedPropertyAccessException.
 */
class DriverDaily : Model(), IDriverDaily, Serializable {
    /**
     * The JSON key is userId, not the Kotlin name, so renaming this property leaves the wire name
     * unchanged.
     */
    @SerializedName("userId")
    override var userServerId: Long = 0
    /**
     * Unset until assigned; build always assigns it, but an instance made with the bare
     * constructor does not.
     */
    override lateinit var username: String
    /**
     * These id text fields mirror the object fields below and are written only by their setters;
     * nothing in this class reads them. They start empty while the objects start null or empty.
     */
    var vehicleStringId: String = ""
    var coDriversStringIds: String = ""
    var trailersAttachedStringIds: String = ""
    var coDriverHistoryStringIds: String = ""
    var trailerHistoryStringIds: String = ""
    var vehicleHistoryStringIds: String = ""

    override var vehicle: Asset? = null
        set(value) {
            // A null vehicle stores the text "null" here, because Kotlin's toString on a null
            // receiver returns "null". The initial value stays "" since a property initializer
            // assigns the backing field without running the setter.
            vehicleStringId = value?.id.toString()
            field = value
        }
    override var coDrivers: List<User> = listOf()
        set(value) {
            // Ids are joined with commas and no spaces: users whose ids print as 5 and 9 give
            // "5,9", and an empty list gives the empty string. The text is set before the field,
            // so both hold the new list once the setter returns.
            coDriversStringIds = value.joinToString(",") { it.id.toString() }
            field = value
        }
    /**
     * Same comma-joined mirroring as coDrivers, into trailersAttachedStringIds.
     */
    override var trailersAttached: List<Asset> = arrayListOf()
        set(value) {
            trailersAttachedStringIds = value.joinToString(",") { it.id.toString() }
            field = value
        }
    override var coDriverHistory: List<User> = listOf()
        set(value) {
            coDriverHistoryStringIds = value.joinToString(",") { it.id.toString() }
            field = value
        }
    override var trailerHistory: List<Asset> = listOf()
        set(value) {
            trailerHistoryStringIds = value.joinToString(",") { it.id.toString() }
            field = value
        }
    override var vehicleHistory: List<Asset> = listOf()
        set(value) {
            vehicleHistoryStringIds = value.joinToString(",") { it.id.toString() }
            field = value
        }
    /** Trailer numbers typed in because the account's trailer list did not hold them. */
    override var unlistedTrailersAttached: MutableList<String> = mutableListOf()
    /**
     * Plain text trailer numbers with no id-string mirror, unlike the asset lists.
     */
    override var unlistedTrailerHistory: List<String> = listOf()
    override lateinit var carrier: String
    override lateinit var carrierDotNumber: String
    /**
     * One default cycle per country; getCycle and setCycle choose among these three fields by
     * country.
     */
    override var cycleCan: RCycle = RCycle.Can70hr7daysSouth
    override var cycleMex: RCycle = RCycle.Mexico
    override var cycleUsa: RCycle = RCycle.US70hr8days
    override lateinit var driverFullName: String
    override lateinit var logDate: RLocalDate
    /**
     * Wall-clock time at which the log day begins; toStartOfDay and toEndOfDay both anchor on it,
     * and MIDNIGHT makes the day match the calendar date.
     */
    override var startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT
    override var homeTerminalAddress: String = ""
    override lateinit var mainOfficeAddress: String
    /**
     * The JSON key shippingDocsManifestNo maps to this property.
     */
    @SerializedName("shippingDocsManifestNo")
    override var shippingDocsManifest: String = ""
    override var shippingDocsShipperCommodity: String = ""
    override lateinit var operatingZone: ROperatingZone
    /**
     * Totals stay null until assigned, and equals treats null as different from a zero duration.
     */
    override var totalSleeperHours: RDuration? = null
    override var totalDrivingHours: RDuration? = null
    override var totalOffDutyHours: RDuration? = null
    override var totalOnDutyNDHours: RDuration? = null
    override var totalWaitingAtWellSiteHours: RDuration? = null
    override var canTotalPCDist: Double = 0.0
    override var certified: Boolean = false
    override var certifyTimestamp: RDateTime? = null
    override var manualLog: Boolean = false
    override var exceptions: Set<RHosException> = emptySet()
    override var exceptionRemarks: String? = null
    override var canOffDutyDeferDay: CanOffDutyDeferDay = CanOffDutyDeferDay.None
    override var androidSoftwareVersion: String? = null
    override var androidOsVersion: String? = null
    override var iosSoftwareVersion: String? = null
    override var iosOsVersion: String? = null
    override var pdfToken: String? = null
    override lateinit var homeTerminalTimeZone: RTimeZone
    override var canPCLimitReachedTs: RDateTime? = null
    override var cargo: RCargo = RCargo.PROPERTY
    override var useGpsOdometer: Boolean = false

    /**
     * Orders by logDate alone, so two dailies for the same date compare as 0 even when equals is
     * false; a sorted set built on this ordering keeps only one of them.
     */
    override fun compareTo(other: IDriverDaily): Int = logDate.compareTo(other.logDate)

    /**
     * The when has no else branch, so it compiles only because it covers every RCountry value; a
     * new country needs a branch here before the code builds.
     */
    override fun getCycle(country: RCountry): RCycle = when (country) {
        RCountry.USA -> cycleUsa
        RCountry.Canada -> cycleCan
        RCountry.Mexico -> cycleMex
    }

    /**
     * Checks run in order USA, Canada, Mexico, and the first match decides which field changes. A
     * cycle matching none of the three is ignored with no error, and the other country cycles keep
     * their values.
     */
    override fun setCycle(cycle: RCycle) {
        when {
            cycle.isUSA -> cycleUsa = cycle
            cycle.isCanada -> cycleCan = cycle
            cycle.isMexico -> cycleMex = cycle
        }
    }

    /**
     * Combines logDate with startTimeOfDay. When that wall time does not exist on the date, as in
     * a daylight-saving gap, the catch takes the start of the date and adds the time's
     * milliseconds of day: a 02:30 start adds 9,000,000 ms. The cast throws ClassCastException if
     * startTimeOfDay is any RLocalTime other than KotlinxLocalTime.
     */
    override fun toStartOfDay(): RDateTime = try {
        logDate.toRDateTime(startTimeOfDay)
    } catch (e: IllegalInstantException) {
        // start time of day doesn't exist on this date
        logDate.toRDateTimeAtStartOfDay().plusMillis((startTimeOfDay as KotlinxLocalTime).millisOfDay)
    }

    /**
     * Adds one day to the start, then pins the wall time back to startTimeOfDay, so a 04:00 start
     * on one date ends at 04:00 on the next. If that time does not exist on the next date, the
     * same start-of-day plus milliseconds fallback applies, with the same cast.
     */
    override fun toEndOfDay(): RDateTime {
        val time = toStartOfDay().plusDays(1)
        return try {
            time.withTime(startTimeOfDay)
        } catch (e: IllegalInstantException) {
            time.withTimeAtStartOfDay().plusMillis((startTimeOfDay as KotlinxLocalTime).millisOfDay)
        }
    }

    /**
     * The type test runs before the identity test, so a subclass instance can compare equal. The
     * lateinit fields are read here, so comparing an instance where any of them is unset throws.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DriverDaily) return false
        if (this === other) return true

        // The id string fields are not compared because they follow from the object lists compared
        // here; any field added to this chain must also be added to hashCode so equal objects hash
        // alike.
        return androidOsVersion == other.androidOsVersion &&
            androidSoftwareVersion == other.androidSoftwareVersion &&
            canOffDutyDeferDay == other.canOffDutyDeferDay &&
            canPCLimitReachedTs == other.canPCLimitReachedTs &&
            canTotalPCDist == other.canTotalPCDist &&
            carrier == other.carrier &&
            carrierDotNumber == other.carrierDotNumber &&
            certified == other.certified &&
            certifyTimestamp == other.certifyTimestamp &&
            coDrivers == other.coDrivers &&
            coDriverHistory == other.coDriverHistory &&
            cycleCan == other.cycleCan && cycleMex == other.cycleMex && cycleUsa == other.cycleUsa &&
            cargo == other.cargo &&
            driverFullName == other.driverFullName &&
            exceptions == other.exceptions &&
            exceptionRemarks == other.exceptionRemarks &&
            homeTerminalAddress == other.homeTerminalAddress &&
            homeTerminalTimeZone == other.homeTerminalTimeZone &&
            iosOsVersion == other.iosOsVersion &&
            iosSoftwareVersion == other.iosSoftwareVersion &&
            logDate == other.logDate &&
            mainOfficeAddress == other.mainOfficeAddress &&
            manualLog == other.manualLog &&
            pdfToken == other.pdfToken &&
            shippingDocsManifest == other.shippingDocsManifest &&
            shippingDocsShipperCommodity == other.shippingDocsShipperCommodity &&
            startTimeOfDay == other.startTimeOfDay &&
            trailersAttached == other.trailersAttached &&
            trailerHistory == other.trailerHistory &&
            unlistedTrailersAttached == other.unlistedTrailersAttached &&
            unlistedTrailerHistory == other.unlistedTrailerHistory &&
            totalDrivingHours == other.totalDrivingHours &&
            totalOffDutyHours == other.totalOffDutyHours &&
            totalOnDutyNDHours == other.totalOnDutyNDHours &&
            totalSleeperHours == other.totalSleeperHours &&
            totalWaitingAtWellSiteHours == other.totalWaitingAtWellSiteHours &&
            useGpsOdometer == other.useGpsOdometer &&
            username == other.username &&
            userServerId == other.userServerId &&
            vehicleHistory == other.vehicleHistory && vehicle == other.vehicle
    }

    /**
     * Folds the same fields as equals with the 31 multiplier, in a different order; the order
     * changes the number but not the contract. Each nullable field contributes 0 when null. Keep
     * the field set identical to equals when adding or removing a property.
     */
    override fun hashCode(): Int {
        var result = androidOsVersion?.hashCode() ?: 0
        result = 31 * result + (androidSoftwareVersion?.hashCode() ?: 0)
        result = 31 * result + canOffDutyDeferDay.hashCode()
        result = 31 * result + canTotalPCDist.hashCode()
        result = 31 * result + (canPCLimitReachedTs?.hashCode() ?: 0)
        result = 31 * result + carrier.hashCode()
        result = 31 * result + carrierDotNumber.hashCode()
        result = 31 * result + certified.hashCode()
        result = 31 * result + (certifyTimestamp?.hashCode() ?: 0)
        result = 31 * result + coDrivers.hashCode()
        result = 31 * result + coDriverHistory.hashCode()
        result = 31 * result + cycleCan.hashCode()
        result = 31 * result + cycleMex.hashCode()
        result = 31 * result + cycleUsa.hashCode()
        result = 31 * result + cargo.hashCode()
        result = 31 * result + driverFullName.hashCode()
        result = 31 * result + exceptions.hashCode()
        result = 31 * result + (exceptionRemarks?.hashCode() ?: 0)
        result = 31 * result + homeTerminalAddress.hashCode()
        result = 31 * result + homeTerminalTimeZone.hashCode()
        result = 31 * result + (iosOsVersion?.hashCode() ?: 0)
        result = 31 * result + (iosSoftwareVersion?.hashCode() ?: 0)
        result = 31 * result + logDate.hashCode()
        result = 31 * result + mainOfficeAddress.hashCode()
        result = 31 * result + manualLog.hashCode()
        result = 31 * result + (pdfToken?.hashCode() ?: 0)
        result = 31 * result + shippingDocsManifest.hashCode()
        result = 31 * result + shippingDocsShipperCommodity.hashCode()
        result = 31 * result + startTimeOfDay.hashCode()
        result = 31 * result + trailersAttached.hashCode()
        result = 31 * result + trailerHistory.hashCode()
        result = 31 * result + unlistedTrailersAttached.hashCode()
        result = 31 * result + unlistedTrailerHistory.hashCode()
        result = 31 * result + (totalDrivingHours?.hashCode() ?: 0)
        result = 31 * result + (totalOffDutyHours?.hashCode() ?: 0)
        result = 31 * result + (totalOnDutyNDHours?.hashCode() ?: 0)
        result = 31 * result + (totalSleeperHours?.hashCode() ?: 0)
        result = 31 * result + (totalWaitingAtWellSiteHours?.hashCode() ?: 0)
        result = 31 * result + useGpsOdometer.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + vehicleHistory.hashCode()
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        return result
    }

    /**
     * Any difference seen by equals asks for a new version, including an argument that is not a
     * DriverDaily, since equals returns false for it. Only fields in the equals chain can trigger
     * a bump.
     */
    override fun shouldIncrementVersionNumber(o: IModel): Boolean = !this.equals(o)

    /**
     * All fields are private, and several have no setter method, for example certified, pdfToken
     * and manualLog. Those keep their defaults unless passed to the constructor. The setter
     * methods return the builder, so calls chain.
     */
    data class Builder(
        private var androidOsVersion: String? = null,
        private var androidSoftwareVersion: String? = null,
        private var canOffDutyDeferDay: CanOffDutyDeferDay = CanOffDutyDeferDay.None,
        private var canTotalPCDist: Double = 0.0,
        private var canPCLimitReachedTs: RDateTime? = null,
        private var cargo: RCargo = RCargo.PROPERTY,
        private var carrier: String = "",
        private var carrierDotNumber: String = "",
        private var certified: Boolean = false,
        private var certifyTimestamp: RDateTime? = null,
        private var coDrivers: List<User> = listOf(),
        private var coDriverHistory: List<User> = listOf(),
        private var cycleCan: RCycle = RCycle.Can70hr7daysSouth,
        private var cycleMex: RCycle = RCycle.Mexico,
        private var cycleUsa: RCycle = RCycle.US70hr8days,
        private var driverFullName: String = "",
        private var exceptions: Set<RHosException> = setOf(),
        private var exceptionRemarks: String? = null,
        private var homeTerminalAddress: String = "",
        private var homeTerminalTimeZone: RTimeZone = RTimeZone.UTC,
        private var iosOsVersion: String? = null,
        private var iosSoftwareVersion: String? = null,
        private var logDate: RLocalDate = KotlinxLocalDate(LocalDate.fromEpochDays(0)),
        private var mainOfficeAddress: String = "",
        private var manualLog: Boolean = false,
        private var operatingZone: ROperatingZone = USAZone,
        private var pdfToken: String? = null,
        private var shippingDocsManifest: String = "",
        private var shippingDocsShipperCommodity: String = "",
        private var startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
        private var trailersAttached: List<Asset> = mutableListOf(),
        private var trailerHistory: List<Asset> = listOf(),
        private var vehicleHistory: List<Asset> = listOf(),
        private var vehicle: Asset? = null,
        private var useGpsOdometer: Boolean = false,
        private var username: String = "",
        private var userServerId: Long = 0L,
        private var brestState: RestState = RestState.NONE
    ) {

        // Each setter assigns one private field and returns this builder through apply, so calls
        // chain as Builder().carrier(...).logDate(...).build(). Call order does not matter; a
        // later call for the same field overwrites the earlier one.
        fun operatingZone(operatingZone: ROperatingZone) = apply { this.operatingZone = operatingZone }
        fun cargo(cargo: RCargo) = apply { this.cargo = cargo }
        fun carrier(carrier: String) = apply { this.carrier = carrier }
        fun carrierDotNumber(carrierDotNumber: String) = apply { this.carrierDotNumber = carrierDotNumber }
        fun cycleCan(cycleCan: RCycle) = apply { this.cycleCan = cycleCan }
        fun cycleMex(cycleMex: RCycle) = apply { this.cycleMex = cycleMex }
        fun cycleUsa(cycleUsa: RCycle) = apply { this.cycleUsa = cycleUsa }
        fun driverFullName(driverFullName: String) = apply { this.driverFullName = driverFullName }
        fun exceptions(exceptions: Set<RHosException>) = apply { this.exceptions = exceptions }
        fun homeTerminalAddress(homeTerminalAddress: String) = apply { this.homeTerminalAddress = homeTerminalAddress }
        fun homeTerminalTimeZone(homeTerminalTimeZone: RTimeZone) = apply { this.homeTerminalTimeZone = homeTerminalTimeZone }
        fun logDate(logDate: RLocalDate) = apply { this.logDate = logDate }
        fun shippingDocsShipperCommodity(shippingDocsShipperCommodity: String) = apply { this.shippingDocsShipperCommodity = shippingDocsShipperCommodity }
        fun startTimeOfDay(startTimeOfDay: RLocalTime) = apply { this.startTimeOfDay = startTimeOfDay }
        fun shippingDocsManifest(shippingDocsManifest: String) = apply { this.shippingDocsManifest = shippingDocsManifest }
        fun mainOfficeAddress(mainOfficeAddress: String) = apply { this.mainOfficeAddress = mainOfficeAddress }
        fun userServerId(userServerId: Long) = apply { this.userServerId = userServerId }
        fun username(username: String) = apply { this.username = username }
        fun vehicle(vehicle: Asset?) = apply { this.vehicle = vehicle }
        fun trailersAttached(trailersAttached: List<Asset>) = apply { this.trailersAttached = trailersAttached }
        fun trailerHistory(trailerHistory: List<Asset>) = apply { this.trailerHistory = trailerHistory }
        // The builder field is named brestState; build copies it into the model's restState.
        fun restState(restState: RestState) = apply { this.brestState = restState }
        fun androidOsVersion(androidOsVersion: String?) = apply { this.androidOsVersion = androidOsVersion }
        fun androidSoftwareVersion(androidSoftwareVersion: String?) = apply { this.androidSoftwareVersion = androidSoftwareVersion }
        // The only read accessor on the builder; other values can be read back only from the built
        // object.
        fun getCarrierDotNumber() = carrierDotNumber

        // Starts from a default DriverDaily and copies every builder field across, including each
        // lateinit property, so the result can be compared and hashed without an
        // uninitialized-property exception. Unset builder values yield empty strings, UTC, USAZone
        // and epoch day 0 for logDate.
        fun build(): DriverDaily = DriverDaily().apply {
            this.operatingZone = this@Builder.operatingZone
            this.androidOsVersion = this@Builder.androidOsVersion

            this.androidSoftwareVersion = this@Builder.androidSoftwareVersion
            this.canOffDutyDeferDay = this@Builder.canOffDutyDeferDay
            this.canTotalPCDist = this@Builder.canTotalPCDist
            this.canPCLimitReachedTs = this@Builder.canPCLimitReachedTs
            this.carrier = this@Builder.carrier
            this.carrierDotNumber = this@Builder.carrierDotNumber
            this.certified = this@Builder.certified
            this.certifyTimestamp = this@Builder.certifyTimestamp
            // Assets and users go through the model's custom setters here, so each id string field
            // is filled as a side effect of the copy.
            this.coDrivers = this@Builder.coDrivers
            this.coDriverHistory = this@Builder.coDriverHistory
            this.cycleCan = this@Builder.cycleCan
            this.cycleMex = this@Builder.cycleMex
            this.cycleUsa = this@Builder.cycleUsa
            this.cargo = this@Builder.cargo
            this.driverFullName = this@Builder.driverFullName
            this.exceptions = this@Builder.exceptions
            this.exceptionRemarks = this@Builder.exceptionRemarks
            this.homeTerminalAddress = this@Builder.homeTerminalAddress
            this.homeTerminalTimeZone = this@Builder.homeTerminalTimeZone
            this.iosOsVersion = this@Builder.iosOsVersion
            this.iosSoftwareVersion = this@Builder.iosSoftwareVersion
            this.logDate = this@Builder.logDate
            this.mainOfficeAddress = this@Builder.mainOfficeAddress
            this.manualLog = this@Builder.manualLog
            this.pdfToken = this@Builder.pdfToken
            this.shippingDocsManifest = this@Builder.shippingDocsManifest
            this.shippingDocsShipperCommodity = this@Builder.shippingDocsShipperCommodity
            this.startTimeOfDay = this@Builder.startTimeOfDay
            this.trailersAttached = this@Builder.trailersAttached
            this.trailerHistory = this@Builder.trailerHistory
            this.vehicleHistory = this@Builder.vehicleHistory
            // The vehicle is copied through its setter, so a null builder vehicle leaves
            // vehicleStringId as "null" rather than the empty default.
            this.vehicle = this@Builder.vehicle
            this.useGpsOdometer = this@Builder.useGpsOdometer
            this.username = this@Builder.username
            this.userServerId = this@Builder.userServerId
            this.restState = this@Builder.brestState
        }
    }
}
