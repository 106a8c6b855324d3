package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.InvalidationTracker
import io.reactivex.rxjava3.core.Observable
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

import java.util.UUID

import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EldMalfunctionDao_Impl(
  __db: AppDatabase,
) : EldMalfunctionDao(__db, EldMalfunction::class.java, 1) {
  private val __db: AppDatabase

  private val __insertAdapterOfEldMalfunction: EntityInsertAdapter<EldMalfunction>

  private val __insertAdapterOfEldMalfunction_1: EntityInsertAdapter<EldMalfunction>

  private val __deleteAdapterOfEldMalfunction: EntityDeleteOrUpdateAdapter<EldMalfunction>

  private val __updateAdapterOfEldMalfunction: DeviceManagerConnectionStatusUpdateAdapter

  private val __converters: Converters = Converters()

  init {
    this.__db = __db
    this.__insertAdapterOfEldMalfunction = object : EntityInsertAdapter<EldMalfunction>() {
      protected override fun createQuery(): String =
          "INSERT INTO `EldMalfunction` (`beginTimestamp`,`description`,`driverHistoryUUID`,`eventType`,`endTimestamp`,`userServerId`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EldMalfunction) {
        Converters.dateTimeToTimestamp(entity.beginTimestamp)?.let{ value ->
          statement.bindLong(1, value)
        } ?: run {
          statement.bindNull(1)
        }
        statement.bindText(2, entity.description)
        val _driverHistoryUUIDConverterOutput: String? = Converters.uuidToString(entity.driverHistoryUUID)
        if (_driverHistoryUUIDConverterOutput == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _driverHistoryUUIDConverterOutput)
        }
        val _tmpEnum: String? = entity.eventType?.strName
        if (_tmpEnum == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEnum)
        }
        Converters.dateTimeToTimestamp(entity.endTimestamp)?.let{ value ->
          statement.bindLong(5, value)
        } ?: run {
          statement.bindNull(5)
        }
        statement.bindLong(6, entity.userServerId)
        val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
        if (_tmpVehicleAssetId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpVehicleAssetId)
        }
        statement.bindLong(8, entity.id)
        statement.bindLong(9, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpServerId)
        }
        Converters.dateTimeToTimestamp(entity.lastChangedDate)?.let{ value ->
          statement.bindLong(11, value)
        } ?: run {
          statement.bindNull(11)
        }
        val _restStateConverterOutput: String? = Converters.restStateToString(entity.restState)
        if (_restStateConverterOutput == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _restStateConverterOutput)
        }
      }
    }
    this.__insertAdapterOfEldMalfunction_1 = object : EntityInsertAdapter<EldMalfunction>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `EldMalfunction` (`beginTimestamp`,`description`,`driverHistoryUUID`,`eventType`,`endTimestamp`,`userServerId`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EldMalfunction) {
        Converters.dateTimeToTimestamp(entity.beginTimestamp)?.let{ value ->
          statement.bindLong(1, value)
        } ?: run {
          statement.bindNull(1)
        }
        statement.bindText(2, entity.description)
        val _driverHistoryUUIDConverterOutput: String? = Converters.uuidToString(entity.driverHistoryUUID)
        if (_driverHistoryUUIDConverterOutput == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _driverHistoryUUIDConverterOutput)
        }
        val _tmpEnum: String? = entity.eventType?.strName
        if (_tmpEnum == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEnum)
        }
        Converters.dateTimeToTimestamp(entity.endTimestamp)?.let{ value ->
          statement.bindLong(5, value)
        } ?: run {
          statement.bindNull(5)
        }
        statement.bindLong(6, entity.userServerId)
        val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
        if (_tmpVehicleAssetId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpVehicleAssetId)
        }
        statement.bindLong(8, entity.id)
        statement.bindLong(9, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpServerId)
        }
        Converters.dateTimeToTimestamp(entity.lastChangedDate)?.let{ value ->
          statement.bindLong(11, value)
        } ?: run {
          statement.bindNull(11)
        }
        val _restStateConverterOutput: String? = Converters.restStateToString(entity.restState)
        if (_restStateConverterOutput == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _restStateConverterOutput)
        }
      }
    }
    this.__deleteAdapterOfEldMalfunction = object : EntityDeleteOrUpdateAdapter<EldMalfunction>() {
      protected override fun createQuery(): String =
          "DELETE FROM `EldMalfunction` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EldMalfunction) {
        statement.bindLong(1, entity.id)
      }
    }
    // The table's update as the shared adapter writes it (by `_id`, the table's key)
    this.__updateAdapterOfEldMalfunction = DeviceManagerConnectionStatusUpdateAdapter(this, 18)
  }

  override fun _insert(obj: EldMalfunction): Long = performBlocking(__db, false, true) FunctionBody@{ _connection ->
    __insertAdapterOfEldMalfunction.insertAndReturnId(_connection, obj)
  }

  override fun _insert(objects: List<EldMalfunction>): List<Long> = performBlocking(__db, false, true) FunctionBody@{ _connection ->
    var _result: LongArray = __insertAdapterOfEldMalfunction.insertAndReturnIdsArray(_connection, objects)
    return@FunctionBody _result.asList()
  }

  override fun _insertWithReplaceOnConflict(obj: EldMalfunction): Long = performBlocking(__db, false, true) FunctionBody@{ _connection ->
    __insertAdapterOfEldMalfunction_1.insertAndReturnId(_connection, obj)
  }

  override fun `_delete`(obj: EldMalfunction): Int = performBlocking(__db, false, true) FunctionBody@{ _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfEldMalfunction.handle(_connection, obj)
    return@FunctionBody _result
  }

  override fun _update(obj: EldMalfunction): Int = performBlocking(__db, false, true) FunctionBody@{ _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfEldMalfunction.handle(_connection, obj)
    return@FunctionBody _result.toInt()
  }

  override fun _update(objects: List<EldMalfunction>): Int = performBlocking(__db, false, true) FunctionBody@{ _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfEldMalfunction.handleMultiple(_connection, objects).toInt()
    return@FunctionBody _result
  }

  override fun getViaQuery(query: SupportSQLiteQuery): List<EldMalfunction> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) FunctionBody@{ _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<EldMalfunction> = mutableListOf()
        while (_stmt.step()) {
          val _item: EldMalfunction
          _item = __entityStatementConverter_comSolnoniaVtlibModelImplEldMalfunction(_stmt)
          _result.add(_item)
        }
        return@FunctionBody _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) FunctionBody@{ _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        return@FunctionBody _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) FunctionBody@{ _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long?> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long?
          if (_stmt.isNull(0)) {
            _item = null
          } else {
            _item = _stmt.getLong(0)
          }
          _result.add(_item)
        }
        return@FunctionBody _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  override fun getLastByEventType(vehicleAssetId: Long, eventType: String): EldMalfunction? {
    val _sql: String = "SELECT * FROM EldMalfunction WHERE vehicleAssetId = ? AND eventType = ? AND restState != 'DELETING' ORDER BY beginTimestamp DESC LIMIT 1"
    return performBlocking(__db, true, false) FunctionBody@{ _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, vehicleAssetId)
        _argIndex = 2
        _stmt.bindText(_argIndex, eventType)
        val _result: EldMalfunction?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comSolnoniaVtlibModelImplEldMalfunction(_stmt)
        } else {
          _result = null
        }
        return@FunctionBody _result
      } finally {
        _stmt.close()
      }
    }
  }

  private fun inList(size: Int): String = StringBuilder().also { appendPlaceholders(it, size) }.toString()

  override fun getActiveMalfunctions(types: List<String>, vehicleAssetId: Long?): List<EldMalfunction> =
    getViaQuery(SimpleSQLiteQuery(
      "SELECT * FROM EldMalfunction WHERE eventType IN (${inList(types.size)}) AND vehicleAssetId = ? " +
        "AND restState != 'DELETING' AND endTimestamp IS NULL ORDER BY beginTimestamp DESC",
      (types + vehicleAssetId).toTypedArray()))

  override fun getAnyMalfunctions(types: List<String>, vehicleAssetId: Long): List<EldMalfunction> =
    getActiveMalfunctions(types, vehicleAssetId)

  override fun getAllActiveMalfunctionsObservable(eventTypes: List<String>, vehicleAssetIds: List<Long>, today: Long): Observable<List<EldMalfunction>> =
    observe(SimpleSQLiteQuery(
      "SELECT * FROM EldMalfunction WHERE eventType IN (${inList(eventTypes.size)}) AND vehicleAssetId IN (${inList(vehicleAssetIds.size)}) " +
        "AND beginTimestamp <= ? AND restState != 'DELETING' AND endTimestamp IS NULL ORDER BY beginTimestamp DESC",
      (eventTypes + vehicleAssetIds + today).toTypedArray()))

  override fun getAllActiveDiagnosticsObservable(eventTypes: List<String>, userServerId: Long, unidentifiedEventType: String, vehicleAssetIds: List<Long>, today: Long): Observable<List<EldMalfunction>> =
    observe(SimpleSQLiteQuery(
      "SELECT * FROM EldMalfunction WHERE eventType IN (${inList(eventTypes.size)}) AND (userServerId = ? OR eventType = ?) " +
        "AND vehicleAssetId IN (${inList(vehicleAssetIds.size)}) AND beginTimestamp <= ? AND restState != 'DELETING' " +
        "AND endTimestamp IS NULL ORDER BY beginTimestamp DESC",
      (eventTypes + userServerId + unidentifiedEventType + vehicleAssetIds + today).toTypedArray()))

  /** Emits the query's rows now and again each time the EldMalfunction table changes. */
  private fun observe(query: SimpleSQLiteQuery): Observable<List<EldMalfunction>> = Observable.create { emitter ->
    val observer = object : InvalidationTracker.Observer(arrayOf("EldMalfunction")) {
      override fun onInvalidated(tables: Set<String>) {
        emitter.onNext(getViaQuery(query))
      }
    }
    __db.invalidationTracker.addObserver(observer)
    emitter.setCancellable { __db.invalidationTracker.removeObserver(observer) }
    emitter.onNext(getViaQuery(query))
  }

  override fun hasEldMalfunctions(userServerId: Long, vehicleAssetId: Long, eventTypes: List<String>): Boolean {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n        SELECT COUNT(*) > 0 FROM EldMalfunction \n        WHERE userServerId = ? \n        AND vehicleAssetId = ? \n        AND restState != 'DELETING'\n        AND eventType IN (")
    val _inputSize: Int = eventTypes.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        AND endTimestamp IS NULL")
    _stringBuilder.append("\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) FunctionBody@{ _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userServerId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, vehicleAssetId)
        _argIndex = 3
        for (_item: String in eventTypes) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        return@FunctionBody _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    super@EldMalfunctionDao_Impl.deleteBatchByServerIds(serverIds)
  }

  override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
    super@EldMalfunctionDao_Impl.deleteByUserServerId(userServerId)
  }

  override fun update(obj: EldMalfunction, flag: Boolean, otherFlag: Boolean): Int = performBlocking(__db, false, true) { _ ->
    super@EldMalfunctionDao_Impl.update(obj, flag, otherFlag)
  }

  override fun update(obj: EldMalfunction): Int = performBlocking(__db, false, true) { _ ->
    super@EldMalfunctionDao_Impl.update(obj, false, false)
  }

  override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    super@EldMalfunctionDao_Impl.updateRestState(id, restState)
  }

  override fun hasActiveMalfunction(eventType: String, vehicleAssetId: Long): Boolean =
    performBlocking(__db, true, false, EldMalfunctionOpenExists(eventType, vehicleAssetId, this))

  override fun getAllEldMalfunction(vehicleAssetId: Long, eventType: String, beginAtOrBefore: Long, endAfter: Long): List<EldMalfunction> =
    performBlocking(__db, true, false, EldMalfunctionActiveAt(vehicleAssetId, eventType, beginAtOrBefore, endAfter, this))

  override fun getAllBetweenLD(vehicleAssetId: Long, beginTimestampFrom: Long, beginTimestampTo: Long): LiveData<List<EldMalfunction>> =
    __db.invalidationTracker.createLiveData(arrayOf("EldMalfunction"), false,
      EldMalfunctionByVehicleAndTimeRange(vehicleAssetId, beginTimestampFrom, beginTimestampTo, this))

  override fun setMalfunctionStatusToClearedOrSuperseded(vehicleAssetId: String, driverHistoryUUID: String, endTimestamp: Long): Int {
    val _sql: String = "UPDATE EldMalfunction SET endTimestamp = ?, restState = 'DIRTY' WHERE vehicleAssetId = ? AND driverHistoryUUID = ? AND endTimestamp IS NULL AND restState != 'DELETING'"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, endTimestamp)
        _stmt.bindText(2, vehicleAssetId)
        _stmt.bindText(3, driverHistoryUUID)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  override fun getDiagnosticsLiveData(vehicleAssetId: Long, userServerId: Long): LiveData<List<EldMalfunction>> =
    __openEventsLiveData("SELECT * FROM EldMalfunction WHERE eventType IN ('DiagPower', 'DiagSync', 'DiagMissing', 'DiagTransfer', 'DiagUnidentified', 'DiagOther') AND (userServerId == ? OR eventType == 'DiagUnidentified') AND vehicleAssetId == ? AND restState != 'DELETING' AND endTimestamp IS NULL ORDER BY beginTimestamp DESC",
      userServerId, vehicleAssetId)

  override fun getMalfunctionsLiveData(vehicleAssetId: Long, userServerId: Long): LiveData<List<EldMalfunction>> =
    __openEventsLiveData("SELECT * FROM EldMalfunction WHERE eventType IN ('MalPower', 'MalSync', 'MalTime', 'MalPos', 'MalRecord', 'MalTransfer', 'MalOther') AND userServerId == ? AND vehicleAssetId == ? AND restState != 'DELETING' AND endTimestamp IS NULL ORDER BY beginTimestamp DESC",
      userServerId, vehicleAssetId)

  override fun getDataDiagnosticsLiveData(vehicleAssetId: Long, userServerId: Long): LiveData<List<EldMalfunction>> =
    __openEventsLiveData("SELECT * FROM EldMalfunction WHERE eventType IN ('DiagPower', 'DiagSync', 'DiagMissing', 'DiagTransfer', 'DiagUnidentified', 'DiagOther', 'MalPower', 'MalSync', 'MalTime', 'MalPos', 'MalRecord', 'MalTransfer', 'MalOther') AND (userServerId == ? OR eventType == 'DiagUnidentified') AND vehicleAssetId == ? AND restState != 'DELETING' AND endTimestamp IS NULL ORDER BY beginTimestamp DESC",
      userServerId, vehicleAssetId)

  /** The three open-event lists above: their SQL binds userServerId first, then vehicleAssetId. */
  private fun __openEventsLiveData(_sql: String, userServerId: Long, vehicleAssetId: Long): LiveData<List<EldMalfunction>> =
    __db.invalidationTracker.createLiveData(arrayOf("EldMalfunction"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, userServerId)
        _stmt.bindLong(2, vehicleAssetId)
        val _result: MutableList<EldMalfunction> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplEldMalfunction(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }

  private fun __entityStatementConverter_comSolnoniaVtlibModelImplEldMalfunction(statement: SQLiteStatement): EldMalfunction {
    val _columnIndexOfBeginTimestamp: Int = getColumnIndex(statement, "beginTimestamp")
    val _columnIndexOfDescription: Int = getColumnIndex(statement, "description")
    val _columnIndexOfDriverHistoryUUID: Int = getColumnIndex(statement, "driverHistoryUUID")
    val _columnIndexOfEventType: Int = getColumnIndex(statement, "eventType")
    val _columnIndexOfEndTimestamp: Int = getColumnIndex(statement, "endTimestamp")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfVehicleAssetId: Int = getColumnIndex(statement, "vehicleAssetId")
    val _columnIndexOfLocalId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _result: EldMalfunction
    if (_columnIndexOfBeginTimestamp == -1) {
      error("Missing column 'beginTimestamp' for a NON-NULL value, column not found in result.")
    }
    val _tmpBeginTimestamp: Long?
    if (statement.isNull(_columnIndexOfBeginTimestamp)) {
      _tmpBeginTimestamp = null
    } else {
      _tmpBeginTimestamp = statement.getLong(_columnIndexOfBeginTimestamp)
    }
    val _tmp: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
    if (_tmp == null) {
      error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
    } else {
      if (_columnIndexOfDescription == -1) {
        error("Missing column 'description' for a NON-NULL value, column not found in result.")
      }
      val _tmpDescription: String
      _tmpDescription = statement.getText(_columnIndexOfDescription)
      val _tmpDriverHistoryUUID: UUID?
      if (_columnIndexOfDriverHistoryUUID == -1) {
        _tmpDriverHistoryUUID = null
      } else {
        val _tmpDriverHistoryUUID_: String?
        if (statement.isNull(_columnIndexOfDriverHistoryUUID)) {
          _tmpDriverHistoryUUID_ = null
        } else {
          _tmpDriverHistoryUUID_ = statement.getText(_columnIndexOfDriverHistoryUUID)
        }
        _tmpDriverHistoryUUID = Converters.uuidFromString(_tmpDriverHistoryUUID_)
      }
      if (_columnIndexOfEventType == -1) {
        error("Missing column 'eventType' for a NON-NULL value, column not found in result.")
      }
      val _tmpEventType: REventType?
      val _tmp_1: String
      _tmp_1 = statement.getText(_columnIndexOfEventType)
      _tmpEventType = _tmp_1.getEventTypeFrom()
      if (_tmpEventType == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
      } else {
        val _tmpEndTimestamp: KotlinxDateTime?
        if (_columnIndexOfEndTimestamp == -1) {
          _tmpEndTimestamp = null
        } else {
          val _tmpEndTimestamp_: Long?
          if (statement.isNull(_columnIndexOfEndTimestamp)) {
            _tmpEndTimestamp_ = null
          } else {
            _tmpEndTimestamp_ = statement.getLong(_columnIndexOfEndTimestamp)
          }
          _tmpEndTimestamp = Converters.dateTimeFromTimestamp(_tmpEndTimestamp_)
        }
        val _tmpUserServerId: Long
        if (_columnIndexOfUserServerId == -1) {
          _tmpUserServerId = 0L
        } else {
          _tmpUserServerId = statement.getLong(_columnIndexOfUserServerId)
        }
        val _tmpVehicleAssetId: Long?
        if (_columnIndexOfVehicleAssetId == -1) {
          _tmpVehicleAssetId = null
        } else {
          if (statement.isNull(_columnIndexOfVehicleAssetId)) {
            _tmpVehicleAssetId = null
          } else {
            _tmpVehicleAssetId = statement.getLong(_columnIndexOfVehicleAssetId)
          }
        }
        _result = EldMalfunction(_tmp,_tmpDescription,_tmpDriverHistoryUUID,_tmpEventType,_tmpEndTimestamp,_tmpUserServerId,_tmpVehicleAssetId)
        if (_columnIndexOfLocalId != -1) {
          val _tmpLocalId: Long
          _tmpLocalId = statement.getLong(_columnIndexOfLocalId)
          _result.id = _tmpLocalId
        }
        if (_columnIndexOfVersionNum != -1) {
          val _tmpVersionNum: Long
          _tmpVersionNum = statement.getLong(_columnIndexOfVersionNum)
          _result.versionNum = _tmpVersionNum
        }
        if (_columnIndexOfServerId != -1) {
          if (statement.isNull(_columnIndexOfServerId)) {
            _result.serverId = null
          } else {
            val _tmpServerId: Long
            _tmpServerId = statement.getLong(_columnIndexOfServerId)
            _result.serverId = _tmpServerId
          }
        }
        if (_columnIndexOfLastChangedDate != -1) {
          val _tmpLastChangedDate: KotlinxDateTime?
          val _tmpLastChangedDate_: Long?
          if (statement.isNull(_columnIndexOfLastChangedDate)) {
            _tmpLastChangedDate_ = null
          } else {
            _tmpLastChangedDate_ = statement.getLong(_columnIndexOfLastChangedDate)
          }
          _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmpLastChangedDate_)
          if (_tmpLastChangedDate == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          } else {
            _result.lastChangedDate = _tmpLastChangedDate
          }
        }
        if (_columnIndexOfRestState != -1) {
          val _tmpRestState: RestState?
          val _tmpRestState_: String?
          if (statement.isNull(_columnIndexOfRestState)) {
            _tmpRestState_ = null
          } else {
            _tmpRestState_ = statement.getText(_columnIndexOfRestState)
          }
          _tmpRestState = Converters.restStateFromString(_tmpRestState_)
          _result.restState = _tmpRestState
        }
      }
    }
    return _result
  }
}
