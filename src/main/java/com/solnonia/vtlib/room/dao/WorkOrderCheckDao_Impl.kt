/*
 * Reads and writes WorkOrderCheckInOut rows in AppDatabase for WorkOrderCheckDao. The init block
 * builds statement adapters that bind entity fields to SQL parameters, and the statement converter
 * turns a result row back into an entity. Every write method runs inside performBlocking with
 * isReadOnly false and a transaction, either through an adapter or by wrapping the base class's
 * own implementation so all of its statements commit or roll back together. Raw queries run
 * read-only without a transaction, and are either mapped row by row here or passed to shared
 * rawQuery helpers.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.performBlocking

import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteStatement


import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters


@Suppress("ClassName", "RedundantUnitReturnType", "UNUSED_PARAMETER", "unused", "UNCHECKED_CAST")
public class WorkOrderCheckDao_Impl(
  public val __db: AppDatabase,
) : WorkOrderCheckDao(__db) {
  /**
   * Plain insert adapter used by both _insert overloads; with INSERT OR ABORT, a key or unique
   * conflict raises an error instead of writing the row.
   */
  public val __insertAdapterOfWorkOrderCheckInOut: EntityInsertAdapter<WorkOrderCheckInOut>
  /**
   * Used by both _update overloads; it is built in init.
   */
  public val __updateAdapterOfWorkOrderCheckInOut: DeviceManagerConnectionStatusUpdateAdapter
  /**
   * Used only by _delete; it is built in init.
   */
  public val __deleteAdapterOfWorkOrderCheckInOut: EntityDeleteAdapter
  /**
   * Insert-or-replace adapter used only by _insertWithReplaceOnConflict.
   */
  public val __insertAdapterOfWorkOrderCheckInOut_1: EntityInsertAdapter<WorkOrderCheckInOut>
  public val __converters: Converters = Converters()

  init {
    this.__insertAdapterOfWorkOrderCheckInOut = object : EntityInsertAdapter<WorkOrderCheckInOut>() {
      // The placeholder order must match the bind indices below: 1 check-in, 2 check-out, 3
      // workOrderId, 4 userEmail, 5 id. SQLite's nullif(?, 0) turns a bound id of 0 into NULL, so
      // an entity whose id is 0 is written with a NULL `_id` rather than 0.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `WorkOrderCheckInOut` (`checkInTime`,`checkOutTime`,`workOrderId`,`userEmail`,`_id`) VALUES (?,?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SQLiteStatement, entity: WorkOrderCheckInOut) {
        // Times pass through the converter as nullable Longs, and a null result binds SQL NULL
        // rather than a number.
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.checkInTime)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp)
        }
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(entity.checkOutTime)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        statement.bindLong(3, entity.workOrderId)
        val _tmpUserEmail: String? = entity.userEmail
        if (_tmpUserEmail == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUserEmail)
        }
        // The id is bound last to fill the fifth placeholder. For example, id 0 becomes NULL
        // through nullif, while id 12 is written as 12.
        statement.bindLong(5, entity.id)
      }
    }
    this.__deleteAdapterOfWorkOrderCheckInOut = EntityDeleteAdapter(2)
    // This adapter gets a reference to this DAO before init finishes. At this point the delete
    // adapter and the first insert adapter are assigned, but
    // __insertAdapterOfWorkOrderCheckInOut_1 is not.
    this.__updateAdapterOfWorkOrderCheckInOut = DeviceManagerConnectionStatusUpdateAdapter(this, 27)
    this.__insertAdapterOfWorkOrderCheckInOut_1 = object : EntityInsertAdapter<WorkOrderCheckInOut>() {
      // It uses the same columns and bindings as the plain adapter. On a key or unique conflict,
      // SQLite deletes the existing row and inserts this one.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `WorkOrderCheckInOut` (`checkInTime`,`checkOutTime`,`workOrderId`,`userEmail`,`_id`) VALUES (?,?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SQLiteStatement, entity: WorkOrderCheckInOut) {
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.checkInTime)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp)
        }
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(entity.checkOutTime)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        statement.bindLong(3, entity.workOrderId)
        val _tmpUserEmail: String? = entity.userEmail
        if (_tmpUserEmail == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUserEmail)
        }
        statement.bindLong(5, entity.id)
      }
    }
  }

  /**
   * Maps the current row of a stepped statement into a new entity, finding each column by name so
   * that raw queries with any column set or order work. A column absent from the result (index -1)
   * leaves that field at its constructor default. A time column that is present but whose
   * converter result is null throws IllegalStateException through error().
   */
  public fun __entityStatementConverter_comSolnoniaVtlibModelImplWorkOrderCheckInOut(statement: SQLiteStatement):
      WorkOrderCheckInOut {
    val _columnIndexOfCheckInTime: Int =
        getColumnIndex(statement, "checkInTime")
    val _columnIndexOfCheckOutTime: Int = getColumnIndex(statement, "checkOutTime")
    val _columnIndexOfWorkOrderId: Int = getColumnIndex(statement, "workOrderId")
    val _columnIndexOfUserEmail: Int = getColumnIndex(statement, "userEmail")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _item: WorkOrderCheckInOut = WorkOrderCheckInOut()
    if (_columnIndexOfCheckInTime != -1) {
      val _tmp: Long?
      if (statement.isNull(_columnIndexOfCheckInTime)) {
        _tmp = null
      } else {
        _tmp = statement.getLong(_columnIndexOfCheckInTime)
      }
      val _tmpCheckInTime: RDateTime = Converters.dateTimeFromTimestamp(_tmp)
          ?:
              error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      _item.checkInTime = _tmpCheckInTime
    }
    if (_columnIndexOfCheckOutTime != -1) {
      val _tmp_1: Long?
      if (statement.isNull(_columnIndexOfCheckOutTime)) {
        _tmp_1 = null
      } else {
        _tmp_1 = statement.getLong(_columnIndexOfCheckOutTime)
      }
      val _tmpCheckOutTime: RDateTime = Converters.dateTimeFromTimestamp(_tmp_1)
          ?:
              error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      _item.checkOutTime = _tmpCheckOutTime
    }
    if (_columnIndexOfWorkOrderId != -1) {
      val _tmpWorkOrderId: Long
      // SQLite reads a NULL integer column as 0, so a NULL workOrderId comes back as 0 rather than
      // failing.
      _tmpWorkOrderId = statement.getLong(_columnIndexOfWorkOrderId)
      _item.workOrderId = _tmpWorkOrderId
    }
    if (_columnIndexOfUserEmail != -1) {
      if (statement.isNull(_columnIndexOfUserEmail)) {
        _item.userEmail = null
      } else {
        _item.userEmail = statement.getText(_columnIndexOfUserEmail)
      }
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_columnIndexOfId)
      _item.id = _tmpId
    }
    return _item
  }

  public override fun _insert(model: WorkOrderCheckInOut): Long {
    // The insert runs in its own write transaction, and the id returned by the adapter becomes the
    // result.
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      val _result: Long = this.__insertAdapterOfWorkOrderCheckInOut.insertAndReturnId(_connection,
          model)
      _result
    }
    return _result
  }

  public override fun _insert(objects: List<WorkOrderCheckInOut>): List<Long> {
    // All rows share one transaction, so a conflict that aborts any element rolls back the rows
    // already inserted in this call. The id list follows the input order.
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      val _result: List<Long> = this.__insertAdapterOfWorkOrderCheckInOut.insertAndReturnIdsList(_connection,
          objects)
      _result
    }
    return _result
  }

  public override fun _insertWithReplaceOnConflict(model: WorkOrderCheckInOut): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      val _result: Long =
          this.__insertAdapterOfWorkOrderCheckInOut_1.insertAndReturnId(_connection,
          model)
      _result
    }
    return _result
  }

  public override fun _delete(model: WorkOrderCheckInOut): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // The adapter's affected-row count is returned unchanged.
      val _result: Int = this.__deleteAdapterOfWorkOrderCheckInOut.handle(_connection,
          model)
      _total += _result
      _total
    }
    return _result
  }

  public override fun _update(model: WorkOrderCheckInOut): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      val _result: Int = this.__updateAdapterOfWorkOrderCheckInOut.handle(_connection, model)
      _total += _result
      _total
    }
    return _result
  }

  public override fun _update(objects: List<WorkOrderCheckInOut>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // Every element is handled in this one transaction, and the adapter's count becomes the
      // result.
      _total += this.__updateAdapterOfWorkOrderCheckInOut.handleMultiple(_connection,
          objects)
      _total
    }
    return _result
  }

  /**
   * Delegates to the three-argument base update with both flags false. It calls super directly, so
   * the transaction wrapper in this class's other override is not entered a second time.
   */
  public override fun update(model: WorkOrderCheckInOut): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      _total += super.update(model, false, false)
      _total
    }
    return _result
  }

  public override fun update(
    model: WorkOrderCheckInOut,
    updateSyncStatus: Boolean,
    sync: Boolean,
  ): Int {
    // Wraps the base implementation so every statement it issues commits or rolls back together.
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      _total += super.update(model, updateSyncStatus, sync)
      _total
    }
    return _result
  }

  public override fun updateRestState(serverId: Long, newState: RestState): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // The base class does the work, and this layer only supplies the transaction.
      _total += super.updateRestState(serverId, newState)
      _total
    }
    return _result
  }

  public override fun deleteBatchByServerIds(ids: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // If the base batch delete fails partway, the transaction rolls back every row it had
      // already removed in this call.
      _total += super.deleteBatchByServerIds(ids)
      _total
    }
    return _result
  }

  public override fun deleteByUserServerId(userServerId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // The base class does the work under the same write transaction.
      _total += super.deleteByUserServerId(userServerId)
      _total
    }
    return _result
  }

  public override fun getViaQuery(query: SupportSQLiteQuery): List<WorkOrderCheckInOut> {
    // Copies the SupportSQLiteQuery into Room's raw form, which holds its SQL and a function that
    // replays its argument bindings onto a prepared statement.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // This runs read-only and outside a transaction, so the passed query should only read.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments must be bound before the first step.
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<WorkOrderCheckInOut> = mutableListOf()
        // Each row is mapped by column name, and an empty result gives an empty list.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplWorkOrderCheckInOut(_stmt))
        }
        _result
      } finally {
        // The statement is closed in finally so it is released even when mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * The other raw queries go to shared helpers that receive the database and the query unchanged.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, query)

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? = rawQueryLong(__db, query)
}
