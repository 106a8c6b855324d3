/*
 * Models one driver log event (duty status change, remark, certification, exception, power or
 * diagnostic record) as a mutable object whose persisted fields Gson reads and writes, alongside
 * @Transient calculation fields that Gson skips and that are filled in later. Instances come from
 * Builder.build(), Builder(h).build() or copy(), each of which assigns fields onto a fresh
 * DriverHistory; toRDriverHistory() hands a reduced view to the rules engine, and calcDuration
 * measures how long the event lasts up to an instant. The top-level list extensions locate
 * positions with findHistoryBegin/findHistoryEnd and walk indexes backward for earlier events and
 * forward for later ones, so they rely on the list being in eventTime order. They select the
 * events for a time window, filter them for the different report views, gather violations, build
 * the vehicle list, and find neighbouring statuses, power-on and certification records.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hos.util.AgriculturalOperationsUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import android.content.Context
import androidx.collection.LongSparseArray
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YM
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlin.math.abs
import kotlin.math.min
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

open class DriverHistory : Model(), IDriverHistory {
    override var autoEventEndTimestamp: RDateTime? = null
    override var canAdlHoursWorkShiftStart: RDateTime? = null
    override var canAdlHoursWorkShiftEnd: RDateTime? = null
    override var canAdlHoursDriving: RDuration? = null
    override var canAdlHoursOffDuty: RDuration? = null
    override var canAdlHoursOnDuty: RDuration? = null
    override var canAdlHoursSleeper: RDuration? = null
    /**
     * Defaults to a zero duration; getCanOffDutyTimeDeferred reads this from the matching
     * CanOffDutyDeferDay1 event.
     */
    override var canOffDutyTimeDeferred: RDuration = RDays.ZERO
    /**
     * getNumCertifiedEvent adds one to this value to number the next certification for the same
     * date, capped at 9.
     */
    override var certificationCount: Int = 0
    /**
     * Matched against a log day by getCertificationEventForLogDay and getNumCertifiedEvent; null
     * means the event belongs to no certified day.
     */
    override var certificationDate: RLocalDate? = null
    override var changeRequestedBy: Long = 0
    override var changeRequestedByName: String? = null
    override var coDriverUserIds: List<Long> = emptyList()
    override var coDriverUsernames: List<String> = emptyList()
    override var dataCheck: Int = 0
    /**
     * The JSON key stays "diagnosticIndicator" while the Kotlin property carries the "is" prefix;
     * renaming the annotation value would break reading stored records.
     */
    @SerializedName("diagnosticIndicator") override var isDiagnosticIndicator: Boolean = false
    override var distanceLastGpsKm: Double = 0.0
    override var editReason: String = ""
    override var engineHours: RDuration = RDays.ZERO
    override var eventSequenceIdentifier: Long? = null
    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException, and
     * equals, hashCode, compareTo, copy() and calcDuration all read it. build() and copy() always
     * assign it.
     */
    override lateinit var eventTime: RDateTime
    /**
     * Also read by the exceptionsAdded and exceptionsRemoved lazies, so it must be set before
     * either is first touched.
     */
    override lateinit var eventType: REventType
    override var eventTypeSpecificData: String = ""
    override var state: RStateCountry? = null
    override var gpsSource: GpsSource? = null
    override var location: String = ""
    override var latitude: Double = 0.0
    override var longitude: Double = 0.0
    @SerializedName("malfunctionIndicator") override var isMalfunctionIndicator: Boolean = false
    override var modifiedAt: RDateTime? = null
    override var note: String = ""
    override var note2: List<String> = emptyList()
    override var odometerKm: Double = 0.0
    override var odometerSource: OdometerSource? = null
    override var recordOrigin: RecordOrigin = RecordOrigin.Driver
    override var recordStatus: RecordStatus = RecordStatus.Active
    override var regulationMode: RegulationMode = RegulationMode.LOGBOOK
    override var rejectionReason: String? = null
    override var relatedUuid: UUID? = null
    override var shippingDocsManifestNo: String? = null
    override var speedKph: Double = 0.0
    override var trailerNumbers: String? = null
    @SerializedName("userId") override var userServerId: Long = 0
    override var username: String = ""
    @SerializedName("assetId") override var vehicleAssetId: Long? = null
    override var vin: String = ""
    override var deletedAt: RDateTime? = null
    @SerializedName("driverEdit") override var isDriverEdit: Boolean = false
    override var editTime: RDateTime? = null
    override var uuid: UUID? = null
    /**
     * lateinit like eventTime; Builder defaults it to the time the Builder was constructed.
     */
    override lateinit var validBeginTime: RDateTime
    override var validEndTime: RDateTime? = null

    @Transient override var accumulatedOdometerKm: Double = 0.0
    @Transient override var agricultureSpans: List<KotlinxInterval> = emptyList()
    /**
     * Every instance starts with its own empty DriverCalc; violations and the cycle used by
     * getAllViolationsWithCycle are read from it.
     */
    @Transient override var driverCalc: DriverCalc =
        DriverCalc.Builder().build()
    @Transient override var elapsedEngineHours: RDuration = RDays.ZERO
    /**
     * Defaults to NaN; because NaN never equals itself under ==, test it with isNaN(). equals
     * compares doubles with compareTo, which does treat two NaNs as equal.
     */
    @Transient override var endOdometerKm: Double = Double.NaN
    /**
     * lateinit and transient, so a deserialized record has no value here until it is assigned;
     * calcDuration, toRDriverHistory, copy(), equals and getActiveHistoryForEndTimeStamp all read
     * it. Builder sets it to EPOCH when no value is given.
     */
    @Transient override lateinit var endTimestamp: RDateTime
    @Transient override var isAgricultureException: Boolean = false
    @Transient override var isPersonalConveyance: Boolean = false
    @Transient override var isYardMoves: Boolean = false

    // Keep track of the last time checked for state border crossings.
    @Transient override var lastStateBorderCrossedTimestamp: RDateTime? = null

    /**
     * Not copied into equals or hashCode, so two records differing only here still compare equal.
     */
    @Transient override var nextViolation: RDriverViolation? = null

    /**
     * copy() does not carry this list over, so a copy starts with an empty list here.
     */
    @Transient override var noLogOperationSpanList: List<KotlinxInterval> = emptyList()
    @Transient override var personalConveyanceSpanList: List<KotlinxInterval> = mutableListOf()
    @Expose(serialize = false, deserialize = false) override var rejectedByUserServerIds: LinkedHashSet<Long> = linkedSetOf()
    /**
     * Read by isWithinVbusConnectionSpans.
     */
    @Transient override var vbusConnectionSpanList: List<KotlinxInterval> = mutableListOf()
    @Transient override var yardMovesSpanList: List<KotlinxInterval> = mutableListOf()

    // Spans of states of emergency, whose time is taken out of the duration
    @Transient override var emergencyStateList: List<KotlinxInterval> = mutableListOf()

    // Exceptions this event adds, parsed from its note where needed
    @delegate:Transient
    val exceptionsAdded: List<RHosException> by lazy {
        // The lazy runs once on first access and caches its list; later changes to eventType or
        // note are not reflected. @delegate:Transient keeps the Lazy holder out of Gson output.
        // Example: note "Added X (reason)" loses the "Added " prefix to give "X (reason)", then
        // the greedy regex removes everything from the first "(" to the last ")", leaving "X " for
        // parseException.
        when (eventType) {
            AddedException -> RHosException.parseException(
                note.removePrefix("Added ").replace(Regex("\\(.*\\)"), "")
            )
            // Agricultural and emergency events carry their exception in the event type itself, so
            // no note parsing is needed.
            AgriculturalOperations -> listOf(RHosException.Agricultural)
            StateOfEmergency -> listOf(RHosException.StateOfEmergency)
            else -> emptyList()
        }
    }

    // Exceptions this event removes, parsed from its note
    @delegate:Transient
    val exceptionsRemoved: List<RHosException> by lazy {
        // Same prefix-and-parentheses stripping as exceptionsAdded but with "Removed "; any other
        // event type removes nothing.
        if (eventType == RemovedException) {
            RHosException.parseException(
                note.removePrefix("Removed ").replace(Regex("\\(.*\\)"), "")
            )
        } else {
            emptyList()
        }
    }

    /**
     * The rules engine identifies records by the local id as a string, matching the rulesId passed
     * in toRDriverHistory.
     */
    override val rulesId: String get() = id.toString()

    /**
     * Delegates to driverCalc, so the list changes whenever driverCalc is replaced.
     */
    val violations get() = driverCalc.violations

    /**
     * Only Active records whose event type counts as a duty status qualify; getPrevStatus uses
     * this as its test.
     */
    override val isCalculationType: Boolean
        get() = recordStatus == RecordStatus.Active && isDutyStatusType

    /**
     * @return true if the time falls inside any of the vbusConnectionSpanList spans.
     */
    override fun isWithinVbusConnectionSpans(time: RDateTime): Boolean {
        // Linear scan that returns on the first span containing the time; an empty span list gives
        // false.
        vbusConnectionSpanList.forEach { span ->
            if (span.contains(time)) {
                return true
            }
        }
        return false
    }

    /**
     * Shallow copy: lists, driverCalc and the other object fields are shared by reference, so
     * mutating one of those objects shows through both records. Only rejectedByUserServerIds gets
     * a fresh set, and the lazy exception lists are recomputed on the new instance when first
     * read.
     */
    override fun copy(): DriverHistory {
        val history = DriverHistory()
        history.id = id
        history.serverId = serverId
        history.lastChangedDate = lastChangedDate
        history.restState = restState
        history.versionNum = versionNum
        history.autoEventEndTimestamp = autoEventEndTimestamp
        history.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
        history.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
        history.canAdlHoursDriving = canAdlHoursDriving
        history.canAdlHoursOffDuty = canAdlHoursOffDuty
        history.canAdlHoursOnDuty = canAdlHoursOnDuty
        history.canAdlHoursSleeper = canAdlHoursSleeper
        history.canOffDutyTimeDeferred = canOffDutyTimeDeferred
        history.certificationCount = certificationCount
        history.certificationDate = certificationDate
        history.changeRequestedBy = changeRequestedBy
        history.changeRequestedByName = changeRequestedByName
        history.coDriverUserIds = coDriverUserIds
        history.coDriverUsernames = coDriverUsernames
        history.dataCheck = dataCheck
        history.isDiagnosticIndicator = isDiagnosticIndicator
        history.distanceLastGpsKm = distanceLastGpsKm
        history.editReason = editReason
        history.engineHours = engineHours
        history.eventSequenceIdentifier = eventSequenceIdentifier
        history.eventTime = eventTime
        history.eventType = eventType
        history.eventTypeSpecificData = eventTypeSpecificData
        history.state = state
        history.gpsSource = gpsSource
        history.location = location
        history.latitude = latitude
        history.longitude = longitude
        history.isMalfunctionIndicator = isMalfunctionIndicator
        history.modifiedAt = modifiedAt
        history.note = note
        history.note2 = note2
        history.odometerKm = odometerKm
        history.odometerSource = odometerSource
        history.recordOrigin = recordOrigin
        history.recordStatus = recordStatus
        history.regulationMode = regulationMode
        history.rejectionReason = rejectionReason
        history.relatedUuid = relatedUuid
        history.shippingDocsManifestNo = shippingDocsManifestNo
        history.speedKph = speedKph
        history.trailerNumbers = trailerNumbers
        history.userServerId = userServerId
        history.username = username
        history.vehicleAssetId = vehicleAssetId
        history.vin = vin
        history.deletedAt = deletedAt
        history.isDriverEdit = isDriverEdit
        history.editTime = editTime
        history.uuid = uuid
        history.validBeginTime = validBeginTime
        history.validEndTime = validEndTime
        history.accumulatedOdometerKm = accumulatedOdometerKm
        history.agricultureSpans = agricultureSpans
        history.driverCalc = driverCalc
        history.elapsedEngineHours = elapsedEngineHours
        history.endOdometerKm = endOdometerKm
        history.endTimestamp = endTimestamp
        history.isAgricultureException = isAgricultureException
        history.isPersonalConveyance = isPersonalConveyance
        history.isYardMoves = isYardMoves
        history.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        history.nextViolation = nextViolation
        history.personalConveyanceSpanList = personalConveyanceSpanList
        history.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        history.vbusConnectionSpanList = vbusConnectionSpanList
        history.yardMovesSpanList = yardMovesSpanList
        history.emergencyStateList = emergencyStateList
        return history
    }

    /**
     * Model's equality is checked first. Doubles are compared with compareTo, so NaN equals NaN
     * and 0.0 differs from -0.0; engineHours is compared by its millis. modifiedAt,
     * rejectionReason, editTime, endOdometerKm, isAgricultureException, nextViolation,
     * lastStateBorderCrossedTimestamp and all span lists take no part, so records differing only
     * in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverHistory) return false
        if (!super.equals(other)) return false

        return autoEventEndTimestamp == other.autoEventEndTimestamp &&
            canAdlHoursWorkShiftStart == other.canAdlHoursWorkShiftStart &&
            canAdlHoursWorkShiftEnd == other.canAdlHoursWorkShiftEnd &&
            canAdlHoursDriving == other.canAdlHoursDriving &&
            canAdlHoursOffDuty == other.canAdlHoursOffDuty &&
            canAdlHoursOnDuty == other.canAdlHoursOnDuty &&
            canAdlHoursSleeper == other.canAdlHoursSleeper &&
            canOffDutyTimeDeferred == other.canOffDutyTimeDeferred &&
            certificationCount == other.certificationCount &&
            certificationDate == other.certificationDate &&
            changeRequestedBy == other.changeRequestedBy &&
            changeRequestedByName == other.changeRequestedByName &&
            coDriverUserIds == other.coDriverUserIds &&
            coDriverUsernames == other.coDriverUsernames &&
            dataCheck == other.dataCheck &&
            isDiagnosticIndicator == other.isDiagnosticIndicator &&
            distanceLastGpsKm.compareTo(other.distanceLastGpsKm) == 0 &&
            editReason == other.editReason &&
            engineHours.millis == other.engineHours.millis &&
            eventSequenceIdentifier == other.eventSequenceIdentifier &&
            eventTime == other.eventTime &&
            eventType == other.eventType &&
            eventTypeSpecificData == other.eventTypeSpecificData &&
            state == other.state &&
            gpsSource == other.gpsSource &&
            location == other.location &&
            latitude.compareTo(other.latitude) == 0 &&
            longitude.compareTo(other.longitude) == 0 &&
            isMalfunctionIndicator == other.isMalfunctionIndicator &&
            note == other.note &&
            note2 == other.note2 &&
            odometerKm.compareTo(other.odometerKm) == 0 &&
            odometerSource == other.odometerSource &&
            recordOrigin == other.recordOrigin &&
            recordStatus == other.recordStatus &&
            regulationMode == other.regulationMode &&
            relatedUuid == other.relatedUuid &&
            shippingDocsManifestNo == other.shippingDocsManifestNo &&
            speedKph.compareTo(other.speedKph) == 0 &&
            trailerNumbers == other.trailerNumbers &&
            userServerId == other.userServerId &&
            username == other.username &&
            vehicleAssetId == other.vehicleAssetId &&
            vin == other.vin &&
            isDriverEdit == other.isDriverEdit &&
            deletedAt == other.deletedAt &&
            validBeginTime == other.validBeginTime &&
            validEndTime == other.validEndTime &&
            uuid == other.uuid &&
            accumulatedOdometerKm.compareTo(other.accumulatedOdometerKm) == 0 &&
            elapsedEngineHours == other.elapsedEngineHours &&
            endTimestamp == other.endTimestamp &&
            isPersonalConveyance == other.isPersonalConveyance &&
            isYardMoves == other.isYardMoves &&
            driverCalc == other.driverCalc &&
            rejectedByUserServerIds == other.rejectedByUserServerIds
    }

    /**
     * Starts from Model's hash and folds each field with the multiplier 31, with null fields
     * contributing 0. It uses the same fields as equals except endTimestamp, which only makes
     * collisions more likely. It reads lateinit fields, so it throws on a record whose eventTime,
     * eventType or validBeginTime was never set.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (autoEventEndTimestamp?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursWorkShiftStart?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursWorkShiftEnd?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursDriving?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOffDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOnDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursSleeper?.hashCode() ?: 0)
        result = 31 * result + canOffDutyTimeDeferred.hashCode()
        result = 31 * result + certificationCount
        result = 31 * result + (certificationDate?.hashCode() ?: 0)
        result = 31 * result + changeRequestedBy.hashCode()
        result = 31 * result + (changeRequestedByName?.hashCode() ?: 0)
        result = 31 * result + coDriverUserIds.hashCode()
        result = 31 * result + coDriverUsernames.hashCode()
        result = 31 * result + dataCheck
        result = 31 * result + isDiagnosticIndicator.hashCode()
        result = 31 * result + distanceLastGpsKm.hashCode()
        result = 31 * result + engineHours.hashCode()
        result = 31 * result + editReason.hashCode()
        result = 31 * result + (eventSequenceIdentifier?.hashCode() ?: 0)
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + eventTypeSpecificData.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (gpsSource?.hashCode() ?: 0)
        result = 31 * result + location.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + isMalfunctionIndicator.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + note2.hashCode()
        result = 31 * result + odometerKm.hashCode()
        result = 31 * result + (odometerSource?.hashCode() ?: 0)
        result = 31 * result + recordOrigin.hashCode()
        result = 31 * result + recordStatus.hashCode()
        result = 31 * result + regulationMode.hashCode()
        result = 31 * result + (relatedUuid?.hashCode() ?: 0)
        result = 31 * result + (shippingDocsManifestNo?.hashCode() ?: 0)
        result = 31 * result + speedKph.hashCode()
        result = 31 * result + (trailerNumbers?.hashCode() ?: 0)
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + (vehicleAssetId?.hashCode() ?: 0)
        result = 31 * result + vin.hashCode()
        result = 31 * result + isDriverEdit.hashCode()
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + validBeginTime.hashCode()
        result = 31 * result + (validEndTime?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + accumulatedOdometerKm.hashCode()
        result = 31 * result + elapsedEngineHours.hashCode()
        result = 31 * result + isPersonalConveyance.hashCode()
        result = 31 * result + isYardMoves.hashCode()
        result = 31 * result + driverCalc.hashCode()
        result = 31 * result + rejectedByUserServerIds.hashCode()
        return result
    }

    /**
     * The constructor parameters hold every value build() assigns; id, versionNum, serverId,
     * lastChangedDate, changeRequestedBy, dataCheck, rejectionReason, deletedAt, validBeginTime,
     * validEndTime, autoEventEndTimestamp, endOdometerKm and endTimestamp have no setter and can
     * only be given here. Default arguments are evaluated per construction, so validBeginTime
     * becomes the moment each Builder is created. eventTypeSpecificData, note, note2 and
     * driverEdited are public vars and can also be read or set directly.
     */
    data class Builder(
        private var id: Long = 0,
        private var versionNum: Long = 1,
        private var serverId: Long? = null,
        private var lastChangedDate: RDateTime = RDateTime(0L),
        private var restState: RestState = RestState.NONE,
        private var autoEventEndTimestamp: RDateTime? = null,
        private var canAdlHoursWorkShiftStart: RDateTime? = null,
        private var canAdlHoursWorkShiftEnd: RDateTime? = null,
        private var canAdlHoursDriving: RDuration? = null,
        private var canAdlHoursOffDuty: RDuration? = null,
        private var canAdlHoursOnDuty: RDuration? = null,
        private var canAdlHoursSleeper: RDuration? = null,
        private var canOffDutyTimeDeferred: RDuration = RDays.ZERO,
        private var certificationCount: Int = 0,
        private var certificationDate: RLocalDate? = null,
        private var changeRequestedBy: Long = 0,
        private var changeRequestedByName: String? = null,
        private var coDriverUserIds: List<Long> = emptyList(),
        private var coDriverUsernames: List<String> = emptyList(),
        private var dataCheck: Int = 0,
        private var diagnosticIndicator: Boolean = false,
        private var distanceLastGpsKm: Double = 0.0,
        private var editReason: String = "",
        private var engineHours: RDuration = RDays.ZERO,
        private var eventSequenceIdentifier: Long? = null,
        private var eventTime: RDateTime = RDateTime.EPOCH,
        private var eventType: REventType = OffDuty,
        var eventTypeSpecificData: String = "",
        private var gpsSource: GpsSource? = null,
        private var latitude: Double = 0.0,
        private var longitude: Double = 0.0,
        private var location: String = "",
        private var malfunctionIndicator: Boolean = false,
        private var modifiedAt: RDateTime? = null,
        var note: String = "",
        var note2: List<String> = emptyList(),
        private var odometerKm: Double = 0.0,
        private var odometerSource: OdometerSource? = null,
        private var recordOrigin: RecordOrigin = RecordOrigin.Driver,
        private var recordStatus: RecordStatus = RecordStatus.Active,
        private var regulationMode: RegulationMode = RegulationMode.LOGBOOK,
        private var rejectionReason: String? = null,
        private var relatedUuid: UUID? = null,
        private var shippingDocsManifestNo: String? = null,
        private var speedKph: Double = 0.0,
        private var state: RStateCountry? = null,
        private var trailerNumbers: String? = null,
        private var userServerId: Long = 0,
        private var username: String = "",
        private var vehicleAssetId: Long? = null,
        private var vin: String = "",
        private var deletedAt: RDateTime? = null,
        var driverEdited: Boolean = false,
        private var editTime: RDateTime? = null,
        private var uuid: UUID? = null,
        private var validBeginTime: RDateTime = RDateTime.now(),
        private var validEndTime: RDateTime? = null,
        private var endOdometerKm: Double = Double.NaN,
        private var endTimestamp: RDateTime = RDateTime.EPOCH
    ) {

        // Seeds the Builder from an existing record, carrying Model fields, persisted fields,
        // endOdometerKm and endTimestamp. driverCalc, span lists and other calculation fields are
        // not carried, so Builder(h).build() yields a record with fresh calculation state.
        // vehicleAssetId is assigned directly here, bypassing the below-1 normalisation of its
        // setter.
        constructor(h: DriverHistory) : this(
            id = h.id,
            versionNum = h.versionNum,
            serverId = h.serverId,
            lastChangedDate = h.lastChangedDate,
            restState = h.restState,
            autoEventEndTimestamp = h.autoEventEndTimestamp,
            canAdlHoursWorkShiftStart = h.canAdlHoursWorkShiftStart,
            canAdlHoursWorkShiftEnd = h.canAdlHoursWorkShiftEnd,
            canAdlHoursDriving = h.canAdlHoursDriving,
            canAdlHoursOffDuty = h.canAdlHoursOffDuty,
            canAdlHoursOnDuty = h.canAdlHoursOnDuty,
            canAdlHoursSleeper = h.canAdlHoursSleeper,
            canOffDutyTimeDeferred = h.canOffDutyTimeDeferred,
            certificationCount = h.certificationCount,
            certificationDate = h.certificationDate,
            changeRequestedBy = h.changeRequestedBy,
            changeRequestedByName = h.changeRequestedByName,
            coDriverUserIds = h.coDriverUserIds,
            coDriverUsernames = h.coDriverUsernames,
            dataCheck = h.dataCheck,
            diagnosticIndicator = h.isDiagnosticIndicator,
            distanceLastGpsKm = h.distanceLastGpsKm,
            editReason = h.editReason,
            engineHours = h.engineHours,
            eventSequenceIdentifier = h.eventSequenceIdentifier,
            eventTime = h.eventTime,
            eventType = h.eventType,
            eventTypeSpecificData = h.eventTypeSpecificData,
            gpsSource = h.gpsSource,
            latitude = h.latitude,
            longitude = h.longitude,
            location = h.location,
            malfunctionIndicator = h.isMalfunctionIndicator,
            modifiedAt = h.modifiedAt,
            note = h.note,
            note2 = h.note2,
            odometerKm = h.odometerKm,
            odometerSource = h.odometerSource,
            recordOrigin = h.recordOrigin,
            recordStatus = h.recordStatus,
            regulationMode = h.regulationMode,
            rejectionReason = h.rejectionReason,
            relatedUuid = h.relatedUuid,
            shippingDocsManifestNo = h.shippingDocsManifestNo,
            speedKph = h.speedKph,
            state = h.state,
            trailerNumbers = h.trailerNumbers,
            userServerId = h.userServerId,
            username = h.username,
            vehicleAssetId = h.vehicleAssetId,
            vin = h.vin,
            deletedAt = h.deletedAt,
            driverEdited = h.isDriverEdit,
            editTime = h.editTime,
            uuid = h.uuid,
            validBeginTime = h.validBeginTime,
            validEndTime = h.validEndTime,
            endOdometerKm = h.endOdometerKm,
            endTimestamp = h.endTimestamp
        )

        // Each setter assigns one field and returns this Builder through apply, so calls chain and
        // the last call for a field wins.
        fun restState(restState: RestState) = apply { this.restState = restState }
        fun canAdlHoursWorkShiftStart(canAdlHoursWorkShiftStart: RDateTime?) =
            apply { this.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart }

        fun canAdlHoursWorkShiftEnd(canAdlHoursWorkShiftEnd: RDateTime?) =
            apply { this.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd }

        fun canAdlHoursDriving(canAdlHoursDriving: RDuration?) = apply { this.canAdlHoursDriving = canAdlHoursDriving }
        fun canAdlHoursOffDuty(canAdlHoursOffDuty: RDuration?) = apply { this.canAdlHoursOffDuty = canAdlHoursOffDuty }
        fun canAdlHoursOnDuty(canAdlHoursOnDuty: RDuration?) = apply { this.canAdlHoursOnDuty = canAdlHoursOnDuty }
        fun canAdlHoursSleeper(canAdlHoursSleeper: RDuration?) = apply { this.canAdlHoursSleeper = canAdlHoursSleeper }
        fun canOffDutyTimeDeferred(canOffDutyTimeDeferred: RDuration) = apply { this.canOffDutyTimeDeferred = canOffDutyTimeDeferred }
        fun certificationCount(certificationCount: Int) = apply { this.certificationCount = certificationCount }
        // Takes a non-null date, so this setter cannot clear a date copied in through Builder(h).
        fun certificationDate(certificationDate: RLocalDate) = apply { this.certificationDate = certificationDate }
        fun changeRequestedByName(changeRequestedByName: String?) = apply { this.changeRequestedByName = changeRequestedByName }
        // Both list setters accept only ArrayList and store that instance without copying it, so
        // later changes to the caller's list reach the built record.
        fun coDriverUserIds(coDriverUserIds: ArrayList<Long>) = apply { this.coDriverUserIds = coDriverUserIds }
        fun coDriverUsernames(coDriverUsernames: ArrayList<String>) = apply { this.coDriverUsernames = coDriverUsernames }
        fun distanceLastGpsKm(distanceLastGpsKm: Double) = apply { this.distanceLastGpsKm = distanceLastGpsKm }
        fun editReason(editReason: String) = apply { this.editReason = editReason }
        // Takes a KotlinxDuration and stores it in the RDuration field; other RDuration
        // implementations must go through the constructor.
        fun engineHours(engineHours: KotlinxDuration) = apply { this.engineHours = engineHours }
        fun eventSequenceIdentifier(eventSequenceIdentifier: Long?) = apply { this.eventSequenceIdentifier = eventSequenceIdentifier }
        fun eventTime(eventTime: RDateTime) = apply { this.eventTime = eventTime }
        fun eventType(eventType: REventType) = apply { this.eventType = eventType }
        fun eventTypeSpecificData(eventTypeSpecificData: String) = apply { this.eventTypeSpecificData = eventTypeSpecificData }
        fun gpsSource(gpsSource: GpsSource?) = apply { this.gpsSource = gpsSource }
        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        // Null or blank input leaves the current value in place, so location("  ") after
        // location("Depot") keeps "Depot", and a fresh Builder keeps "".
        fun location(location: String?) = apply {
            if (location != null && !location.isBlank()) {
                this.location = location
            }
        }

        fun diagnosticIndicator(diagnosticIndicator: Boolean) = apply { this.diagnosticIndicator = diagnosticIndicator }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        fun malfunctionIndicator(malfunctionIndicator: Boolean) = apply { this.malfunctionIndicator = malfunctionIndicator }
        // Like editTime below, accepts only the KotlinxDateTime implementation of RDateTime,
        // including null.
        fun modifiedAt(modifiedAt: KotlinxDateTime?) = apply { this.modifiedAt = modifiedAt }
        fun note(note: String) = apply { this.note = note }
        fun note2(note2: List<String>) = apply { this.note2 = note2 }
        fun odometerKm(odometerKm: Double) = apply { this.odometerKm = odometerKm }
        fun odometerSource(odometerSource: OdometerSource?) = apply { this.odometerSource = odometerSource }
        fun recordOrigin(recordOrigin: RecordOrigin) = apply { this.recordOrigin = recordOrigin }
        fun recordStatus(recordStatus: RecordStatus) = apply { this.recordStatus = recordStatus }
        fun regulationMode(regulationMode: RegulationMode) = apply { this.regulationMode = regulationMode }
        fun relatedUuid(relatedUuid: UUID?) = apply { this.relatedUuid = relatedUuid }
        fun shippingDocsManifestNo(shippingDocsManifestNo: String) = apply { this.shippingDocsManifestNo = shippingDocsManifestNo }
        fun speedKph(speedKph: Double) = apply { this.speedKph = speedKph }
        fun state(state: RStateCountry?) = apply { this.state = state }
        fun trailerNumbers(trailerNumbers: String) = apply { this.trailerNumbers = trailerNumbers }
        fun userServerId(userServerId: Long) = apply { this.userServerId = userServerId }
        fun username(username: String) = apply { this.username = username }

        // Asset ids below 1 are treated as no asset
        fun vehicleAssetId(vehicleAssetId: Long?) = apply {
            // Worked values: null, 0 and -5 all become null, while 12 is kept as 12.
            this.vehicleAssetId = if (vehicleAssetId == null ||  vehicleAssetId < 1) null else vehicleAssetId
        }
        fun vin(vin: String) = apply { this.vin = vin }
        fun isDriverEdited(driverEdited: Boolean) = apply { this.driverEdited = driverEdited }
        fun editTime(editTime: KotlinxDateTime?) = apply { this.editTime = editTime }
        fun uuid(uuid: UUID?) = apply { this.uuid = uuid }

        // Each call creates a new DriverHistory from the current Builder values, so one Builder
        // can produce several independent records; list values are shared with the Builder rather
        // than copied. Calculation fields other than endOdometerKm and endTimestamp keep the class
        // defaults, and every lateinit field receives a value.
        fun build(): DriverHistory {
            val history = DriverHistory()
            history.id = id
            history.versionNum = versionNum
            history.serverId = serverId
            history.lastChangedDate = lastChangedDate
            history.restState = restState
            history.autoEventEndTimestamp = autoEventEndTimestamp
            history.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
            history.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
            history.canAdlHoursDriving = canAdlHoursDriving
            history.canAdlHoursOffDuty = canAdlHoursOffDuty
            history.canAdlHoursOnDuty = canAdlHoursOnDuty
            history.canAdlHoursSleeper = canAdlHoursSleeper
            history.canOffDutyTimeDeferred = canOffDutyTimeDeferred
            history.certificationCount = certificationCount
            history.certificationDate = certificationDate
            history.changeRequestedBy = changeRequestedBy
            history.changeRequestedByName = changeRequestedByName
            history.coDriverUserIds = coDriverUserIds
            history.coDriverUsernames = coDriverUsernames
            history.dataCheck = dataCheck
            history.isDiagnosticIndicator = diagnosticIndicator
            history.distanceLastGpsKm = distanceLastGpsKm
            history.editReason = editReason
            history.engineHours = engineHours
            history.eventSequenceIdentifier = eventSequenceIdentifier
            history.eventTime = eventTime
            history.eventType = eventType
            history.eventTypeSpecificData = eventTypeSpecificData
            history.gpsSource = gpsSource
            history.latitude = latitude
            history.longitude = longitude
            history.location = location
            history.isMalfunctionIndicator = malfunctionIndicator
            history.modifiedAt = modifiedAt
            history.note = note
            history.note2 = note2
            history.odometerKm = odometerKm
            history.odometerSource = odometerSource
            history.recordOrigin = recordOrigin
            history.recordStatus = recordStatus
            history.regulationMode = regulationMode
            history.rejectionReason = rejectionReason
            history.relatedUuid = relatedUuid
            history.shippingDocsManifestNo = shippingDocsManifestNo
            history.speedKph = speedKph
            history.state = state
            history.trailerNumbers = trailerNumbers
            history.userServerId = userServerId
            history.username = username
            history.vehicleAssetId = vehicleAssetId
            history.vin = vin
            history.deletedAt = deletedAt
            history.isDriverEdit = driverEdited
            history.editTime = editTime
            history.uuid = uuid
            history.validBeginTime = validBeginTime
            history.validEndTime = validEndTime
            history.endOdometerKm = endOdometerKm
            history.endTimestamp = endTimestamp
            return history
        }
    }

    /**
     * Passes only the fields the rules engine needs. endTimestamp is assigned inside apply, where
     * a bare endTimestamp would name the RDriverHistory's own property, hence the labelled
     * this@DriverHistory; it reads the lateinit field and throws if it was never set.
     */
    override fun toRDriverHistory(): RDriverHistory {
        return RDriverHistory(
            rulesId = id.toString(),
            canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart,
            canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd,
            canAdlHoursDriving = canAdlHoursDriving,
            canAdlHoursOffDuty = canAdlHoursOffDuty,
            canAdlHoursOnDuty = canAdlHoursOnDuty,
            canAdlHoursSleeper = canAdlHoursSleeper,
            canOffDutyTimeDeferred = canOffDutyTimeDeferred,
            eventTime = eventTime,
            eventType = eventType,
            note = note,
            recordStatus = recordStatus
        ).apply {
            endTimestamp = this@DriverHistory.endTimestamp
        }
    }

    /** The duration of the interval less the time inside agriculture spans. */
    fun adjustDurationForAgricultureException(interval: RInterval): KotlinxDuration =
        AgriculturalOperationsUtil.adjustDurationForAgricultureException(this, interval) as KotlinxDuration

    /**
     * The end is the earlier of the instant and endTimestamp. Example: eventTime 08:00 and
     * endTimestamp 12:00 give 2h for instant 10:00, and 4h for instant 14:00 because the end is
     * capped at 12:00. The agriculture adjustment then replaces the raw span when
     * isAgricultureException is set. Until endTimestamp is reassigned, a Builder-made record caps
     * the end at EPOCH.
     */
    override fun calcDuration(instant: RDateTime): KotlinxDuration {
        val end = minOf(instant, endTimestamp)
        var duration = KotlinxDuration(eventTime, end)

        if (isAgricultureException) {
            duration = adjustDurationForAgricultureException(KotlinxInterval(eventTime, end))
        }

        if (emergencyStateList.isNotEmpty()) {
            // Time spent inside a state of emergency does not count
            val interval = KotlinxInterval(eventTime, end)
            val zero = RDays.ZERO
            if (emergencyStateList.isEmpty()) {
                return interval.toRDuration()
            }
            // An event lying wholly inside one emergency span counts as zero time.
            if (emergencyStateList.any { it.contains(interval) }) {
                return zero
            }
            // Sums each span's overlap with the event, treating a null overlap as zero. Example:
            // event 08:00 to 12:00 with an emergency span from 09:00 to 10:00 adds 1h, so 4h minus
            // 1h gives 3h.
            val overlap = emergencyStateList.fold(zero) { total, span ->
                total.plus(span.overlap(interval)?.toRDuration() ?: zero)
            }
            return interval.toRDuration().minus(overlap)
        }

        return duration
    }

    /**
     * Orders by eventTime only, so two different records at the same instant compare as 0 even
     * though equals may be false; sorting with this keeps no other order between them.
     */
    override fun compareTo(other: IRDriverHistory): Int {
        return eventTime.compareTo(other.eventTime)
    }
}

