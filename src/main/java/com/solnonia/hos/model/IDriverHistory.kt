package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID

/**
 * Being Serializable, implementations need serializable field values for Java serialization to
 * succeed.
 */
interface IDriverHistory : IModel, IRDriverHistory, Comparable<IRDriverHistory>, Serializable {

    var accumulatedOdometerKm: Double
    var agricultureSpans: List<Span>
    var autoEventEndTimestamp: RDateTime?
    var canAdlHoursDriving: RDuration?
    var canAdlHoursOffDuty: RDuration?
    var canAdlHoursOnDuty: RDuration?
    var canAdlHoursSleeper: RDuration?
    var canAdlHoursWorkShiftEnd: RDateTime?
    var canAdlHoursWorkShiftStart: RDateTime?
    override var canOffDutyTimeDeferred: RDuration?
    var certificationCount: Int
    var certificationDate: RLocalDate?
    var changeRequestedBy: Long
    var changeRequestedByName: String?
    var coDriverUserIds: List<Long>
    var coDriverUsernames: List<String>
    var dataCheck: Int
    var deletedAt: RDateTime?
    var isDiagnosticIndicator: Boolean
    var distanceLastGpsKm: Double
    var driverCalc: DriverCalc
    var isDriverEdit: Boolean
    var editReason: String?
    var editTime: RDateTime?
    var elapsedEngineHours: RDuration?
    var emergencyStateList: List<Span>
    var endOdometerKm: Double
    var engineHours: RDuration?
    var eventSequenceIdentifier: Long?
    override var eventTime: RDateTime?
    override var eventType: REventType?
    var eventTypeSpecificData: String?
    var gpsSource: GpsSource?
    var lastStateBorderCrossedTimestamp: RDateTime?
    var latitude: Double
    var location: String?
    var longitude: Double
    var isMalfunctionIndicator: Boolean
    var modifiedAt: RDateTime?
    var nextViolation: RDriverViolation?
    var noLogOperationSpanList: List<Span>
    var note: String?
    var note2: List<String>
    var odometerKm: Double
    var odometerSource: OdometerSource?
    var personalConveyanceSpanList: List<Span>
    var recordOrigin: RecordOrigin?
    override var recordStatus: RecordStatus?
    var regulationMode: RegulationMode?
    var relatedUuid: UUID?
    val rejectedByUserServerIds: LinkedHashSet<Long>
    var rejectionReason: String?
    var shippingDocsManifestNo: String?
    var speedKph: Double
    var state: RStateCountry?
    var trailerNumbers: String?
    var userServerId: Long
    var username: String?
    var uuid: UUID?
    var validBeginTime: RDateTime?
    var validEndTime: RDateTime?
    var vehicleAssetId: Long?
    var vbusConnectionSpanList: List<Span>
    /**
     * Non-null, but getTruckVins treats blank, "unknown_vin" and values starting with "-" as
     * having no usable VIN.
     */
    var vin: String
    var yardMovesSpanList: List<Span>

    /**
     * Only active records of a duty-status type count; inactive edits and non-duty events are
     * excluded.
     */
    val isCalculationType: Boolean get() = recordStatus == RecordStatus.Active && isDutyStatusType

    fun getViolations(forDriverEdit: Boolean = true, instant: RDateTime = RDateTime.MAX_DATE_TIME) = driverCalc.violations

    fun isWithinVbusConnectionSpans(fromDate: RDateTime): Boolean

    var isYardMoves: Boolean
    var isAgricultureException: Boolean
    var isPersonalConveyance: Boolean

    /**
     * Only a subset of fields goes into the rules model. The work-shift start and end become
     * originalDate and originalEndTsForEightDaySwitch, and the id is passed in its string form.
     */
    override fun toRDriverHistory(): RDriverHistory {
        val driverHistory = RDriverHistory(
            id.toString(),
            originalDate = canAdlHoursWorkShiftStart,
            originalEndTsForEightDaySwitch = canAdlHoursWorkShiftEnd,
            canAdlHoursDriving = canAdlHoursDriving,
            canAdlHoursOffDuty = canAdlHoursOffDuty,
            canAdlHoursOnDuty = canAdlHoursOnDuty,
            canAdlHoursSleeper = canAdlHoursSleeper,
            canOffDutyTimeDeferred = canOffDutyTimeDeferred,
            eventTime = eventTime,
            eventType = eventType,
            note = note,
            recordStatus = recordStatus
        )
        // endTimestamp is not among the constructor arguments here, so it is set after
        // construction.
        driverHistory.endTimestamp = endTimestamp
        return driverHistory
    }

