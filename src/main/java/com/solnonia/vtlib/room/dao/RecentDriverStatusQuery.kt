/*
 * Loads up to limit DriverStatus rows for one user from a given connection, newest eventTime
 * first, and returns them as IModel. Every column is resolved with getColumnIndexOrThrow before
 * any row is read, so a missing column fails at once instead of falling back to a default as the
 * DAO's lenient converter does. Each row is decoded field by field, built with the 28-argument
 * constructor, and then given its _id, serverId, lastChangedDate and restState. The statement is
 * closed in finally whether the loop ends normally or a decoding error is thrown.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.hosrules.model.getEventTypeFrom

/**
 * The caller supplies the connection and decides whether a transaction surrounds the read.
 */
class RecentDriverStatusQuery(
    private val limit: Int,
    private val userServerId: Long,
    private val impl:DriverStatusDao_Impl
) : Function1<SQLiteConnection, List<IModel>> {
  override public operator fun invoke(connection: SQLiteConnection): List<IModel> {
    // ORDER BY eventTime DESC with LIMIT keeps the newest rows; a limit of 0 returns an empty
    // list, and in SQLite a negative limit returns them all.
    val _stmt: SQLiteStatement = connection.prepare("SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?")
    try {
      // Parameters are bound in the order they appear in the SQL, user first and then the limit
      // widened to Long.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userServerId)
      _argIndex = 2
      val _tmpArg: Long = limit.toLong()
      _stmt.bindLong(_argIndex, _tmpArg)
      // Index lookups run once per query rather than once per row; a result missing any of these
      // 32 columns throws here.
      val _columnIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
      val _columnIndexOfAssetId: Int = getColumnIndexOrThrow(_stmt, "assetId")
      val _columnIndexOfAvailableBreak: Int = getColumnIndexOrThrow(_stmt, "availableBreak")
      val _columnIndexOfAvailableCycle: Int = getColumnIndexOrThrow(_stmt, "availableCycle")
      val _columnIndexOfAvailableDrive: Int = getColumnIndexOrThrow(_stmt, "availableDrive")
      val _columnIndexOfAvailableShift: Int = getColumnIndexOrThrow(_stmt, "availableShift")
      val _columnIndexOfEngineHours: Int = getColumnIndexOrThrow(_stmt, "engineHours")
      val _columnIndexOfEventTime: Int = getColumnIndexOrThrow(_stmt, "eventTime")
      val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
      val _columnIndexOfFuelLevel: Int = getColumnIndexOrThrow(_stmt, "fuelLevel")
      val _columnIndexOfGainTimeHowMuch: Int = getColumnIndexOrThrow(_stmt, "gainTimeHowMuch")
      val _columnIndexOfGainTimeHowMuchNextDay: Int = getColumnIndexOrThrow(_stmt,
          "gainTimeHowMuchNextDay")
      val _columnIndexOfGainTimeWhen: Int = getColumnIndexOrThrow(_stmt, "gainTimeWhen")
      val _columnIndexOfGainTimeWhich: Int = getColumnIndexOrThrow(_stmt, "gainTimeWhich")
      val _columnIndexOfGpsSource: Int = getColumnIndexOrThrow(_stmt, "gpsSource")
      val _columnIndexOfHeading: Int = getColumnIndexOrThrow(_stmt, "heading")
      val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
      val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
      val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
      val _columnIndexOfMobileOSVersion: Int = getColumnIndexOrThrow(_stmt, "mobileOSVersion")
      val _columnIndexOfNextViolation: Int = getColumnIndexOrThrow(_stmt, "nextViolation")
      val _columnIndexOfNextViolationTimestamp: Int = getColumnIndexOrThrow(_stmt,
          "nextViolationTimestamp")
      val _columnIndexOfOdometerKm: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
      val _columnIndexOfSoftwareVersion: Int = getColumnIndexOrThrow(_stmt, "softwareVersion")
      val _columnIndexOfSpeedKph: Int = getColumnIndexOrThrow(_stmt, "speedKph")
      val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
      val _columnIndexOfVbusConnected: Int = getColumnIndexOrThrow(_stmt, "vbusConnected")
      val _columnIndexOfVehiclePowerOn: Int = getColumnIndexOrThrow(_stmt, "vehiclePowerOn")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
      val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
      val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
      val _result: MutableList<IModel> = mutableListOf<IModel>()
      // Each step yields one row, and when no rows match the list stays empty.
      while (_stmt.step()) {
        val _item: DriverStatus
        val _tmpAccountServerId: Long
        // Non-null numeric columns are read directly, without an isNull check.
        _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
        val _tmpAssetId: Long?
        if (_stmt.isNull(_columnIndexOfAssetId)) {
          _tmpAssetId = null
        } else {
          _tmpAssetId = _stmt.getLong(_columnIndexOfAssetId)
        }
        // For the nullable durations, SQL NULL becomes a null Long, and
        // Converters.durationFromString turns the Long into an RDuration or null.
        val _tmpAvailableBreak: RDuration?
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfAvailableBreak)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfAvailableBreak)
        }
        _tmpAvailableBreak = Converters.durationFromString(_tmp)
        val _tmpAvailableCycle: RDuration?
        val _tmp_1: Long?
        if (_stmt.isNull(_columnIndexOfAvailableCycle)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfAvailableCycle)
        }
        _tmpAvailableCycle = Converters.durationFromString(_tmp_1)
        val _tmpAvailableDrive: RDuration?
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfAvailableDrive)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfAvailableDrive)
        }
        _tmpAvailableDrive = Converters.durationFromString(_tmp_2)
        val _tmpAvailableShift: RDuration?
        val _tmp_3: Long?
        if (_stmt.isNull(_columnIndexOfAvailableShift)) {
          _tmp_3 = null
        } else {
          _tmp_3 = _stmt.getLong(_columnIndexOfAvailableShift)
        }
        _tmpAvailableShift = Converters.durationFromString(_tmp_3)
        val _tmpEngineHours: RDuration?
        val _tmp_4: Long?
        if (_stmt.isNull(_columnIndexOfEngineHours)) {
          _tmp_4 = null
        } else {
          _tmp_4 = _stmt.getLong(_columnIndexOfEngineHours)
        }
        _tmpEngineHours = Converters.durationFromString(_tmp_4)
        // eventTime is required: a value the converter maps to null throws IllegalStateException
        // from error() and stops the whole load, not just this row.
        val _tmpEventTime: RDateTime
        val _tmp_5: Long?
        if (_stmt.isNull(_columnIndexOfEventTime)) {
          _tmp_5 = null
        } else {
          _tmp_5 = _stmt.getLong(_columnIndexOfEventTime)
        }
        val _tmp_5a: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_5)
        if (_tmp_5a == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        } else {
          _tmpEventTime = _tmp_5a
        }
        val _tmpEventType: REventType
        // The eventType text is read without an isNull check and mapped by getEventTypeFrom, and a
        // null mapping throws.
        val _tmp_6: REventType? = _stmt.getText(_columnIndexOfEventType).getEventTypeFrom()
        if (_tmp_6 == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
        } else {
          _tmpEventType = _tmp_6
        }
        val _tmpFuelLevel: Int?
        if (_stmt.isNull(_columnIndexOfFuelLevel)) {
          _tmpFuelLevel = null
        } else {
          _tmpFuelLevel = _stmt.getLong(_columnIndexOfFuelLevel).toInt()
        }
        // gainTimeHowMuch and gainTimeHowMuchNextDay are required durations and throw when the
        // converter returns null for them.
        val _tmpGainTimeHowMuch: RDuration
        val _tmp_7: Long?
        if (_stmt.isNull(_columnIndexOfGainTimeHowMuch)) {
          _tmp_7 = null
        } else {
          _tmp_7 = _stmt.getLong(_columnIndexOfGainTimeHowMuch)
        }
        val _tmp_7a: RDuration? = Converters.durationFromString(_tmp_7)
        if (_tmp_7a == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
        } else {
          _tmpGainTimeHowMuch = _tmp_7a
        }
        val _tmpGainTimeHowMuchNextDay: RDuration
        val _tmp_8: Long?
        if (_stmt.isNull(_columnIndexOfGainTimeHowMuchNextDay)) {
          _tmp_8 = null
        } else {
          _tmp_8 = _stmt.getLong(_columnIndexOfGainTimeHowMuchNextDay)
        }
        val _tmp_8a: RDuration? = Converters.durationFromString(_tmp_8)
        if (_tmp_8a == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
        } else {
          _tmpGainTimeHowMuchNextDay = _tmp_8a
        }
        // gainTimeWhen is required in the same way as eventTime.
        val _tmpGainTimeWhen: RDateTime
        val _tmp_9: Long?
        if (_stmt.isNull(_columnIndexOfGainTimeWhen)) {
          _tmp_9 = null
        } else {
          _tmp_9 = _stmt.getLong(_columnIndexOfGainTimeWhen)
        }
        val _tmp_9a: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_9)
        if (_tmp_9a == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        } else {
          _tmpGainTimeWhen = _tmp_9a
        }
        val _tmpGainTimeWhich: String
        // Read as text with no null branch, matching the non-null property.
        _tmpGainTimeWhich = _stmt.getText(_columnIndexOfGainTimeWhich)
        val _tmpGpsSource: GpsSource?
        val _tmp_10: String?
        if (_stmt.isNull(_columnIndexOfGpsSource)) {
          _tmp_10 = null
        } else {
          _tmp_10 = _stmt.getText(_columnIndexOfGpsSource)
        }
        _tmpGpsSource = Converters.gpsSourceFromString(_tmp_10)
        val _tmpHeading: Int
        // heading is stored as an integer and narrowed from Long to Int.
        _tmpHeading = _stmt.getLong(_columnIndexOfHeading).toInt()
        val _tmpLatitude: Double
        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
        val _tmpLongitude: Double
        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
        val _tmpLocation: String?
        if (_stmt.isNull(_columnIndexOfLocation)) {
          _tmpLocation = null
        } else {
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
        }
        val _tmpMobileOSVersion: String?
        if (_stmt.isNull(_columnIndexOfMobileOSVersion)) {
          _tmpMobileOSVersion = null
        } else {
          _tmpMobileOSVersion = _stmt.getText(_columnIndexOfMobileOSVersion)
        }
        val _tmpNextViolation: String?
        if (_stmt.isNull(_columnIndexOfNextViolation)) {
          _tmpNextViolation = null
        } else {
          _tmpNextViolation = _stmt.getText(_columnIndexOfNextViolation)
        }
        val _tmpNextViolationTimestamp: RDateTime?
        val _tmp_11: Long?
        if (_stmt.isNull(_columnIndexOfNextViolationTimestamp)) {
          _tmp_11 = null
        } else {
          _tmp_11 = _stmt.getLong(_columnIndexOfNextViolationTimestamp)
        }
        _tmpNextViolationTimestamp = Converters.dateTimeFromTimestamp(_tmp_11)
        val _tmpOdometerKm: Double
        _tmpOdometerKm = _stmt.getDouble(_columnIndexOfOdometerKm)
        val _tmpSoftwareVersion: String?
        if (_stmt.isNull(_columnIndexOfSoftwareVersion)) {
          _tmpSoftwareVersion = null
        } else {
          _tmpSoftwareVersion = _stmt.getText(_columnIndexOfSoftwareVersion)
        }
        val _tmpSpeedKph: Double
        _tmpSpeedKph = _stmt.getDouble(_columnIndexOfSpeedKph)
        val _tmpUserServerId: Long
        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
        val _tmpVbusConnected: Boolean
        val _tmp_12: Int
        _tmp_12 = _stmt.getLong(_columnIndexOfVbusConnected).toInt()
        // Only 1 decodes as true, which matches the 1 or 0 that the insert and update adapters
        // write.
        _tmpVbusConnected = _tmp_12 == 1
        val _tmpVehiclePowerOn: Boolean
        val _tmp_13: Int
        _tmp_13 = _stmt.getLong(_columnIndexOfVehiclePowerOn).toInt()
        _tmpVehiclePowerOn = _tmp_13 == 1
        // The constructor covers the first 28 columns in table order, and the other four are
        // assigned below as properties.
        _item = DriverStatus(_tmpAccountServerId, _tmpAssetId, _tmpAvailableBreak,
            _tmpAvailableCycle, _tmpAvailableDrive, _tmpAvailableShift, _tmpEngineHours,
            _tmpEventTime, _tmpEventType, _tmpFuelLevel, _tmpGainTimeHowMuch,
            _tmpGainTimeHowMuchNextDay, _tmpGainTimeWhen, _tmpGainTimeWhich, _tmpGpsSource,
            _tmpHeading, _tmpLatitude, _tmpLongitude, _tmpLocation, _tmpMobileOSVersion,
            _tmpNextViolation, _tmpNextViolationTimestamp, _tmpOdometerKm, _tmpSoftwareVersion,
            _tmpSpeedKph, _tmpUserServerId, _tmpVbusConnected, _tmpVehiclePowerOn)
        val _tmpId: Long
        // _id is read with no null check and set on every returned status.
        _tmpId = _stmt.getLong(_columnIndexOfId)
        _item.id = _tmpId
        val _tmpServerId: Long?
        if (_stmt.isNull(_columnIndexOfServerId)) {
          _tmpServerId = null
        } else {
          _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
        }
        _item.serverId = _tmpServerId
        // lastChangedDate must convert to a non-null RDateTime or the load throws, even though it
        // is set after construction.
        val _tmpLastChangedDate: RDateTime
        val _tmp_14: Long?
        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
          _tmp_14 = null
        } else {
          _tmp_14 = _stmt.getLong(_columnIndexOfLastChangedDate)
        }
        val _tmp_14a: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_14)
        if (_tmp_14a == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        } else {
          _tmpLastChangedDate = _tmp_14a
        }
        _item.lastChangedDate = _tmpLastChangedDate
        val _tmpRestState: RestState?
        val _tmp_15: String?
        if (_stmt.isNull(_columnIndexOfRestState)) {
          _tmp_15 = null
        } else {
          _tmp_15 = _stmt.getText(_columnIndexOfRestState)
        }
        // restState stays null when the column is NULL or when the converter returns null.
        _tmpRestState = Converters.restStateFromString(_tmp_15)
        _item.restState = _tmpRestState
        // Rows are appended in query order, so the list stays newest first.
        _result.add(_item)
      }
      // Callers receive the DriverStatus objects only through the IModel interface.
      return _result
    } finally {
      _stmt.close()
    }
  }
}