/**
 * Selects the records relevant to the window from beginTime to endTime: it widens the index range
 * outwards to the surrounding duty status records, then filters by time. beginTime, endTime and
 * every eventTime and endTimestamp it reads must be KotlinxDateTime, or the casts throw
 * ClassCastException. An empty receiver gives an empty list.
 */
fun List<DriverHistory>.getActiveHistoryForEndTimeStamp(beginTime: RDateTime, endTime: RDateTime): List<DriverHistory> {

    if (isEmpty()) {
        return emptyList()
    }

    // widen the range to the surrounding active duty status records
    var beginIndex: Int = findHistoryBegin(beginTime).first
    // Steps backward past records that are not duty statuses, last zero time or are not active, so
    // the range starts at the status in effect at beginTime. The loop stops at index 0, so the
    // first record is kept even when it fails the test.
    while (beginIndex > 0
        && (!this[beginIndex].isDutyStatusType
                || this[beginIndex].calcDuration() == RDays.ZERO
                || this[beginIndex].recordStatus.isNotActive)
    ) {
        beginIndex--
    }
    var endIndex: Int = findHistoryEnd(endTime).first
    // subList's end index is exclusive, so the increment brings the record at the index from
    // findHistoryEnd into the range; the loop then walks forward past non-status, zero-length or
    // inactive records, up to size.
    endIndex++
    while (endIndex < size && ((!this[endIndex].isDutyStatusType
                || this[endIndex].calcDuration() == RDays.ZERO || this[endIndex].recordStatus.isNotActive))
    ) {
        endIndex++
    }

    val beginDateTime = beginTime as KotlinxDateTime
    // A null inner instant falls back to the current time, here and for the record times below.
    val beginTimestamp: Instant = beginDateTime.innerInstant ?: Clock.System.now()
    val endTimestamp: Instant = (endTime as KotlinxDateTime).innerInstant ?: Clock.System.now()
    // The time zone of beginTime is used to rebuild the window end as a KotlinxDateTime for the
    // comparisons below.
    val dateTZ: TimeZone = beginDateTime.innerTimezone

    val subList = subList(beginIndex, endIndex).filter { h ->
        val hEndTime: RDateTime = if (h.eventType.isDutyStatusType) h.endTimestamp else h.eventTime
        val hEventTime = h.eventTime as KotlinxDateTime
        val hTimestamp: Instant = hEventTime.innerInstant ?: Clock.System.now()
        val hEndTimestamp: Instant = (hEndTime as KotlinxDateTime).innerInstant ?: Clock.System.now()

        // True when the record starts inside the window, beginning included and end excluded.
        val naturalEvent: Boolean =
            beginTimestamp <= hEventTime.innerInstant!! && h.eventTime < KotlinxDateTime(endTimestamp, dateTZ)
        // True when the record ends inside the window, catching a status that began before the
        // window and finished within it, such as driving from 22:00 the day before until 02:00.
        val spansEvent: Boolean =
            beginTimestamp <= hEndTime.innerInstant!! && hEndTime < KotlinxDateTime(endTimestamp, dateTZ)
        // True for a duty status covering the whole window, such as off duty from 20:00 the day
        // before until 06:00 the day after when the window is one day; such a record neither
        // starts nor ends inside it.
        val dayStatusType: Boolean = hTimestamp <= beginTimestamp && beginTimestamp < hEndTimestamp &&
                endTimestamp <= hEndTimestamp && endTimestamp >= hTimestamp && h.eventType.isDutyStatusType

        naturalEvent || spansEvent || dayStatusType
    }
    return subList
}

