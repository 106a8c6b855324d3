/*
 * Reads the newest unconfirmed data transfer records for one vehicle on the caller's connection
 * and maps each row into an EldMalfunction. The query filters on the eventType
 * 'UnconfirmedDataTransfer' and on vehicleAssetId, skips rows marked 'DELETING', orders by
 * beginTimestamp descending and caps the result at 3, so the list holds 0 to 3 items, newest
 * first. Rows go through the Converters helpers, and a missing begin timestamp, event type or
 * last-changed date ends the call with an error.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.EldMalfunction

import java.util.UUID


/**
 * The caller supplies the connection, so any choice of transaction or thread is made outside this
 * function.
 */
fun EldMalfunctionDao_Impl.runUnconfirmedTransferQuery(vehicleAssetId: Long, _connection: SQLiteConnection): List<EldMalfunction> {
  // In SQL, restState != 'DELETING' is not true for a NULL restState, so rows with a null rest
  // state are excluded as well.
  val _sql: String = "\n        SELECT * FROM EldMalfunction \n        WHERE eventType = ? \n        AND vehicleAssetId = ? \n        AND restState != 'DELETING'\n        ORDER BY beginTimestamp DESC \n        LIMIT ?\n    "
  // use closes the statement when the block ends, including when a conversion error is thrown; the
  // list built inside is the returned value.
  return _connection.prepare(_sql).use { _stmt ->
    var _argIndex: Int = 1
    _stmt.bindText(_argIndex, "UnconfirmedDataTransfer")
    _argIndex = 2
    _stmt.bindLong(_argIndex, vehicleAssetId)
    _argIndex = 3
    // The row cap is bound as a parameter rather than written into the SQL, and here it is always
    // 3.
    _stmt.bindLong(_argIndex, 3.toLong())
    // Each column of the SELECT * is resolved by name up front, so column order does not matter,
    // but a renamed column throws before any row is read.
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
      // A row whose begin timestamp is null, or converts to null, aborts the whole call.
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
      // A null from eventTypeFrom also aborts the call, even though the query has already filtered
      // on the event type text.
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
      // The end timestamp stays optional.
      _tmpEndTimestamp = Converters.dateTimeFromTimestamp(_tmpEndTimestamp_)
      val _tmpUserServerId: Long
      _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
      val _tmpVehicleAssetId: Long?
      if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
        _tmpVehicleAssetId = null
      } else {
        _tmpVehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
      }
      val _item: EldMalfunction = EldMalfunction(_tmp, _tmpDescription, _tmpDriverHistoryUUID,
          _tmpEventType, _tmpEndTimestamp, _tmpUserServerId, _tmpVehicleAssetId)
      // id, versionNum, serverId, lastChangedDate and restState are set after construction;
      // serverId keeps a database null as null.
      _item.id = _stmt.getLong(_columnIndexOfId)
      _item.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
      _item.serverId = if (_stmt.isNull(_columnIndexOfServerId)) null else _stmt.getLong(_columnIndexOfServerId)
      val _tmpLastChangedDate: KotlinxDateTime?
      val _tmpLastChangedDate_: Long?
      if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
        _tmpLastChangedDate_ = null
      } else {
        _tmpLastChangedDate_ = _stmt.getLong(_columnIndexOfLastChangedDate)
      }
      _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmpLastChangedDate_)
      // lastChangedDate is mandatory and fails in the same way as beginTimestamp.
      if (_tmpLastChangedDate == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _item.lastChangedDate = _tmpLastChangedDate
      _item.restState = Converters.restStateFromString(if (_stmt.isNull(_columnIndexOfRestState)) null else _stmt.getText(_columnIndexOfRestState))
      _result.add(_item)
    }
    // The ORDER BY makes rows arrive newest first, and the list keeps that order.
    _result
  }
}
