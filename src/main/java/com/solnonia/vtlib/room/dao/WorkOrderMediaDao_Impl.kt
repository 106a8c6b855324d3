/*
 * Implements the WorkOrderMedia data-access object against the app's Room database, mapping entity
 * fields to six columns of the `WorkOrderMedia` table and back. Four statement adapters built once
 * in the constructor hold the SQL and bind entity fields in column order. Each write method runs
 * one of these adapters, or the superclass's logic, inside a blocking write transaction on `__db`.
 * The three local read methods copy a caller-supplied query, bind its arguments, step the rows
 * read-only and close the statement in a finally block. Dates and rest states pass through the
 * `Converters` functions in both directions, so writing and reading must stay in step with those
 * conversions.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery

import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * Needs the concrete AppDatabase because every operation here opens its connection through
 * `performBlocking` on it; the same instance is also handed to the superclass.
 */
public class WorkOrderMediaDao_Impl(
  db: AppDatabase,
) : WorkOrderMediaDao(db) {
  private
      val __db: AppDatabase

  private
      val __converters: Converters

  private final
      /**
       * Plain insert: a key or constraint conflict aborts the statement with an exception and
       * leaves the existing row untouched.
       */
      val __insertAdapterOfWorkOrderMedia: EntityInsertAdapter<WorkOrderMedia>

  private final
      /**
       * Binds exactly like `__insertAdapterOfWorkOrderMedia`, but a conflicting row is deleted and
       * replaced by the new one, so the two bind bodies must be kept identical.
       */
      val __insertAdapterOfWorkOrderMedia_1: EntityInsertAdapter<WorkOrderMedia>

  private final
      val __deleteAdapterOfWorkOrderMedia: EntityDeleteOrUpdateAdapter<WorkOrderMedia>

  private final
      val __updateAdapterOfWorkOrderMedia: EntityDeleteOrUpdateAdapter<WorkOrderMedia>
  init {
    this.__converters = Converters()
    this.__db = db
    this.__insertAdapterOfWorkOrderMedia = object : EntityInsertAdapter<WorkOrderMedia>() {
          protected override
              fun createQuery(): String {
            // `nullif(?, 0)` turns an `id` of 0 into NULL for `_id`: an entity with id 0 stores
            // NULL there, while id 42 is stored as 42.
            return "INSERT OR ABORT INTO `WorkOrderMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"
          }

          protected override
              fun bind(statement: SQLiteStatement, entity: WorkOrderMedia) {
            // Parameter indexes follow the column list in the SQL, 1 for absolutePath through 6
            // for restState; reordering one side without the other shifts values into the wrong
            // columns.
            statement.bindText(1, entity.absolutePath)
            statement.bindLong(2, entity.modelReferenceId)
            statement.bindLong(3, entity.id)
            val _tmpServerId: Long? = entity.serverId
            if (_tmpServerId == null) {
              statement.bindNull(4)
            } else {
              statement.bindLong(4, _tmpServerId)
            }
            // The converter may return null, which is bound as SQL NULL instead of a timestamp.
            val _tmpLastChangedDate: Long? =
                Converters.dateTimeToTimestamp(entity.lastChangedDate)
            if (_tmpLastChangedDate == null) {
              statement.bindNull(5)
            } else {
              statement.bindLong(5, _tmpLastChangedDate)
            }
            val _tmpRestState: String? = Converters.restStateToString(entity.restState)
            if (_tmpRestState == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmpRestState)
            }
          }
        }
    this.__insertAdapterOfWorkOrderMedia_1 = object : EntityInsertAdapter<WorkOrderMedia>() {
          protected override
              fun createQuery(): String {
            return "INSERT OR REPLACE INTO `WorkOrderMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"
          }

          protected override
              fun bind(statement: SQLiteStatement, entity: WorkOrderMedia) {
            statement.bindText(1, entity.absolutePath)
            statement.bindLong(2, entity.modelReferenceId)
            statement.bindLong(3, entity.id)
            val _tmpServerId: Long? = entity.serverId
            if (_tmpServerId == null) {
              statement.bindNull(4)
            } else {
              statement.bindLong(4, _tmpServerId)
            }
            val _tmpLastChangedDate: Long? =
                Converters.dateTimeToTimestamp(entity.lastChangedDate)
            if (_tmpLastChangedDate == null) {
              statement.bindNull(5)
            } else {
              statement.bindLong(5, _tmpLastChangedDate)
            }
            val _tmpRestState: String? = Converters.restStateToString(entity.restState)
            if (_tmpRestState == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmpRestState)
            }
          }
        }
    this.__deleteAdapterOfWorkOrderMedia = object : EntityDeleteOrUpdateAdapter<WorkOrderMedia>() {
          protected override
              fun createQuery(): String {
            // Matches only on `_id`, so the other fields of the passed entity are ignored;
            // `handle` reports how many rows were removed, 0 if the id is absent.
            return "DELETE FROM `WorkOrderMedia` WHERE `_id` = ?"
          }

          protected override
              fun bind(statement: SQLiteStatement, entity: WorkOrderMedia) {
            statement.bindLong(1, entity.id)
          }
        }
    this.__updateAdapterOfWorkOrderMedia = object : EntityDeleteOrUpdateAdapter<WorkOrderMedia>() {
          protected override
              fun createQuery(): String {
            // `_id` is both a SET target and the WHERE key, and both are bound from `entity.id`,
            // so the row keeps its key. With OR REPLACE, if the new values collide with another
            // row's unique constraint, that other row is removed.
            return "UPDATE OR REPLACE `WorkOrderMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
          }

          protected override
              fun bind(statement: SQLiteStatement, entity: WorkOrderMedia) {
            statement.bindText(1, entity.absolutePath)
            statement.bindLong(2, entity.modelReferenceId)
            statement.bindLong(3, entity.id)
            val _tmpServerId: Long? = entity.serverId
            if (_tmpServerId == null) {
              statement.bindNull(4)
            } else {
              statement.bindLong(4, _tmpServerId)
            }
            val _tmpLastChangedDate: Long? =
                Converters.dateTimeToTimestamp(entity.lastChangedDate)
            if (_tmpLastChangedDate == null) {
              statement.bindNull(5)
            } else {
              statement.bindLong(5, _tmpLastChangedDate)
            }
            val _tmpRestState: String? = Converters.restStateToString(entity.restState)
            if (_tmpRestState == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmpRestState)
            }
            // The seventh parameter feeds the WHERE clause; an entity whose id matches no row
            // changes nothing and yields 0.
            statement.bindLong(7, entity.id)
          }
        }
  }

  // Reads a WorkOrderMedia from the current row; columns absent from the result are skipped.
  private
      fun __entityStatementConverter_comSolnoniaVtlibMediaWorkOrderMedia(statement: SQLiteStatement): WorkOrderMedia {
    val _columnIndexOfAbsolutePath: Int = getColumnIndex(statement, "absolutePath")
    val _columnIndexOfModelReferenceId: Int = getColumnIndex(statement, "modelReferenceId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _entity = WorkOrderMedia()
    if (_columnIndexOfAbsolutePath != -1) {
      _entity.absolutePath = statement.getText(_columnIndexOfAbsolutePath)
    }
    if (_columnIndexOfModelReferenceId != -1) {
      _entity.modelReferenceId = statement.getLong(_columnIndexOfModelReferenceId)
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    // The NULL check keeps a missing server id as null; `getLong` alone would return 0 for a NULL
    // column.
    if (_columnIndexOfServerId != -1) {
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    // A NULL column is still passed to the converter; if `dateTimeFromTimestamp` yields null, the
    // read fails with IllegalStateException instead of leaving the field at its default.
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfLastChangedDate)) null else
          statement.getLong(_columnIndexOfLastChangedDate)
      val _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmpLastChangedDate == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.lastChangedDate = _tmpLastChangedDate
    }
    // Unlike the date, a null rest state from the converter is assigned as it is.
    if (_columnIndexOfRestState != -1) {
      val _tmp_1: String? = if (statement.isNull(_columnIndexOfRestState)) null else
          statement.getText(_columnIndexOfRestState)
      _entity.restState = Converters.restStateFromString(_tmp_1)
    }
    return _entity
  }

  public override
      /**
       * Runs the superclass's update inside one write transaction, so every statement it issues
       * commits together or rolls back together if it throws.
       */
      fun update(obj: WorkOrderMedia, bumpModifiedDate: Boolean, bumpRevision: Boolean): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
          super@WorkOrderMediaDao_Impl.update(obj, bumpModifiedDate, bumpRevision)
        }
    return _result
  }

  public override
      /**
       * Both bump flags are off here, so the superclass update runs without its modified-date or
       * revision handling.
       */
      fun update(obj: WorkOrderMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
          super@WorkOrderMediaDao_Impl.update(obj, false, false)
        }
    return _result
  }

  public override
      /**
       * Returns the row id reported for the newly inserted row.
       */
      fun _insert(obj: WorkOrderMedia): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
          __insertAdapterOfWorkOrderMedia.insertAndReturnId(_connection, obj)
        }
    return _result
  }

  public override
      /**
       * An entity whose key already exists overwrites that row instead of throwing.
       */
      fun _insertWithReplaceOnConflict(obj: WorkOrderMedia): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
          __insertAdapterOfWorkOrderMedia_1.insertAndReturnId(_connection, obj)
        }
    return _result
  }

  public override
      fun _delete(obj: WorkOrderMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
          __deleteAdapterOfWorkOrderMedia.handle(_connection, obj)
        }
    return _result
  }

  public override
      fun _update(obj: WorkOrderMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
          __updateAdapterOfWorkOrderMedia.handle(_connection, obj)
        }
    return _result
  }

  public override
      /**
       * Deletes by id through the superclass inside a write transaction, unlike `_delete`, which
       * uses the adapter and needs a whole entity.
       */
      fun delete(id: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
          super@WorkOrderMediaDao_Impl.delete(id)
        }
    return _result
  }

  public override
      /**
       * These wrappers only add the write transaction around the superclass logic and pass its row
       * count through unchanged.
       */
      fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
          super@WorkOrderMediaDao_Impl.deleteBatchByServerIds(serverIds)
        }
    return _result
  }

  public override
      fun deleteByUserServerId(userServerId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
          super@WorkOrderMediaDao_Impl.deleteByUserServerId(userServerId)
        }
    return _result
  }

  public override
      fun updateRestState(id: Long, restState: RestState): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
          super@WorkOrderMediaDao_Impl.updateRestState(id, restState)
        }
    return _result
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override
      fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    // Copying into a RoomRawQuery carries over the SQL and its bound arguments, which are then
    // applied to the freshly prepared statement.
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = rawQuery.sql
    // The flags `true, false` mean read-only without a transaction, the opposite of the write
    // methods' `false, true`.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      rawQuery.getBindingFunction().invoke(_stmt)
      try {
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
        // Closing in finally releases the statement even when stepping throws.
        _stmt.close()
      }
    }
  }

  public override
      fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<Long> = mutableListOf()
        // Each row contributes its column 0 in query order, and an empty result gives an empty
        // list; there is no NULL check, so a NULL value reads as 0.
        while (_stmt.step()) {
          val _item: Long = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  public override
      fun getViaQuery(query: SupportSQLiteQuery): List<WorkOrderMedia> {
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<WorkOrderMedia> = mutableListOf()
        // Rows are mapped by column name, not position, so the order of the query's columns does
        // not matter.
        while (_stmt.step()) {
          val _item: WorkOrderMedia =
              __entityStatementConverter_comSolnoniaVtlibMediaWorkOrderMedia(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override
      /**
       * All updates share one transaction; the result is the total number of rows changed across
       * the list, and a throw partway through rolls back the earlier updates.
       */
      fun _update(objects: List<WorkOrderMedia>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
          __updateAdapterOfWorkOrderMedia.handleMultiple(_connection, objects)
        }
    return _result
  }

  public override
      /**
       * Ids come back in list order. Because the ABORT adapter is used, one conflict throws, and
       * the transaction undoes the rows already inserted in this batch.
       */
      fun _insert(objects: List<WorkOrderMedia>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
          __insertAdapterOfWorkOrderMedia.insertAndReturnIdsList(_connection, objects)
        }
    return _result
  }
}