/**
 * Skips records that are not Active and keeps each violation whose timestamp lies in the interval.
 * The list contains() check keeps the first occurrence of each violation by equals, so the result
 * follows list order; the cost grows with the product of violations found and checked.
 */
fun List<DriverHistory>.getAllViolations(interval: KotlinxInterval): ArrayList<RDriverViolation> {
    val violations = ArrayList<RDriverViolation>()
    for (history in this) {
        if (history.recordStatus != RecordStatus.Active) {
            continue
        }
        for (violation in history.violations) {
            if (interval.contains(violation.timestamp) && !violations.contains(violation)) {
                violations.add(violation)
            }
        }
    }
    return violations
}

/**
 * Keyed by violation, so a violation listed on several records keeps the cycle of the first active
 * record that reported it; LinkedHashMap preserves that first-seen order.
 */
fun List<DriverHistory>.getAllViolationsWithCycle(interval: KotlinxInterval): LinkedHashMap<RDriverViolation, Any?> {
    val violations = LinkedHashMap<RDriverViolation, Any?>()
    for (history in this) {
        if (history.recordStatus != RecordStatus.Active) {
            continue
        }
        for (violation in history.violations) {
            if (interval.contains(violation.timestamp) && !violations.containsKey(violation)) {
                violations[violation] = history.driverCalc.cycle
            }
        }
    }
    return violations
}

