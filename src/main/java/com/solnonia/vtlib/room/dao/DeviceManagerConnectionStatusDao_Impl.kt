/*
 * Maps DeviceManagerConnectionStatus entities to and from the DeviceManagerConnectionStatus SQLite
 * table through Room. Four adapters built in init bind an entity's nine columns in a fixed order:
 * one for insert that aborts on conflict, one for insert that replaces on conflict, one for update
 * and one for delete by _id. The write methods run these adapters, or the base class's own logic,
 * inside performBlocking write transactions. Reads copy a SupportSQLiteQuery into a RoomRawQuery,
 * run it on a read-only connection and build each row into an entity with the private statement
 * converter. Timestamps are stored as Long values and rest state as text through Converters, and
 * connection status is stored as its enum name.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getTotalChangedRows
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import androidx.lifecycle.LiveData
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

@Suppress("REDUNDANT_ELSE_IN_WHEN", "REDUNDANT_NULLABLE")
public class DeviceManagerConnectionStatusDao_Impl(
  __db: AppDatabase,
) : DeviceManagerConnectionStatusDao(__db, DeviceManagerConnectionStatus::class.java, 1) {
  private val __converters: Converters = Converters()

  /**
   * Room database handed to the base class and reused by every performBlocking call and by the
   * invalidation tracker behind getStateChanges.
   */
  private val __db: AppDatabase

  /**
   * Plain insert adapter: a primary-key or unique conflict makes SQLite abort the statement, and
   * the error surfaces to the caller.
   */
  private val __insertAdapterOfDeviceManagerConnectionStatus:
      EntityInsertAdapter<DeviceManagerConnectionStatus>

  /**
   * Insert adapter used only by _insertWithReplaceOnConflict; on conflict SQLite deletes the
   * clashing row and writes this one in its place.
   */
  private val __insertAdapterOfDeviceManagerConnectionStatus_1:
      EntityInsertAdapter<DeviceManagerConnectionStatus>

  /**
   * Deletes one row matched only by the entity's _id, so the other fields of the passed entity are
   * ignored.
   */
  private val __deleteAdapterOfDeviceManagerConnectionStatus:
      EntityDeleteOrUpdateAdapter<DeviceManagerConnectionStatus>

  /**
   * Rewrites all nine columns of the row whose _id matches the entity's id.
   */
  private val __updateAdapterOfDeviceManagerConnectionStatus:
      EntityDeleteOrUpdateAdapter<DeviceManagerConnectionStatus>

  /**
   * Each adapter's bind must fill placeholders in exactly the column order of its SQL string, so
   * column lists and bind calls must be changed together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDeviceManagerConnectionStatus = object :
        EntityInsertAdapter<DeviceManagerConnectionStatus>() {
      // nullif(?, 0) stores an entity id of 0 as NULL in _id, so a new entity with id 0 is not
      // written with key 0; any other id is written as given.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `DeviceManagerConnectionStatus` (`beginTimestamp`,`endTimestamp`,`connectionStatus`,`userServerId`,`assetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?)"

      // A nullable value binds as SQL NULL and a present one as a long or text, so no placeholder
      // is left unbound.
      protected override fun bind(statement: SQLiteStatement, entity: DeviceManagerConnectionStatus) {
        // The three date fields go through the same Converters.dateTimeToTimestamp call and are
        // stored as Long values, so a null date becomes a NULL column.
        val _tmpDate1: Long? = Converters.dateTimeToTimestamp(entity.beginTimestamp)
        if (_tmpDate1 == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpDate1)
        }
        val _tmpDate2: Long? = Converters.dateTimeToTimestamp(entity.endTimestamp)
        if (_tmpDate2 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpDate2)
        }
        // Stores the enum constant's name, so renaming a ConnectionStatus constant breaks reading
        // rows already stored under the old name.
        val _tmp: String? = entity.connectionStatus?.name
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // userServerId is a non-null Long and is always bound, with no NULL branch.
        statement.bindLong(4, entity.userServerId)
        val _tmpAssetId: Long? = entity.assetId
        if (_tmpAssetId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAssetId)
        }
        // Bound at slot 6, where the nullif in the SQL can turn a 0 into NULL.
        statement.bindLong(6, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpServerId)
        }
        val _tmpDate3: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpDate3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDate3)
        }
        // Rest state is stored as whatever text Converters.restStateToString returns, and is read
        // back through Converters.restStateFromString.
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
      }
    }
    this.__insertAdapterOfDeviceManagerConnectionStatus_1 = object :
        EntityInsertAdapter<DeviceManagerConnectionStatus>() {
      // Same columns and binding as the abort insert; only the conflict clause differs, so both
      // bind bodies must stay identical.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DeviceManagerConnectionStatus` (`beginTimestamp`,`endTimestamp`,`connectionStatus`,`userServerId`,`assetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DeviceManagerConnectionStatus) {
        val _tmpDate1: Long? = Converters.dateTimeToTimestamp(entity.beginTimestamp)
        if (_tmpDate1 == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpDate1)
        }
        val _tmpDate2: Long? = Converters.dateTimeToTimestamp(entity.endTimestamp)
        if (_tmpDate2 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpDate2)
        }
        val _tmp: String? = entity.connectionStatus?.name
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        statement.bindLong(4, entity.userServerId)
        val _tmpAssetId: Long? = entity.assetId
        if (_tmpAssetId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAssetId)
        }
        statement.bindLong(6, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpServerId)
        }
        val _tmpDate3: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpDate3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDate3)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
      }
    }
    this.__deleteAdapterOfDeviceManagerConnectionStatus = object :
        EntityDeleteOrUpdateAdapter<DeviceManagerConnectionStatus>() {
      // An id that matches no row deletes nothing, and the delete methods then return 0.
      protected override fun createQuery(): String =
          "DELETE FROM `DeviceManagerConnectionStatus` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DeviceManagerConnectionStatus) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDeviceManagerConnectionStatus = object :
        EntityDeleteOrUpdateAdapter<DeviceManagerConnectionStatus>() {
      // The id is bound twice, at slot 6 to set _id and at slot 10 for the WHERE, so the row keeps
      // its key; an id with no row updates nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `DeviceManagerConnectionStatus` SET `beginTimestamp` = ?,`endTimestamp` = ?,`connectionStatus` = ?,`userServerId` = ?,`assetId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DeviceManagerConnectionStatus) {
        val _tmpDate1: Long? = Converters.dateTimeToTimestamp(entity.beginTimestamp)
        if (_tmpDate1 == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpDate1)
        }
        val _tmpDate2: Long? = Converters.dateTimeToTimestamp(entity.endTimestamp)
        if (_tmpDate2 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpDate2)
        }
        val _tmp: String? = entity.connectionStatus?.name
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        statement.bindLong(4, entity.userServerId)
        val _tmpAssetId: Long? = entity.assetId
        if (_tmpAssetId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAssetId)
        }
        statement.bindLong(6, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpServerId)
        }
        val _tmpDate3: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpDate3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDate3)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
        // Slot 10 is the WHERE _id match and must follow the nine SET values.
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction (read-only false, transaction true) and returns the new row's id.
   */
  override fun _insert(obj: DeviceManagerConnectionStatus): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeviceManagerConnectionStatus.insertAndReturnId(_connection, obj)
  }

  /**
   * All entities are inserted in one transaction, so an abort on one conflict rolls back the whole
   * list; ids come back in list order.
   */
  override fun _insert(objects: List<DeviceManagerConnectionStatus>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeviceManagerConnectionStatus.insertAndReturnIdsList(_connection, objects)
  }

  /**
   * Returns the row id of the inserted or replacing row.
   */
  override fun _insertWithReplaceOnConflict(obj: DeviceManagerConnectionStatus): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeviceManagerConnectionStatus_1.insertAndReturnId(_connection, obj)
  }

  /**
   * Returns the number of rows deleted, 0 or 1 here since the match is on _id.
   */
  override fun _delete(obj: DeviceManagerConnectionStatus): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfDeviceManagerConnectionStatus.handle(_connection, obj).toInt()
    _result
  }

  /**
   * Returns 1 when a row with the entity's id exists, otherwise 0.
   */
  override fun _update(obj: DeviceManagerConnectionStatus): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfDeviceManagerConnectionStatus.handle(_connection, obj).toInt()
    _result
  }

  /**
   * handleMultiple runs the update once per entity and adds up the counts; for example, a list of
   * 3 where 2 ids exist returns 2.
   */
  override fun _update(objects: List<DeviceManagerConnectionStatus>): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfDeviceManagerConnectionStatus.handleMultiple(_connection, objects)
    _result
  }

  // The base update runs here with the caller's flags.
  public override fun update(
    obj: DeviceManagerConnectionStatus,
    firstFlag: Boolean,
    secondFlag: Boolean,
  ): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, firstFlag, secondFlag)
  }

  /**
   * Calls the base update with both flags false and runs it inside a write transaction.
   */
  public override fun update(obj: DeviceManagerConnectionStatus): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, false, false)
  }

  /**
   * The base implementation runs inside a write transaction, so the statements it issues share one
   * transaction.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    super.updateRestState(id, restState)
  }

  /**
   * Returns the base method's count, computed inside a write transaction.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
    super.deleteByUserServerId(userServerId)
  }

  /**
   * Wraps the base batch delete in one write transaction, so it commits or rolls back as a whole.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    super.deleteBatchByServerIds(serverIds)
  }

  /**
   * Shared read path for entity lists; getActiveConnectionStatusForAsset builds its query through
   * here.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DeviceManagerConnectionStatus> {
    // Copies the caller's SQL and bind arguments into Room's own query form before the connection
    // is taken.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Read-only connection with no transaction (true, false); the statement is closed in finally
    // even when building a row throws.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<DeviceManagerConnectionStatus> =
            mutableListOf<DeviceManagerConnectionStatus>()
        // Each step moves to the next row; no rows gives an empty list, not null.
        while (_stmt.step()) {
          val _item: DeviceManagerConnectionStatus
          _item = __entityStatementConverter_comSolnoniaVtlibModelImplDeviceManagerConnectionStatus(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * "IS ?" rather than "= ?" makes a null assetId match rows whose assetId is NULL. A row counts
   * as active while endTimestamp is NULL; if several match, only the first returned is kept, and
   * none gives null.
   */
  public override fun getActiveConnectionStatusForAsset(assetIdNullable: Long?): DeviceManagerConnectionStatus? =
    getViaQuery(SimpleSQLiteQuery(
      "SELECT * FROM `DeviceManagerConnectionStatus` WHERE assetId IS ? AND endTimestamp IS NULL",
      arrayOf<Any?>(assetIdNullable))).firstOrNull()

  /**
   * Closes every open row in the table, for any asset or user, by setting its endTimestamp to the
   * given milliseconds.
   */
  public override fun endActiveConnectionStatus(endTimestampMillis: Long): Int = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE `DeviceManagerConnectionStatus` SET endTimestamp=? WHERE endTimestamp IS NULL")
    try {
      _stmt.bindLong(1, endTimestampMillis)
      // A single step runs the UPDATE; it returns no rows.
      _stmt.step()
      // Reports the connection's changed-row count for this statement; for example, 3 rows with a
      // NULL endTimestamp give 3, and none gives 0.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Passes the query and database to rawQueryTableInfo, which builds the result.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Reads column 0 of each result row as a Long, whatever that column is named, so the caller's
   * query must put the wanted value first.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf<Long>()
        while (_stmt.step()) {
          val _item: Long
          // Only column 0 is read, and with getLong rather than an isNull check.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns column 0 of the first row only; extra rows are ignored.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Passes the query and database to rawQueryLocalIds, which builds the result.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  // Columns missing from a raw query's result keep the entity's defaults.
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplDeviceManagerConnectionStatus(statement: SQLiteStatement): DeviceManagerConnectionStatus {
    val _entity: DeviceManagerConnectionStatus
    // getColumnIndex returns -1 for a column absent from the result, which the checks below test
    // before each read.
    val _columnIndexOfBeginTimestamp: Int = getColumnIndex(statement, "beginTimestamp")
    val _columnIndexOfEndTimestamp: Int = getColumnIndex(statement, "endTimestamp")
    val _columnIndexOfConnectionStatus: Int = getColumnIndex(statement, "connectionStatus")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfAssetId: Int = getColumnIndex(statement, "assetId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    // The entity starts from its no-argument constructor, and only columns found in the result
    // overwrite its fields.
    _entity = DeviceManagerConnectionStatus()
    if (_columnIndexOfBeginTimestamp != -1) {
      val _tmpBeginTimestamp: Long?
      if (statement.isNull(_columnIndexOfBeginTimestamp)) {
        _tmpBeginTimestamp = null
      } else {
        _tmpBeginTimestamp = statement.getLong(_columnIndexOfBeginTimestamp)
      }
      _entity.beginTimestamp = Converters.dateTimeFromTimestamp(_tmpBeginTimestamp)
    }
    if (_columnIndexOfEndTimestamp != -1) {
      val _tmpEndTimestamp: Long?
      if (statement.isNull(_columnIndexOfEndTimestamp)) {
        _tmpEndTimestamp = null
      } else {
        _tmpEndTimestamp = statement.getLong(_columnIndexOfEndTimestamp)
      }
      _entity.endTimestamp = Converters.dateTimeFromTimestamp(_tmpEndTimestamp)
    }
    if (_columnIndexOfConnectionStatus != -1) {
      val _tmp: String?
      if (statement.isNull(_columnIndexOfConnectionStatus)) {
        _tmp = null
      } else {
        _tmp = statement.getText(_columnIndexOfConnectionStatus)
      }
      // The stored text goes to EnumUtils.getEnum with the ConnectionStatus class and a null third
      // argument.
      _entity.connectionStatus = EnumUtils.getEnum(ConnectionStatus::class.java, _tmp, null)
    }
    if (_columnIndexOfUserServerId != -1) {
      // Read with getLong and no NULL check, because the field is a non-null Long.
      _entity.userServerId = statement.getLong(_columnIndexOfUserServerId)
    }
    if (_columnIndexOfAssetId != -1) {
      if (statement.isNull(_columnIndexOfAssetId)) {
        _entity.assetId = null
      } else {
        _entity.assetId = statement.getLong(_columnIndexOfAssetId)
      }
    }
    if (_columnIndexOfId != -1) {
      // The row's _id becomes the entity id, which the update and delete adapters later match on.
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfServerId != -1) {
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmpLastChangedDate: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmpLastChangedDate = null
      } else {
        _tmpLastChangedDate = statement.getLong(_columnIndexOfLastChangedDate)
      }
      // Unlike the other dates, lastChangedDate may not be null on the entity.
      val _tmpLastChangedDate_1: KotlinxDateTime? =
          Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      // If the column is present but holds NULL, or converts to null, error() throws
      // IllegalStateException, and the whole list from getViaQuery fails.
      if (_tmpLastChangedDate_1 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.lastChangedDate = _tmpLastChangedDate_1
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _tmpRestState = null
      } else {
        _tmpRestState = statement.getText(_columnIndexOfRestState)
      }
      // A NULL column is passed to Converters.restStateFromString as null.
      _entity.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _entity
  }

  /**
   * Returns LiveData watching this table; it reruns DisconnectedDeviceManagerStatuses (called with
   * toTimestamp before fromTimestamp) outside a transaction whenever Room's invalidation tracker
   * reports a change to DeviceManagerConnectionStatus.
   */
  public override fun getStateChanges(
    fromTimestamp: Long,
    toTimestamp: Long,
    userServerId: Long,
  ): LiveData<List<DeviceManagerConnectionStatus>> =
    __db.invalidationTracker.createLiveData(arrayOf("DeviceManagerConnectionStatus"), false) { _connection ->
      DisconnectedDeviceManagerStatuses(toTimestamp, fromTimestamp, userServerId, this).invoke(_connection)
    }
}
