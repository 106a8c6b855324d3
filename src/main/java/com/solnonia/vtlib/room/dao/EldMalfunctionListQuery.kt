/*
 * Loads malfunction rows through one prepared statement and maps each row into an EldMalfunction.
 * Arguments bind in a fixed order: the names, then vehicleAssetId and eventType, then the src ids,
 * then lastId, with each position computed from namesSize and srcSize. Each row goes through the
 * Converters helpers for timestamps, UUIDs and rest state. A row lacking a begin timestamp, an
 * event type or a last-changed date aborts the whole read with an error, and the statement is
 * closed on every exit path.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.EldMalfunction

import java.util.UUID


/**
 * namesSize and srcSize must equal names.size and src.size; if either differs, the bindings after
 * that list land on the wrong placeholders.
 */
class EldMalfunctionListQuery(
  private val sql: String,
  private val names: List<String>,
  private val namesSize: Int,
  private val vehicleAssetId: Long,
  private val eventType: String,
  private val src: List<Long>,
  private val srcSize: Int,
  private val lastId: Long,
  private val this_: EldMalfunctionDao_Impl,
) : Function1<SQLiteConnection, List<EldMalfunction>> {
  override fun invoke(_connection: SQLiteConnection): List<EldMalfunction> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      names.forEach { _item: String ->
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _argIndex = 1 + namesSize
      _stmt.bindLong(_argIndex, vehicleAssetId)
      _argIndex = 2 + namesSize
      _stmt.bindText(_argIndex, eventType)
      _argIndex = 3 + namesSize
      src.forEach { _item: Long ->
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // With 2 names and 3 src ids, names bind to 1 and 2, vehicleAssetId to 3, eventType to 4,
      // src to 5, 6 and 7, and lastId to 3 + 2 + 3 = 8.
      _argIndex = 3 + namesSize + srcSize
      _stmt.bindLong(_argIndex, lastId)
      // Column positions are looked up by name once, before the loop, so a missing column throws
      // here before any row is read.
      val _columnIndexOfBeginTimestamp: Int = getColumnIndexOrThrow(_stmt, "beginTimestamp")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfDriverHistoryUUID: Int = getColumnIndexOrThrow(_stmt, "driverHistoryUUID")
      val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
      val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "endTimestamp")
      val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
      val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
      val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
      val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
      val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
      val _result: MutableList<EldMalfunction> = mutableListOf<EldMalfunction>()
      while (_stmt.step()) {
        val _tmpBeginTimestamp: Long?
        if (_stmt.isNull(_columnIndexOfBeginTimestamp)) {
          _tmpBeginTimestamp = null
        } else {
          _tmpBeginTimestamp = _stmt.getLong(_columnIndexOfBeginTimestamp)
        }
        // A null begin timestamp, or one the converter turns into null, stops the read with an
        // error, so no partial list is returned.
        val _tmp: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
        if (_tmp == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        }
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpDriverHistoryUUID: UUID?
        val _tmpDriverHistoryUUID_: String?
        if (_stmt.isNull(_columnIndexOfDriverHistoryUUID)) {
          _tmpDriverHistoryUUID_ = null
        } else {
          _tmpDriverHistoryUUID_ = _stmt.getText(_columnIndexOfDriverHistoryUUID)
        }
        _tmpDriverHistoryUUID = Converters.uuidFromString(_tmpDriverHistoryUUID_)
        val _tmpEventType: REventType?
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfEventType)
        // A null result from eventTypeFrom also ends the read with an error.
        _tmpEventType = _tmp_1.eventTypeFrom
        if (_tmpEventType == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
        }
        val _tmpEndTimestamp: KotlinxDateTime?
        val _tmpEndTimestamp_: Long?
        if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
          _tmpEndTimestamp_ = null
        } else {
          _tmpEndTimestamp_ = _stmt.getLong(_columnIndexOfEndTimestamp)
        }
        // Unlike the begin timestamp, the end timestamp may stay null.
        _tmpEndTimestamp = Converters.dateTimeFromTimestamp(_tmpEndTimestamp_)
        val _tmpUserServerId: Long
        // userServerId is read without a null check.
        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
        val _tmpVehicleAssetId: Long?
        if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
          _tmpVehicleAssetId = null
        } else {
          _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
        }
        val _item_1: EldMalfunction = EldMalfunction(_tmp, _tmpDescription, _tmpDriverHistoryUUID,
            _tmpEventType, _tmpEndTimestamp, _tmpUserServerId, _tmpVehicleAssetId)
        // The identity and sync fields are not constructor parameters, so they are set after
        // construction; serverId keeps a database null as null.
        _item_1.id = _stmt.getLong(_columnIndexOfId)
        _item_1.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
        _item_1.serverId = if (_stmt.isNull(_columnIndexOfServerId)) null else _stmt.getLong(_columnIndexOfServerId)
        val _tmpLastChangedDate: KotlinxDateTime?
        val _tmpLastChangedDate_: Long?
        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
          _tmpLastChangedDate_ = null
        } else {
          _tmpLastChangedDate_ = _stmt.getLong(_columnIndexOfLastChangedDate)
        }
        _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmpLastChangedDate_)
        // lastChangedDate is required in the same way as beginTimestamp and raises the same error
        // when null.
        if (_tmpLastChangedDate == null) {
          error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        }
        _item_1.lastChangedDate = _tmpLastChangedDate
        // restState is passed on as nullable text, and the converter decides what a null becomes.
        _item_1.restState = Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState))
        _result.add(_item_1)
      }
      return _result
    } finally {
      // This runs whether the loop finishes or a conversion error is thrown.
      _stmt.close()
    }
  }
}