/**
 * Collects every Certify event for the date regardless of record status; a date with none gives an
 * empty list.
 */
fun List<DriverHistory>.getCertificationEventForLogDay(date: RLocalDate): MutableList<DriverHistory> {
    val list = ArrayList<DriverHistory>()
    for (i in this) {
        if (i.certificationDate == date && i.eventType == Certify) {
            list.add(i)
        }
    }
    return list
}

/**
 * Starts from the same window selection as the other report views, then keeps FMCSA event types,
 * the listed deferral, cycle, operating zone, active-driver role and additional hours types, and
 * remarks whose origin is not Auto.
 */
fun List<DriverHistory>.getFilteredHistoryForCcmta(beginTime: RDateTime, endTime: RDateTime): List<DriverHistory> {
    val filteredHistoryForDriver: List<DriverHistory> = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    val ccmtaHistory = filteredHistoryForDriver.filter { h ->
        val eventType = h.eventType
        val ccmtaType = when (eventType) {
            is Deferral, is CanCycle, is ROperatingZone, is AssumeRoleAsActiveDriver,
            is RemoveRoleAsActiveDriver, is CanAdlHours -> true
            else -> false
        }
        eventType.isFMCSAType || ccmtaType
                || (h.eventType.isRemark && h.recordOrigin != RecordOrigin.Auto)
    }
    return ccmtaHistory
}