    /**
     * The result is always a new DriverHistory, whatever this instance's own class. Identity
     * fields (id, serverId, uuid, versionNum) are carried over unchanged.
     */
    fun copy(): IDriverHistory {
        val copy = DriverHistory()
        copy.id = id
        copy.serverId = serverId
        copy.lastChangedDate = lastChangedDate
        copy.restState = restState
        copy.versionNum = versionNum
        copy.autoEventEndTimestamp = autoEventEndTimestamp
        copy.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
        copy.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
        copy.canAdlHoursDriving = canAdlHoursDriving
        copy.canAdlHoursOffDuty = canAdlHoursOffDuty
        copy.canAdlHoursOnDuty = canAdlHoursOnDuty
        copy.canAdlHoursSleeper = canAdlHoursSleeper
        copy.canOffDutyTimeDeferred = canOffDutyTimeDeferred
        copy.certificationCount = certificationCount
        copy.certificationDate = certificationDate
        copy.changeRequestedBy = changeRequestedBy
        copy.changeRequestedByName = changeRequestedByName
        copy.coDriverUserIds = coDriverUserIds
        copy.coDriverUsernames = coDriverUsernames
        copy.dataCheck = dataCheck
        copy.isDiagnosticIndicator = isDiagnosticIndicator
        copy.distanceLastGpsKm = distanceLastGpsKm
        copy.editReason = editReason
        copy.engineHours = engineHours
        copy.eventSequenceIdentifier = eventSequenceIdentifier
        copy.eventTime = eventTime
        copy.eventType = eventType
        copy.eventTypeSpecificData = eventTypeSpecificData
        copy.state = state
        copy.gpsSource = gpsSource
        copy.location = location
        copy.latitude = latitude
        copy.longitude = longitude
        copy.isMalfunctionIndicator = isMalfunctionIndicator
        copy.modifiedAt = modifiedAt
        copy.note = note
        copy.odometerKm = odometerKm
        copy.odometerSource = odometerSource
        copy.recordOrigin = recordOrigin
        copy.recordStatus = recordStatus
        copy.rejectionReason = rejectionReason
        copy.regulationMode = regulationMode
        copy.relatedUuid = relatedUuid
        copy.userServerId = userServerId
        copy.username = username
        copy.shippingDocsManifestNo = shippingDocsManifestNo
        copy.speedKph = speedKph
        copy.trailerNumbers = trailerNumbers
        copy.vehicleAssetId = vehicleAssetId
        copy.vin = vin
        copy.deletedAt = deletedAt
        copy.editTime = editTime
        copy.isDriverEdit = isDriverEdit
        copy.validBeginTime = validBeginTime
        copy.validEndTime = validEndTime
        copy.uuid = uuid
        copy.accumulatedOdometerKm = accumulatedOdometerKm
        copy.agricultureSpans = agricultureSpans
        copy.driverCalc = driverCalc
        copy.elapsedEngineHours = elapsedEngineHours
        copy.endOdometerKm = endOdometerKm
        copy.endTimestamp = endTimestamp
        copy.isAgricultureException = isAgricultureException
        copy.isPersonalConveyance = isPersonalConveyance
        copy.isYardMoves = isYardMoves
        copy.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        copy.nextViolation = nextViolation
        copy.personalConveyanceSpanList = personalConveyanceSpanList
        // rejectedByUserServerIds is read-only, so its ids are added into the copy's own set
        // instead of being assigned. Insertion order is kept.
        copy.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        copy.vbusConnectionSpanList = vbusConnectionSpanList
        copy.yardMovesSpanList = yardMovesSpanList
        copy.emergencyStateList = emergencyStateList

        return copy
    }
}
