package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.converters.Converters

/**
 * Runs one prepared query and maps every result row to a DriverHistory. The SQL must hold one
 * placeholder per entry in ids, followed by exactly four more for startTime, text, endTime and
 * limit, bound in that order. Each call prepares its own statement on the connection it is given.
 */
internal class DriverHistoryDao_ImplQuery(
    private val sql: String,
    private val ids: ArrayList<Long>,
    private val offset: Int,
    private val startTime: Long,
    private val text: String,
    private val endTime: Long,
    private val limit: Long,
    private val dao: DriverHistoryDao_Impl,
) : (SQLiteConnection) -> List<DriverHistory> {
    /**
     * Prepares, binds, reads all rows and closes the statement in the finally block. Because of
     * that order, the statement is released even when a bind fails, a column lookup fails, or a
     * required field is NULL. Any of those failures throws out of this method, and no partial list
     * is returned.
     */
    override fun invoke(_connection: SQLiteConnection): List<DriverHistory> {
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            // SQLite placeholders count from 1, so the first id binds at index 1. An empty id list
            // binds nothing here, and the tail bindings below then start at offset + 1.
            var _argIndex: Int = 1
            for (_item: Long in ids) {
                _stmt.bindLong(_argIndex, _item)
                _argIndex++
            }
            // The four remaining arguments follow the id list.
            var _tailArgIndex: Int = offset + 1
            // The tail starts at offset + 1, not at _argIndex, so offset must equal ids.size for
            // the placeholders to line up. For example, three ids bind indexes 1 to 3. With offset
            // 3, startTime binds at 4, text at 5, endTime at 6 and limit at 7. Any other offset
            // either leaves a placeholder unbound or rebinds one of the id positions.
            _stmt.bindLong(_tailArgIndex, startTime)
            _tailArgIndex++
            _stmt.bindText(_tailArgIndex, text)
            _tailArgIndex++
            _stmt.bindLong(_tailArgIndex, endTime)
            _tailArgIndex++
            _stmt.bindLong(_tailArgIndex, limit)
            // Column positions are resolved by name once, before the first step, rather than per
            // row. The row loop then reads only by position, so it does not depend on the order of
            // columns in the SELECT. It does depend on every listed name being present in the
            // result.
            val _cursorIndexOfAutoEventEndTimestamp: Int =
                getColumnIndexOrThrow(_stmt, "autoEventEndTimestamp")
            val _cursorIndexOfCanAdlHoursWorkShiftStart: Int =
                getColumnIndexOrThrow(_stmt, "canAdlHoursWorkShiftStart")
            val _cursorIndexOfCanAdlHoursWorkShiftEnd: Int =
                getColumnIndexOrThrow(_stmt, "canAdlHoursWorkShiftEnd")
            val _cursorIndexOfCanAdlHoursDriving: Int =
                getColumnIndexOrThrow(_stmt, "canAdlHoursDriving")
            val _cursorIndexOfCanAdlHoursOffDuty: Int =
                getColumnIndexOrThrow(_stmt, "canAdlHoursOffDuty")
            val _cursorIndexOfCanAdlHoursOnDuty: Int =
                getColumnIndexOrThrow(_stmt, "canAdlHoursOnDuty")
            val _cursorIndexOfCanAdlHoursSleeper: Int =
                getColumnIndexOrThrow(_stmt, "canAdlHoursSleeper")
            val _cursorIndexOfCanOffDutyTimeDeferred: Int =
                getColumnIndexOrThrow(_stmt, "canOffDutyTimeDeferred")
            val _cursorIndexOfCertificationCount: Int =
                getColumnIndexOrThrow(_stmt, "certificationCount")
            val _cursorIndexOfCertificationDate: Int =
                getColumnIndexOrThrow(_stmt, "certificationDate")
            val _cursorIndexOfChangeRequestedBy: Int =
                getColumnIndexOrThrow(_stmt, "changeRequestedBy")
            val _cursorIndexOfChangeRequestedByName: Int =
                getColumnIndexOrThrow(_stmt, "changeRequestedByName")
            val _cursorIndexOfCoDriverUserIds: Int =
                getColumnIndexOrThrow(_stmt, "coDriverUserIds")
            val _cursorIndexOfCoDriverUsernames: Int =
                getColumnIndexOrThrow(_stmt, "coDriverUsernames")
            val _cursorIndexOfDataCheck: Int = getColumnIndexOrThrow(_stmt, "dataCheck")
            val _cursorIndexOfDiagnosticIndicator: Int =
                getColumnIndexOrThrow(_stmt, "isDiagnosticIndicator")
            val _cursorIndexOfDistance: Int = getColumnIndexOrThrow(_stmt, "distanceLastGpsKm")
            val _cursorIndexOfEngineMinutes: Int = getColumnIndexOrThrow(_stmt, "engineHours")
            val _cursorIndexOfEditReason: Int = getColumnIndexOrThrow(_stmt, "editReason")
            val _cursorIndexOfEditTime: Int = getColumnIndexOrThrow(_stmt, "editTime")
            val _cursorIndexOfEventSequenceIdentifier: Int =
                getColumnIndexOrThrow(_stmt, "eventSequenceIdentifier")
            val _cursorIndexOfEventTime: Int = getColumnIndexOrThrow(_stmt, "eventTime")
            val _cursorIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
            val _cursorIndexOfEventTypeSpecificData: Int =
                getColumnIndexOrThrow(_stmt, "eventTypeSpecificData")
            val _cursorIndexOfGpsSource: Int = getColumnIndexOrThrow(_stmt, "gpsSource")
            val _cursorIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
            val _cursorIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "latitude")
            val _cursorIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "longitude")
            val _cursorIndexOfMalIndicator: Int =
                getColumnIndexOrThrow(_stmt, "isMalfunctionIndicator")
            val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
            val _cursorIndexOfNote2: Int = getColumnIndexOrThrow(_stmt, "note2")
            val _cursorIndexOfOdometer: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
            val _cursorIndexOfOdometerOriginCode: Int =
                getColumnIndexOrThrow(_stmt, "odometerSource")
            val _cursorIndexOfRecordOrigin: Int = getColumnIndexOrThrow(_stmt, "recordOrigin")
            val _cursorIndexOfRecordStatus: Int = getColumnIndexOrThrow(_stmt, "recordStatus")
            val _cursorIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
            val _cursorIndexOfRegulationMode: Int = getColumnIndexOrThrow(_stmt, "regulationMode")
            val _cursorIndexOfRelatedUuid: Int = getColumnIndexOrThrow(_stmt, "relatedUuid")
            val _cursorIndexOfShippingDocsManifestNo: Int =
                getColumnIndexOrThrow(_stmt, "shippingDocsManifestNo")
            val _cursorIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speedKph")
            val _cursorIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _cursorIndexOfTrailerNumbers: Int = getColumnIndexOrThrow(_stmt, "trailerNumbers")
            val _cursorIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _cursorIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
            val _cursorIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
            val _cursorIndexOfVin: Int = getColumnIndexOrThrow(_stmt, "vin")
            val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _cursorIndexOfIsDriverEdit: Int = getColumnIndexOrThrow(_stmt, "isDriverEdit")
            val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
            val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _cursorIndexOfValidBeginTime: Int = getColumnIndexOrThrow(_stmt, "validBeginTime")
            val _cursorIndexOfValidEndTime: Int = getColumnIndexOrThrow(_stmt, "validEndTime")
            val _cursorIndexOfRejectedByUserServerIds: Int =
                getColumnIndexOrThrow(_stmt, "rejectedByUserServerIds")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _cursorIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
            val _cursorIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _cursorIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _cursorIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            // The list stays empty when no row matches. Rows are appended in the order the
            // statement returns them, so any ordering comes from the SQL.
            val _result: MutableList<DriverHistory> = mutableListOf()
            // step() returns false once the rows are exhausted. A new DriverHistory is built for
            // each row, so no value carries over from the previous row.
            while (_stmt.step()) {
                val _history = DriverHistory()
                // Nullable columns are tested with isNull before they are read. SQLite returns 0
                // for a NULL read as an integer, and that 0 would otherwise reach the converter as
                // a real timestamp instead of null.
                val _tmpAutoEventEndTimestamp: Long?
                if (_stmt.isNull(_cursorIndexOfAutoEventEndTimestamp)) {
                    _tmpAutoEventEndTimestamp = null
                } else {
                    _tmpAutoEventEndTimestamp = _stmt.getLong(_cursorIndexOfAutoEventEndTimestamp)
                }
                val _autoEventEndTimestamp: KotlinxDateTime? =
                    Converters.dateTimeFromTimestamp(_tmpAutoEventEndTimestamp)
                _history.autoEventEndTimestamp = _autoEventEndTimestamp
                val _tmpCanAdlHoursWorkShiftStart: Long?
                if (_stmt.isNull(_cursorIndexOfCanAdlHoursWorkShiftStart)) {
                    _tmpCanAdlHoursWorkShiftStart = null
                } else {
                    _tmpCanAdlHoursWorkShiftStart =
                        _stmt.getLong(_cursorIndexOfCanAdlHoursWorkShiftStart)
                }
                val _canAdlHoursWorkShiftStart: KotlinxDateTime? =
                    Converters.dateTimeFromTimestamp(_tmpCanAdlHoursWorkShiftStart)
                _history.canAdlHoursWorkShiftStart = _canAdlHoursWorkShiftStart
                val _tmpCanAdlHoursWorkShiftEnd: Long?
                if (_stmt.isNull(_cursorIndexOfCanAdlHoursWorkShiftEnd)) {
                    _tmpCanAdlHoursWorkShiftEnd = null
                } else {
                    _tmpCanAdlHoursWorkShiftEnd =
                        _stmt.getLong(_cursorIndexOfCanAdlHoursWorkShiftEnd)
                }
                val _canAdlHoursWorkShiftEnd: KotlinxDateTime? =
                    Converters.dateTimeFromTimestamp(_tmpCanAdlHoursWorkShiftEnd)
                _history.canAdlHoursWorkShiftEnd = _canAdlHoursWorkShiftEnd
                val _tmpCanAdlHoursDriving: Long?
                if (_stmt.isNull(_cursorIndexOfCanAdlHoursDriving)) {
                    _tmpCanAdlHoursDriving = null
                } else {
                    _tmpCanAdlHoursDriving = _stmt.getLong(_cursorIndexOfCanAdlHoursDriving)
                }
                // The four canAdlHours durations are allowed to stay null. Unlike
                // canOffDutyTimeDeferred below, none of them is checked after conversion.
                val _canAdlHoursDriving: KotlinxDuration? = Converters.durationFromString(_tmpCanAdlHoursDriving)
                _history.canAdlHoursDriving = _canAdlHoursDriving
                val _tmpCanAdlHoursOffDuty: Long?
                if (_stmt.isNull(_cursorIndexOfCanAdlHoursOffDuty)) {
                    _tmpCanAdlHoursOffDuty = null
                } else {
                    _tmpCanAdlHoursOffDuty = _stmt.getLong(_cursorIndexOfCanAdlHoursOffDuty)
                }
                val _canAdlHoursOffDuty: KotlinxDuration? = Converters.durationFromString(_tmpCanAdlHoursOffDuty)
                _history.canAdlHoursOffDuty = _canAdlHoursOffDuty
                val _tmpCanAdlHoursOnDuty: Long?
                if (_stmt.isNull(_cursorIndexOfCanAdlHoursOnDuty)) {
                    _tmpCanAdlHoursOnDuty = null
                } else {
                    _tmpCanAdlHoursOnDuty = _stmt.getLong(_cursorIndexOfCanAdlHoursOnDuty)
                }
                val _canAdlHoursOnDuty: KotlinxDuration? = Converters.durationFromString(_tmpCanAdlHoursOnDuty)
                _history.canAdlHoursOnDuty = _canAdlHoursOnDuty
                val _tmpCanAdlHoursSleeper: Long?
                if (_stmt.isNull(_cursorIndexOfCanAdlHoursSleeper)) {
                    _tmpCanAdlHoursSleeper = null
                } else {
                    _tmpCanAdlHoursSleeper = _stmt.getLong(_cursorIndexOfCanAdlHoursSleeper)
                }
                val _canAdlHoursSleeper: KotlinxDuration? = Converters.durationFromString(_tmpCanAdlHoursSleeper)
                _history.canAdlHoursSleeper = _canAdlHoursSleeper
                val _tmpCanOffDutyTimeDeferred: Long?
                if (_stmt.isNull(_cursorIndexOfCanOffDutyTimeDeferred)) {
                    _tmpCanOffDutyTimeDeferred = null
                } else {
                    _tmpCanOffDutyTimeDeferred = _stmt.getLong(_cursorIndexOfCanOffDutyTimeDeferred)
                }
                val _canOffDutyTimeDeferred: KotlinxDuration? = Converters.durationFromString(_tmpCanOffDutyTimeDeferred)
                // canOffDutyTimeDeferred is required. A NULL column, or a converter that returns
                // null, throws IllegalStateException. That aborts the whole query rather than
                // skipping this one row.
                if (_canOffDutyTimeDeferred == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                }
                _history.canOffDutyTimeDeferred = _canOffDutyTimeDeferred
                // This column is read with no null check, so a NULL arrives as 0. toInt() keeps
                // only the low 32 bits; for example, 4294967297 becomes 1. dataCheck below is read
                // the same way.
                val _tmpCertificationCount: Int = _stmt.getLong(_cursorIndexOfCertificationCount).toInt()
                _history.certificationCount = _tmpCertificationCount
                val _tmpCertificationDate: String?
                if (_stmt.isNull(_cursorIndexOfCertificationDate)) {
                    _tmpCertificationDate = null
                } else {
                    _tmpCertificationDate = _stmt.getText(_cursorIndexOfCertificationDate)
                }
                val _certificationDate = Converters.localDateFromString(_tmpCertificationDate)
                _history.certificationDate = _certificationDate
                // There is no null check here, so a NULL changeRequestedBy reads as 0 and cannot
                // be told apart from a stored 0. userServerId, _id and versionNum are read the
                // same way.
                val _tmpChangeRequestedBy: Long = _stmt.getLong(_cursorIndexOfChangeRequestedBy)
                _history.changeRequestedBy = _tmpChangeRequestedBy
                val _tmpChangeRequestedByName: String?
                if (_stmt.isNull(_cursorIndexOfChangeRequestedByName)) {
                    _tmpChangeRequestedByName = null
                } else {
                    _tmpChangeRequestedByName = _stmt.getText(_cursorIndexOfChangeRequestedByName)
                }
                _history.changeRequestedByName = _tmpChangeRequestedByName
                val _tmpCoDriverUserIds: String?
                if (_stmt.isNull(_cursorIndexOfCoDriverUserIds)) {
                    _tmpCoDriverUserIds = null
                } else {
                    _tmpCoDriverUserIds = _stmt.getText(_cursorIndexOfCoDriverUserIds)
                }
                val _coDriverUserIds = Converters.longListFromString(_tmpCoDriverUserIds)
                _history.coDriverUserIds = _coDriverUserIds
                val _tmpCoDriverUsernames: String?
                if (_stmt.isNull(_cursorIndexOfCoDriverUsernames)) {
                    _tmpCoDriverUsernames = null
                } else {
                    _tmpCoDriverUsernames = _stmt.getText(_cursorIndexOfCoDriverUsernames)
                }
                val _coDriverUsernames = Converters.stringListFromString(_tmpCoDriverUsernames)
                _history.coDriverUsernames = _coDriverUsernames
                val _tmpDataCheck: Int = _stmt.getLong(_cursorIndexOfDataCheck).toInt()
                _history.dataCheck = _tmpDataCheck
                // Only a stored 1 gives true. A 0, 2 or -1, or a NULL read as 0, all give false.
                // The malfunction and driver-edit flags follow the same rule.
                val _tmpDiagnosticIndicator: Boolean = _stmt.getLong(_cursorIndexOfDiagnosticIndicator).toInt() == 1
                _history.isDiagnosticIndicator = _tmpDiagnosticIndicator
                // getDouble runs without an isNull test, so a NULL distance becomes 0.0. Latitude,
                // longitude, odometerKm and speedKph are read the same way.
                val _tmpDistance: Double = _stmt.getDouble(_cursorIndexOfDistance)
                _history.distanceLastGpsKm = _tmpDistance
                val _tmpEngineMinutes: Long?
                if (_stmt.isNull(_cursorIndexOfEngineMinutes)) {
                    _tmpEngineMinutes = null
                } else {
                    _tmpEngineMinutes = _stmt.getLong(_cursorIndexOfEngineMinutes)
                }
                val _engineHours: KotlinxDuration? = Converters.durationFromString(_tmpEngineMinutes)
                // engineHours is required in the same way as canOffDutyTimeDeferred, so a NULL
                // here aborts the query.
                if (_engineHours == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                }
                _history.engineHours = _engineHours
                val _tmpEditReason: String
                // editReason has no isNull test, so this mapping expects the column never to be
                // NULL. The same holds for eventTypeSpecificData, location, note, username and
                // vin.
                _tmpEditReason = _stmt.getText(_cursorIndexOfEditReason)
                _history.editReason = _tmpEditReason
                val _tmpEditTime: Long?
                if (_stmt.isNull(_cursorIndexOfEditTime)) {
                    _tmpEditTime = null
                } else {
                    _tmpEditTime = _stmt.getLong(_cursorIndexOfEditTime)
                }
                val _editTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpEditTime)
                _history.editTime = _editTime
                val _tmpEventSequenceIdentifier: Long?
                if (_stmt.isNull(_cursorIndexOfEventSequenceIdentifier)) {
                    _tmpEventSequenceIdentifier = null
                } else {
                    _tmpEventSequenceIdentifier = _stmt.getLong(_cursorIndexOfEventSequenceIdentifier)
                }
                _history.eventSequenceIdentifier = _tmpEventSequenceIdentifier
                val _tmpEventTime: Long?
                if (_stmt.isNull(_cursorIndexOfEventTime)) {
                    _tmpEventTime = null
                } else {
                    _tmpEventTime = _stmt.getLong(_cursorIndexOfEventTime)
                }
                val _eventTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpEventTime)
                // eventTime is required. Every returned history therefore has a non-null event
                // time, and a row without one fails the whole call.
                if (_eventTime == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _history.eventTime = _eventTime
                val _tmpEventType: String
                _tmpEventType = _stmt.getText(_cursorIndexOfEventType)
                // The stored text is mapped through getEventTypeFrom. If that mapping yields null,
                // the query aborts, so every returned row carries an eventType.
                val _eventType: REventType? = _tmpEventType.getEventTypeFrom()
                if (_eventType == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
                }
                _history.eventType = _eventType
                val _tmpEventTypeSpecificData: String
                _tmpEventTypeSpecificData = _stmt.getText(_cursorIndexOfEventTypeSpecificData)
                _history.eventTypeSpecificData = _tmpEventTypeSpecificData
                val _tmpGpsSource: String?
                if (_stmt.isNull(_cursorIndexOfGpsSource)) {
                    _tmpGpsSource = null
                } else {
                    _tmpGpsSource = _stmt.getText(_cursorIndexOfGpsSource)
                }
                val _gpsSource = Converters.gpsSourceFromString(_tmpGpsSource)
                _history.gpsSource = _gpsSource
                val _tmpLocation: String
                _tmpLocation = _stmt.getText(_cursorIndexOfLocation)
                _history.location = _tmpLocation
                val _tmpLat: Double
                _tmpLat = _stmt.getDouble(_cursorIndexOfLat)
                _history.latitude = _tmpLat
                val _tmpLon: Double
                _tmpLon = _stmt.getDouble(_cursorIndexOfLon)
                _history.longitude = _tmpLon
                val _tmpMalIndicator: Boolean = _stmt.getLong(_cursorIndexOfMalIndicator).toInt() == 1
                _history.isMalfunctionIndicator = _tmpMalIndicator
                val _tmpNote: String
                _tmpNote = _stmt.getText(_cursorIndexOfNote)
                _history.note = _tmpNote
                val _tmpNote2: String?
                if (_stmt.isNull(_cursorIndexOfNote2)) {
                    _tmpNote2 = null
                } else {
                    _tmpNote2 = _stmt.getText(_cursorIndexOfNote2)
                }
                val _note2 = Converters.stringListFromString(_tmpNote2)
                _history.note2 = _note2
                val _tmpOdometer: Double
                _tmpOdometer = _stmt.getDouble(_cursorIndexOfOdometer)
                _history.odometerKm = _tmpOdometer
                val _tmpOdometerOriginCode: String?
                if (_stmt.isNull(_cursorIndexOfOdometerOriginCode)) {
                    _tmpOdometerOriginCode = null
                } else {
                    _tmpOdometerOriginCode = _stmt.getText(_cursorIndexOfOdometerOriginCode)
                }
                val _odometerSource = Converters.odometerSourceFromString(_tmpOdometerOriginCode)
                _history.odometerSource = _odometerSource
                val _tmpRecordOrigin: String?
                if (_stmt.isNull(_cursorIndexOfRecordOrigin)) {
                    _tmpRecordOrigin = null
                } else {
                    _tmpRecordOrigin = _stmt.getText(_cursorIndexOfRecordOrigin)
                }
                val _recordOrigin = Converters.recordOriginFromString(_tmpRecordOrigin)
                _history.recordOrigin = _recordOrigin
                val _tmpRecordStatus: String?
                if (_stmt.isNull(_cursorIndexOfRecordStatus)) {
                    _tmpRecordStatus = null
                } else {
                    _tmpRecordStatus = _stmt.getText(_cursorIndexOfRecordStatus)
                }
                val _recordStatus = Converters.recordStatusFromString(_tmpRecordStatus)
                _history.recordStatus = _recordStatus
                val _tmpRejectionReason: String?
                if (_stmt.isNull(_cursorIndexOfRejectionReason)) {
                    _tmpRejectionReason = null
                } else {
                    _tmpRejectionReason = _stmt.getText(_cursorIndexOfRejectionReason)
                }
                _history.rejectionReason = _tmpRejectionReason
                val _tmpRegulationMode: String?
                if (_stmt.isNull(_cursorIndexOfRegulationMode)) {
                    _tmpRegulationMode = null
                } else {
                    _tmpRegulationMode = _stmt.getText(_cursorIndexOfRegulationMode)
                }
                val _regulationMode = Converters.regulationModeFromString(_tmpRegulationMode)
                _history.regulationMode = _regulationMode
                val _tmpRelatedUuid: String?
                if (_stmt.isNull(_cursorIndexOfRelatedUuid)) {
                    _tmpRelatedUuid = null
                } else {
                    _tmpRelatedUuid = _stmt.getText(_cursorIndexOfRelatedUuid)
                }
                val _relatedUuid = Converters.uuidFromString(_tmpRelatedUuid)
                _history.relatedUuid = _relatedUuid
                val _tmpShippingDocsManifestNo: String?
                if (_stmt.isNull(_cursorIndexOfShippingDocsManifestNo)) {
                    _tmpShippingDocsManifestNo = null
                } else {
                    _tmpShippingDocsManifestNo = _stmt.getText(_cursorIndexOfShippingDocsManifestNo)
                }
                _history.shippingDocsManifestNo = _tmpShippingDocsManifestNo
                val _tmpSpeed: Double
                _tmpSpeed = _stmt.getDouble(_cursorIndexOfSpeed)
                _history.speedKph = _tmpSpeed
                val _tmpState: String?
                if (_stmt.isNull(_cursorIndexOfState)) {
                    _tmpState = null
                } else {
                    _tmpState = _stmt.getText(_cursorIndexOfState)
                }
                val _state = Converters.stateFromString(_tmpState)
                _history.state = _state
                val _tmpTrailerNumbers: String?
                if (_stmt.isNull(_cursorIndexOfTrailerNumbers)) {
                    _tmpTrailerNumbers = null
                } else {
                    _tmpTrailerNumbers = _stmt.getText(_cursorIndexOfTrailerNumbers)
                }
                _history.trailerNumbers = _tmpTrailerNumbers
                val _tmpUserServerId: Long = _stmt.getLong(_cursorIndexOfUserServerId)
                _history.userServerId = _tmpUserServerId
                val _tmpUsername: String
                _tmpUsername = _stmt.getText(_cursorIndexOfUsername)
                _history.username = _tmpUsername
                val _tmpVehicleAssetId: Long?
                if (_stmt.isNull(_cursorIndexOfVehicleAssetId)) {
                    _tmpVehicleAssetId = null
                } else {
                    _tmpVehicleAssetId = _stmt.getLong(_cursorIndexOfVehicleAssetId)
                }
                _history.vehicleAssetId = _tmpVehicleAssetId
                val _tmpVin: String
                _tmpVin = _stmt.getText(_cursorIndexOfVin)
                _history.vin = _tmpVin
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_cursorIndexOfDeletedAt)
                }
                val _deletedAt: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
                _history.deletedAt = _deletedAt
                val _tmpIsDriverEdit: Boolean = _stmt.getLong(_cursorIndexOfIsDriverEdit).toInt() == 1
                _history.isDriverEdit = _tmpIsDriverEdit
                val _tmpModifiedAt: Long?
                if (_stmt.isNull(_cursorIndexOfModifiedAt)) {
                    _tmpModifiedAt = null
                } else {
                    _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
                }
                val _modifiedAt: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpModifiedAt)
                _history.modifiedAt = _modifiedAt
                val _tmpUuid: String?
                if (_stmt.isNull(_cursorIndexOfUuid)) {
                    _tmpUuid = null
                } else {
                    _tmpUuid = _stmt.getText(_cursorIndexOfUuid)
                }
                val _uuid = Converters.uuidFromString(_tmpUuid)
                _history.uuid = _uuid
                val _tmpValidBeginTime: Long?
                if (_stmt.isNull(_cursorIndexOfValidBeginTime)) {
                    _tmpValidBeginTime = null
                } else {
                    _tmpValidBeginTime = _stmt.getLong(_cursorIndexOfValidBeginTime)
                }
                val _validBeginTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpValidBeginTime)
                // validBeginTime is required, while validEndTime just below is allowed to stay
                // null.
                if (_validBeginTime == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _history.validBeginTime = _validBeginTime
                val _tmpValidEndTime: Long?
                if (_stmt.isNull(_cursorIndexOfValidEndTime)) {
                    _tmpValidEndTime = null
                } else {
                    _tmpValidEndTime = _stmt.getLong(_cursorIndexOfValidEndTime)
                }
                val _validEndTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpValidEndTime)
                _history.validEndTime = _validEndTime
                val _tmpRejectedByUserServerIds: String?
                if (_stmt.isNull(_cursorIndexOfRejectedByUserServerIds)) {
                    _tmpRejectedByUserServerIds = null
                } else {
                    _tmpRejectedByUserServerIds = _stmt.getText(_cursorIndexOfRejectedByUserServerIds)
                }
                val _rejectedByUserServerIds = Converters.longSetFromString(_tmpRejectedByUserServerIds)
                _history.rejectedByUserServerIds = _rejectedByUserServerIds
                val _tmpId: Long
                _tmpId = _stmt.getLong(_cursorIndexOfId)
                _history.id = _tmpId
                val _tmpVersionNum: Long
                _tmpVersionNum = _stmt.getLong(_cursorIndexOfVersionNum)
                _history.versionNum = _tmpVersionNum
                val _tmpServerId: Long?
                if (_stmt.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null
                } else {
                    _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                }
                _history.serverId = _tmpServerId
                val _tmpLastChangedDate: Long?
                if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
                    _tmpLastChangedDate = null
                } else {
                    _tmpLastChangedDate = _stmt.getLong(_cursorIndexOfLastChangedDate)
                }
                val _lastChangedDate: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
                // lastChangedDate is required. A NULL here throws after most fields of this row
                // are already set, but that half-filled history is never added to the result.
                if (_lastChangedDate == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                }
                _history.lastChangedDate = _lastChangedDate
                val _tmpRestState: String?
                if (_stmt.isNull(_cursorIndexOfRestState)) {
                    _tmpRestState = null
                } else {
                    _tmpRestState = _stmt.getText(_cursorIndexOfRestState)
                }
                val _restState = Converters.restStateFromString(_tmpRestState)
                _history.restState = _restState
                // A history is added only after every field is set, so a throw partway through a
                // row never leaves a partly mapped object in the list.
                _result.add(_history)
            }
            return _result
        } finally {
            // The statement is closed on every exit: a normal return, a failed bind, a
            // column-lookup failure or a required-field error.
            _stmt.close()
        }
    }
}