/**
 * The narrowest report view: the window selection reduced to FMCSA event types only.
 */
fun List<DriverHistory>.getFilteredHistoryForFmcsa(beginTime: RDateTime, endTime: RDateTime): List<DriverHistory> {
    val filteredHistoryForDriver: List<DriverHistory> = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    return filteredHistoryForDriver.filter { h -> h.eventType.isFMCSAType }
}

/**
 * With getAllHistory set the window selection is returned unfiltered. Otherwise duty statuses, PC
 * and YM are always kept, while border crossings, start-of-day odometer and vbus
 * connect/disconnect events are each dropped when their hide flag is true; for example
 * hideVbusEvents = true removes VbusConnected and VbusDisconnected records only.
 */
fun List<DriverHistory>.getFilteredHistoryForDriver(beginTime: RDateTime, endTime: RDateTime,
        hideBorderCrossing: Boolean = false, hideStartOfDayOdo: Boolean = false, hideVbusEvents: Boolean = false,
        getAllHistory: Boolean = false): List<DriverHistory> {
    val filteredHistoryForDriver: List<DriverHistory> = getActiveHistoryForEndTimeStamp(beginTime, endTime)

    if (getAllHistory) {
        return filteredHistoryForDriver
    }
    val filteredHistory = filteredHistoryForDriver.filter { h ->
        h.eventType.isDutyStatusType
                || h.eventType is PC
                || h.eventType is YM
                || (!hideBorderCrossing && h.eventType is BorderCrossing)
                || (!hideStartOfDayOdo && h.eventType is StartOfDayOdo)
                || (!hideVbusEvents && (h.eventType is VbusConnected || h.eventType is VbusDisconnected))
    }
    return filteredHistory
}

