/*
 * Runs caller-supplied SQL in one of four fixed shapes chosen by kind, producing a DriverCalc
 * list, an AccountProperty list, an EldMalfunction list, or a Boolean. Each branch casts the
 * connection to SQLiteConnection, prepares sql, binds args from position 1, and binds the extra
 * argument starting at offset + 1. It then resolves its column indexes strictly, steps through the
 * rows, and closes the statement in finally. Argument types are known only at run time, so each
 * branch casts the list items and extraArg, and a value of the wrong type throws a cast exception
 * while binding.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.room.converters.Converters
import java.io.Serializable
import java.util.UUID

/**
 * Query body shared by several DAOs: binds [args] from index 1, then [extraArg] after [offset]
 * positions. [kind] selects which DAO query runs.
 */
public class ListArgsQuery(
  private val sql: String,
  private val args: List<*>,
  private val offset: Int,
  private val extraArg: Serializable?,
  private val dao: AbstractModelDao,
  private val kind: Int,
) : Function1<Any, Any?> {
  /**
   * Any kind other than 0, 1 or 2 falls through to the else branch, so an unexpected value runs
   * the Boolean query rather than failing.
   */
  override operator fun invoke(_connection: Any): Any? = when (kind) {
    0 -> {
      val connection = _connection as SQLiteConnection
      // kind 0 expects extraArg to be a list. A null or non-list value fails this cast before the
      // statement is prepared.
      val secondIds = extraArg as List<*>
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        // In the first group, each item must be a Number and is bound as a Long, so both Int and
        // Long ids work.
        for (_item in args) {
          _stmt.bindLong(_argIndex, (_item as Number).toLong())
          _argIndex++
        }
        // The second group starts at offset + 1, not where the first group stopped. Example: args
        // [7, 8] with offset 2 binds 7 and 8 at positions 1 and 2, then secondIds [9] at position
        // 3. An offset below args.size rebinds positions already used and replaces those values;
        // an offset above it leaves unbound parameters, which SQLite treats as NULL.
        _argIndex = offset + 1
        for (_item_1 in secondIds) {
          _stmt.bindLong(_argIndex, (_item_1 as Number).toLong())
          _argIndex++
        }
        // getColumnIndexOrThrow fails unless the query returns every DriverCalc column, so sql
        // must select all sixteen.
        val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _columnIndexOfDriverHistoryId: Int = getColumnIndexOrThrow(_stmt, "driverHistoryId")
        val _columnIndexOfCargo: Int = getColumnIndexOrThrow(_stmt, "cargo")
        val _columnIndexOfCycle: Int = getColumnIndexOrThrow(_stmt, "cycle")
        val _columnIndexOfExceptions: Int = getColumnIndexOrThrow(_stmt, "exceptions")
        val _columnIndexOfOperatingZone: Int = getColumnIndexOrThrow(_stmt, "operatingZone")
        val _columnIndexOfBreakResetTs: Int = getColumnIndexOrThrow(_stmt, "breakResetTimestamp")
        val _columnIndexOfCycleResetTs: Int = getColumnIndexOrThrow(_stmt, "cycleResetTimestamp")
        val _columnIndexOfShiftResetTs: Int = getColumnIndexOrThrow(_stmt, "shiftResetTimestamp")
        val _columnIndexOfViolations: Int = getColumnIndexOrThrow(_stmt, "violations")
        val _columnIndexOfCycleResetNo: Int = getColumnIndexOrThrow(_stmt, "cycleResetNo")
        val _columnIndexOfShiftResetNo: Int = getColumnIndexOrThrow(_stmt, "shiftResetNo")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        val _result: MutableList<Model?> = mutableListOf<Model?>()
        // Each row becomes one DriverCalc, read the same way as the single-row lookup by
        // driverHistoryId. cargo, cycle, operatingZone and lastChangedDate must convert to
        // non-null values, while the reset timestamps and restState may be null.
        while (_stmt.step()) {
          val _item_2: Model?
          val _tmpUserServerId: Long
          _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
          val _tmpDriverHistoryId: Long
          _tmpDriverHistoryId = _stmt.getLong(_columnIndexOfDriverHistoryId)
          val _tmpCargo: RCargo
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCargo)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCargo)
          }
          val _tmp_1: RCargo? = Converters.cargoFromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.model.RCargo', but it was NULL.")
          } else {
            _tmpCargo = _tmp_1
          }
          val _tmpCycle: RCycle
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCycle)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCycle)
          }
          val _tmp_3: RCycle? = Converters.cycleFromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
          } else {
            _tmpCycle = _tmp_3
          }
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfExceptions)
          val _tmpExceptions = Converters.hosExceptionsFromString(_tmp_4)
          val _tmpOperatingZone: ROperatingZone
          val _tmp_5: String
          _tmp_5 = _stmt.getText(_columnIndexOfOperatingZone)
          val _tmp_6: ROperatingZone? = Converters.operatingZoneFromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.model.ROperatingZone', but it was NULL.")
          } else {
            _tmpOperatingZone = _tmp_6
          }
          val _tmpBreakResetTs: KotlinxDateTime?
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfBreakResetTs)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfBreakResetTs)
          }
          _tmpBreakResetTs = Converters.dateTimeFromTimestamp(_tmp_7)
          val _tmpCycleResetTs: KotlinxDateTime?
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfCycleResetTs)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfCycleResetTs)
          }
          _tmpCycleResetTs = Converters.dateTimeFromTimestamp(_tmp_8)
          val _tmpShiftResetTs: KotlinxDateTime?
          val _tmp_9: Long?
          if (_stmt.isNull(_columnIndexOfShiftResetTs)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfShiftResetTs)
          }
          _tmpShiftResetTs = Converters.dateTimeFromTimestamp(_tmp_9)
          val _tmp_10: String
          _tmp_10 = _stmt.getText(_columnIndexOfViolations)
          val _tmpViolations = Converters.driverViolationListFromString(_tmp_10)
          val _tmpCycleResetNo: Int
          // Both counters are narrowed from Long with toInt, keeping only the low 32 bits.
          _tmpCycleResetNo = (_stmt.getLong(_columnIndexOfCycleResetNo)).toInt()
          val _tmpShiftResetNo: Int
          _tmpShiftResetNo = (_stmt.getLong(_columnIndexOfShiftResetNo)).toInt()
          _item_2 = DriverCalc(_tmpUserServerId, _tmpDriverHistoryId, _tmpCargo, _tmpCycle,
              _tmpExceptions, _tmpOperatingZone, _tmpBreakResetTs, _tmpCycleResetTs, _tmpShiftResetTs,
              _tmpViolations, _tmpCycleResetNo, _tmpShiftResetNo)
          // Inherited fields are set after construction. _id is read without a NULL check, and a
          // NULL serverId is kept as null.
          _item_2.id = _stmt.getLong(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _item_2.serverId = null
          } else {
            _item_2.serverId = _stmt.getLong(_columnIndexOfServerId)
          }
          val _tmpLastChangedDate: KotlinxDateTime
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfLastChangedDate)
          }
          val _tmp_12: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_11)
          if (_tmp_12 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          } else {
            _tmpLastChangedDate = _tmp_12
          }
          _item_2.lastChangedDate = _tmpLastChangedDate
          val _tmp_13: String?
          if (_stmt.isNull(_columnIndexOfRestState)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getText(_columnIndexOfRestState)
          }
          _item_2.restState = Converters.restStateFromString(_tmp_13)
          _result.add(_item_2)
        }
        _result
      } finally {
        _stmt.close()
      }
    }

    1 -> {
      val connection = _connection as SQLiteConnection
      // kind 1 expects extraArg to be a list of strings, bound after the text group in args.
      val secondNames = extraArg as List<*>
      val _stmt_1: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex_1: Int = 1
        for (_item_3 in args) {
          // Items are cast to String and bound as text. A non-String item throws
          // ClassCastException at its position, after earlier positions are already bound.
          _stmt_1.bindText(_argIndex_1, _item_3 as String)
          _argIndex_1++
        }
        _argIndex_1 = offset + 1
        for (_item_4 in secondNames) {
          _stmt_1.bindText(_argIndex_1, _item_4 as String)
          _argIndex_1++
        }
        // The query must return all six AccountProperty columns, or the lookup throws before any
        // row is read.
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt_1, "name")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt_1, "value")
        val _columnIndexOfId_1: Int = getColumnIndexOrThrow(_stmt_1, "_id")
        val _columnIndexOfServerId_1: Int = getColumnIndexOrThrow(_stmt_1, "serverId")
        val _columnIndexOfLastChangedDate_1: Int = getColumnIndexOrThrow(_stmt_1, "lastChangedDate")
        val _columnIndexOfRestState_1: Int = getColumnIndexOrThrow(_stmt_1, "restState")
        val _result_1: MutableList<AccountProperty?> = mutableListOf<AccountProperty?>()
        while (_stmt_1.step()) {
          val _item_5: AccountProperty
          // AccountProperty is built empty and filled property by property. name is read as text
          // without a NULL check, while a NULL value is kept as null.
          _item_5 = AccountProperty()
          _item_5.name = _stmt_1.getText(_columnIndexOfName)
          if (_stmt_1.isNull(_columnIndexOfValue)) {
            _item_5.value = null
          } else {
            _item_5.value = _stmt_1.getText(_columnIndexOfValue)
          }
          _item_5.id = _stmt_1.getLong(_columnIndexOfId_1)
          if (_stmt_1.isNull(_columnIndexOfServerId_1)) {
            _item_5.serverId = null
          } else {
            _item_5.serverId = _stmt_1.getLong(_columnIndexOfServerId_1)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime
          val _tmp_14: Long?
          if (_stmt_1.isNull(_columnIndexOfLastChangedDate_1)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt_1.getLong(_columnIndexOfLastChangedDate_1)
          }
          val _tmp_15: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_14)
          // As with the other models, lastChangedDate must convert to non-null or the read aborts
          // with an error.
          if (_tmp_15 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          } else {
            _tmpLastChangedDate_1 = _tmp_15
          }
          _item_5.lastChangedDate = _tmpLastChangedDate_1
          val _tmp_16: String?
          if (_stmt_1.isNull(_columnIndexOfRestState_1)) {
            _tmp_16 = null
          } else {
            _tmp_16 = _stmt_1.getText(_columnIndexOfRestState_1)
          }
          _item_5.restState = Converters.restStateFromString(_tmp_16)
          _result_1.add(_item_5)
        }
        _result_1
      } finally {
        _stmt_1.close()
      }
    }

    2 -> {
      val connection = _connection as SQLiteConnection
      // kind 2 takes extraArg as a single nullable Long. A null binds SQL NULL at offset + 1 and
      // any other value binds that Long, so exactly one parameter follows the text group.
      val lastArg = extraArg as Long?
      val _stmt_2: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex_2: Int = 1
        for (_item_6 in args) {
          _stmt_2.bindText(_argIndex_2, _item_6 as String)
          _argIndex_2++
        }
        _argIndex_2 = offset + 1
        if (lastArg == null) {
          _stmt_2.bindNull(_argIndex_2)
        } else {
          _stmt_2.bindLong(_argIndex_2, lastArg)
        }
        // All twelve EldMalfunction columns must be present in the result, or the lookup throws
        // before stepping.
        val _columnIndexOfBeginTs: Int = getColumnIndexOrThrow(_stmt_2, "beginTimestamp")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt_2, "description")
        val _columnIndexOfDriverHistoryUUID: Int = getColumnIndexOrThrow(_stmt_2, "driverHistoryUUID")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt_2, "eventType")
        val _columnIndexOfEndTs: Int = getColumnIndexOrThrow(_stmt_2, "endTimestamp")
        val _columnIndexOfUserServerId_1: Int = getColumnIndexOrThrow(_stmt_2, "userServerId")
        val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt_2, "vehicleAssetId")
        val _columnIndexOfId_2: Int = getColumnIndexOrThrow(_stmt_2, "_id")
        val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt_2, "versionNum")
        val _columnIndexOfServerId_2: Int = getColumnIndexOrThrow(_stmt_2, "serverId")
        val _columnIndexOfLastChangedDate_2: Int = getColumnIndexOrThrow(_stmt_2, "lastChangedDate")
        val _columnIndexOfRestState_2: Int = getColumnIndexOrThrow(_stmt_2, "restState")
        val _result_2: MutableList<Model?> = mutableListOf<Model?>()
        while (_stmt_2.step()) {
          val _item_7: Model?
          val _tmpBeginTs: KotlinxDateTime
          val _tmp_17: Long?
          if (_stmt_2.isNull(_columnIndexOfBeginTs)) {
            _tmp_17 = null
          } else {
            _tmp_17 = _stmt_2.getLong(_columnIndexOfBeginTs)
          }
          // beginTimestamp is required: a NULL cell that converts to null aborts the read.
          val _tmp_18: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_17)
          if (_tmp_18 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          } else {
            _tmpBeginTs = _tmp_18
          }
          val _tmpDescription: String
          // description is read as text with no NULL check.
          _tmpDescription = _stmt_2.getText(_columnIndexOfDescription)
          val _tmpDriverHistoryUUID: UUID?
          val _tmp_19: String?
          if (_stmt_2.isNull(_columnIndexOfDriverHistoryUUID)) {
            _tmp_19 = null
          } else {
            _tmp_19 = _stmt_2.getText(_columnIndexOfDriverHistoryUUID)
          }
          // driverHistoryUUID is optional; a NULL cell passes null to uuidFromString, and its
          // result is stored as is.
          _tmpDriverHistoryUUID = Converters.uuidFromString(_tmp_19)
          val _tmpEventType: REventType
          val _tmp_20: String
          _tmp_20 = _stmt_2.getText(_columnIndexOfEventType)
          // The event type text is mapped with REventType.getEventTypeFrom. Text it cannot map
          // gives null, which aborts the read with an error.
          val _tmp_21: REventType? = REventType.getEventTypeFrom(_tmp_20)
          if (_tmp_21 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_21
          }
          val _tmpEndTs: KotlinxDateTime?
          val _tmp_22: Long?
          if (_stmt_2.isNull(_columnIndexOfEndTs)) {
            _tmp_22 = null
          } else {
            _tmp_22 = _stmt_2.getLong(_columnIndexOfEndTs)
          }
          // endTimestamp and vehicleAssetId are optional and keep NULL as null.
          _tmpEndTs = Converters.dateTimeFromTimestamp(_tmp_22)
          val _tmpUserServerId_1: Long
          _tmpUserServerId_1 = _stmt_2.getLong(_columnIndexOfUserServerId_1)
          val _tmpVehicleAssetId: Long?
          if (_stmt_2.isNull(_columnIndexOfVehicleAssetId)) {
            _tmpVehicleAssetId = null
          } else {
            _tmpVehicleAssetId = _stmt_2.getLong(_columnIndexOfVehicleAssetId)
          }
          // The constructor takes seven values. _id, versionNum, serverId, lastChangedDate and
          // restState are set afterwards, and versionNum, like _id, is read without a NULL check.
          _item_7 = EldMalfunction(_tmpBeginTs, _tmpDescription, _tmpDriverHistoryUUID, _tmpEventType,
              _tmpEndTs, _tmpUserServerId_1, _tmpVehicleAssetId)
          _item_7.id = _stmt_2.getLong(_columnIndexOfId_2)
          _item_7.versionNum = _stmt_2.getLong(_columnIndexOfVersionNum)
          if (_stmt_2.isNull(_columnIndexOfServerId_2)) {
            _item_7.serverId = null
          } else {
            _item_7.serverId = _stmt_2.getLong(_columnIndexOfServerId_2)
          }
          val _tmpLastChangedDate_2: KotlinxDateTime
          val _tmp_23: Long?
          if (_stmt_2.isNull(_columnIndexOfLastChangedDate_2)) {
            _tmp_23 = null
          } else {
            _tmp_23 = _stmt_2.getLong(_columnIndexOfLastChangedDate_2)
          }
          val _tmp_24: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_23)
          if (_tmp_24 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          } else {
            _tmpLastChangedDate_2 = _tmp_24
          }
          _item_7.lastChangedDate = _tmpLastChangedDate_2
          val _tmp_25: String?
          if (_stmt_2.isNull(_columnIndexOfRestState_2)) {
            _tmp_25 = null
          } else {
            _tmp_25 = _stmt_2.getText(_columnIndexOfRestState_2)
          }
          _item_7.restState = Converters.restStateFromString(_tmp_25)
          _result_2.add(_item_7)
        }
        _result_2
      } finally {
        _stmt_2.close()
      }
    }

    else -> {
      val connection = _connection as SQLiteConnection
      val _stmt_3: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex_3: Int = 1
        for (_item_8 in args) {
          _stmt_3.bindText(_argIndex_3, _item_8 as String)
          _argIndex_3++
        }
        // The else branch binds extraArg directly as a Long. A null or non-Long value fails the
        // cast here, after the text arguments are bound but before any step.
        _stmt_3.bindLong(offset + 1, extraArg as Long)
        val _result_3: Boolean
        // Only column 0 of the first row is read and narrowed with toInt, and the result is true
        // only when that equals 1. Examples: 1 gives true, 0 or 2 give false, no rows gives false,
        // and a stored 4294967297 narrows to 1 and gives true.
        if (_stmt_3.step()) {
          val _tmp_26: Int
          _tmp_26 = (_stmt_3.getLong(0)).toInt()
          _result_3 = _tmp_26 == 1
        } else {
          _result_3 = false
        }
        _result_3
      } finally {
        // Closing in finally releases the statement on every path, including a failed cast or a
        // step error.
        _stmt_3.close()
      }
    }
  }
}