/**
 * True for event types whose records carry a location: duty status, intermediate, PC or YM, power
 * and operating zone events.
 */
val DriverHistory.requiresLocations: Boolean
    get() = eventType is DutyStatus || eventType is Intermediate
            || eventType.isPcOrYmType || eventType is Power
            || eventType.isOperatingZoneType

/**
 * Driving counts as automatic either when recordOrigin.isAuto holds or when the origin code is 4.
 */
val DriverHistory.isAutoDrivingEvent: Boolean
    get() = eventType is Driving && (recordOrigin.isAuto || recordOrigin.code == 4)

/**
 * True when any record, whatever its status, is a diagnostic or a diagnostic clear event; the
 * malfunction check below works the same way.
 */
fun List<DriverHistory>.hasDiagnosticOrClear(): Boolean {
    return any { it.eventType is Diagnostic || it.eventType is DiagnosticClear }
}

fun List<DriverHistory>.hasMalfunctionOrClear(): Boolean {
    return any { it.eventType is Malfunction || it.eventType is MalfunctionClear }
}

/**
 * A coordinate of exactly 0.0 on either axis counts as invalid, and the range limits are
 * inclusive. Example: latitude 45.5 with longitude 0.0 gives false; NaN passes the != 0.0 test but
 * fails abs(NaN) <= 90.0, so it is also invalid.
 */
val DriverHistory.hasValidCoordinates: Boolean
    get() {
        val validLatitude = latitude != 0.0 && abs(latitude) <= 90.0
        val validLongitude = longitude != 0.0 && abs(longitude) <= 180.0
        return validLatitude && validLongitude
    }

/**
 * Builds the list of vehicles seen in vehicle-bearing events, newest first. Each event maps to an
 * (asset id, VIN) pair: a null asset id becomes the DUMMY_VEHICLE_NONE id, and a VIN beginning
 * with "-" is replaced by the VIN already found for that asset, or failing that by the VIN of the
 * newest event for the same asset that is non-blank, not "unknown_vin" and not starting with "-".
 * VINs found this way are cached in vins for later events.
 */
fun List<DriverHistory>.getFormattedVehicleHolder(
        equipmentUtil: EquipmentUtil, includeUnknown: Boolean,
        includeNone: Boolean): DataTransferVehicleFormatter {
    val vins = LongSparseArray<String>()
    val vehicleHistory = filter { h ->
        (h.isDutyStatus
                || h.eventType is Intermediate
                || h.eventType.isPcOrYmType
                || h.eventType is Power
                || h.eventType is Deferral
                || h.eventType.isCanCycleType
                || h.eventType.isOperatingZoneType
                || h.eventType is Certify
                || h.eventType is MalDiag)
    }.sortedByDescending { h -> h.eventTime }

    val allVehicleIds = vehicleHistory.map { i ->
        val vehicleAssetId = i.vehicleAssetId ?: EquipmentUtil.DUMMY_VEHICLE_NONE.id

        // A VIN not starting with "-" is used as it stands, so vin can only be null here when the
        // "-" lookup missed the cache.
        var vin: String? = if (i.vin.startsWith("-")) vins.get(vehicleAssetId) else i.vin
        if (vin == null) {
            //try to get the valid vin based on vehicle id
            val v: DriverHistory? = vehicleHistory.firstOrNull { h ->
                h.vehicleAssetId != null &&
                        h.vehicleAssetId == vehicleAssetId &&
                        !h.vin.isBlank() &&
                        h.vin != "unknown_vin" && !h.vin.startsWith("-")
            }
            vin = v?.vin
            if (vin != null) {
                vins.put(vehicleAssetId, vin)
            }
        }

        // distinct() drops repeated (asset id, VIN) pairs, keeping the newest-first order of first
        // appearance.
        Pair(vehicleAssetId, vin ?: i.vin)
    }.distinct()

    // Now we can create output formatter
    val output = LinkedHashSet<DataTransferVehicle>()
    // Dummy vehicles, and blank or "unknown_vin" VINs when includeUnknown is set, become a single
    // dataVehicleNone entry only when both includeUnknown and includeNone are true; otherwise they
    // are left out. With includeUnknown false, a blank VIN on a real asset still produces a normal
    // entry. LinkedHashSet drops equal DataTransferVehicle entries.
    allVehicleIds.forEach { record ->
        val includeUndefined = record.first == EquipmentUtil.DUMMY_VEHICLE_NONE.id ||
                record.first == EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED.id
        val invalidVIN = includeUnknown && (record.second.isBlank() || record.second == "unknown_vin")

        if (includeUndefined || invalidVIN) {
            if (includeUnknown && includeNone) {
                output += DataTransferVehicle.dataVehicleNone
            }
        }
        else {
            // An asset id unknown to equipmentUtil gets an empty name but is still listed.
            val name = equipmentUtil.getEquipmentById(record.first)?.name ?: ""
            output += DataTransferVehicle(record.first, name, record.second)
        }
    }
    return DataTransferVehicleFormatter(output.toList())
}

/**
 * Runs the window selection and keeps only PC events.
 */
fun List<DriverHistory>.getPersonalConveyancePairs(beginTime: KotlinxDateTime, endTime: KotlinxDateTime): List<DriverHistory> {
    return getActiveHistoryForEndTimeStamp(beginTime, endTime).filter { h -> h.eventType is PC }
}

/**
 * Takes the latest CargoSecurement record in list order, whatever its record status.
 */
fun List<DriverHistory>.getLastCargoSecurementRemark(): DriverHistory? {
    return lastOrNull { it.eventType is CargoSecurement }
}

fun List<DriverHistory>.getLastELDIdentifier(accProp: AccountPropertyUtil, vbusDevice: VbusDevice): String {
    // The note of the latest active EldIdentifier event is the identifier; when there is none, the
    // account property value is used.
    return (lastOrNull { h -> h.isActive && h.eventType is EldIdentifier }
        ?.note ?: accProp.eldIdentifier)
}

/**
 * Latest login or logout record in list order, whatever its record status.
 */
fun List<DriverHistory>.getLastEldLoginLogoutEvent(): DriverHistory? {
    return lastOrNull { i -> i.eventType.isLoginOrLogout }
}

/**
 * An empty list always reports no events. Otherwise the day counts as empty only when the
 * positions findHistoryBegin and findHistoryEnd give for the start and end of day are the same
 * index.
 */
fun List<DriverHistory>.isNoEventForTheDay(daily: DriverDaily): Boolean {

    if (isNotEmpty()) {
        val beginIndex = findHistoryBegin(daily.toStartOfDay()).first
        val endIndex = findHistoryEnd(daily.toEndOfDay()).first
        if (beginIndex != endIndex) {
            return false
        }
    }
    return true
}

/**
 * Despite the name this returns an index: the nearest record at or before the findHistoryEnd
 * position that is a duty status, not inactive and strictly earlier than the instant. When the
 * walk reaches index -1 without a match it throws RuntimeException, so callers must be sure such a
 * status exists.
 */
fun List<DriverHistory>.getPrevDutyStatusType(instant: RDateTime): Int {
    var index = findHistoryEnd(instant).first
    while (-1 < index) {
        with(this[index]) {
            if (eventType.isDutyStatusType && !recordStatus.isNotActive
                    && eventTime < instant) {
                return index
            }
        }
        index--
    }
    throw RuntimeException("$TAG getPrevHist")
}

/**
 * Walks forward from findHistoryBegin and returns the index of the first duty status strictly
 * after the instant; ignoreRecordStatus accepts records of any status, otherwise only Active ones.
 * Returns null for an empty list or when none is found.
 */
fun List<DriverHistory>.getNextStatus(instant: RDateTime, ignoreRecordStatus: Boolean): Int? {
    if (isEmpty()) {
        return null
    }
    var index = findHistoryBegin(instant).first
    while (index < size) {
        with(this[index]) {
            if (eventType.isDutyStatusType && (recordStatus == RecordStatus.Active || ignoreRecordStatus)
                    && eventTime > instant) {
                return index
            }
        }
        index++
    }
    return null
}

/**
 * Same backward walk as getPrevDutyStatusType but the test is isCalculationType, which needs
 * RecordStatus.Active; it also throws when nothing earlier qualifies.
 */
fun List<DriverHistory>.getPrevStatus(instant: RDateTime): Int {
    var index = findHistoryEnd(instant).first
    while (-1 < index) {
        with(this[index]) {
            if (isCalculationType && eventTime < instant) {
                return index
            }
        }
        index--
    }
    throw RuntimeException("$TAG getPrevHist")
}

/**
 * The search window is the log day itself when its defer day is Day1, otherwise it runs from the
 * start of the previous log day, fetched from dailyCache, to the end of this one. The latest
 * CanOffDutyDeferDay1 event inside that window supplies the deferred time, whatever its record
 * status; with none the result is zero.
 */
fun List<DriverHistory>.getCanOffDutyTimeDeferred(daily: DriverDaily, dailyCache: IDriverDailyCache): RDuration {

    val startDate = if (daily.canOffDutyDeferDay == CanOffDutyDeferDay.Day1) {
        val start = daily.toStartOfDay()
        val end = daily.toEndOfDay()
        KotlinxInterval(start, end)
    } else {
        val start = dailyCache.getDaily(daily.logDate.minusDays(1)).toStartOfDay()
        val end = daily.toEndOfDay()
        KotlinxInterval(start, end)
    }

    // reversed() walks a reversed copy, so firstOrNull finds the latest matching event without
    // changing the receiver.
    val canOffDutyDeferredEvent = reversed().firstOrNull { h ->
        h.eventType is CanOffDutyDeferDay1 && startDate.contains(h.eventTime)
    }
    return canOffDutyDeferredEvent?.canOffDutyTimeDeferred ?: RDays.ZERO
}

fun List<DriverHistory>.getPrevPowerOnEventByRDateTime(dateTime: RDateTime): DriverHistory? {
    // Scans the whole list from the end; this[i--] reads the element and then steps back, and
    // inside with the receiver this is that element, so return this returns the record itself.
    var i = lastIndex
    while (0 <= i) with(this[i--]) {
        // Only Active records qualify and the time test is inclusive, so a PowerOn or PowerOnRP
        // exactly at dateTime is returned; null when none exists.
        if (recordStatus == RecordStatus.Active && eventTime <= dateTime
                && (eventType == PowerOn || eventType == PowerOnRP)) {
            return this
        }
    }
    return null
}

fun List<DriverHistory>.getNumCertifiedEvent(certificationDate: RLocalDate): Int {
    var i = lastIndex
    var numToCertify = 1
    while (0 <= i) with(this[i--]) {
        // Inside with, the bare certificationDate names the function parameter, which wins over
        // the receiver's property, while this.certificationDate is the element's own date. The
        // first match from the end, of any event type, decides the count.
        if (this.certificationDate != null && certificationDate == this.certificationDate) {
            numToCertify = 1 + certificationCount
            break
        }
    }
    // Example: a matched record with certificationCount 3 gives 4, one with 9 gives 10 which is
    // capped to 9, and no match gives 1.
    return min(numToCertify, 9)
}

/**
 * Does nothing unless both flags are true, in which case the receiver itself is returned.
 * Otherwise it builds a new list without any Certify event and without any record whose note
 * contains the localized re-certify label, then adds the Certify events for the date taken from
 * rHosAlg.hosList. The receiver is not modified.
 */
fun List<DriverHistory>.moveCertifyEventsToCertifiedDate(appContext: Context, date: RLocalDate,
        rHosAlg: RHosAlg, moveCertifyEvents: Boolean,
        allowRecertification: Boolean): List<DriverHistory> {

    var result: List<DriverHistory> = this
    if (moveCertifyEvents && allowRecertification) {
        val filteredList = this.toMutableList()
                .filter { h -> h.eventType != Certify && !h.note.contains(
                                appContext.getString(R.string.Re_Certify_label))
                }.toMutableList()
        filteredList.addAll(rHosAlg.hosList.filterIsInstance<DriverHistory>().getCertificationEventForLogDay(date))
        if (filteredList.size > 1) {
            // sortBy is stable, so records sharing an eventTime keep their relative order, with
            // the added certify events placed after existing records at the same time.
            filteredList.sortBy { dh -> dh.eventTime }
        }
        result = filteredList.toList()
    }
    return result
}
