/*
 * Stores and reads DvirToDvirForm link rows, each holding a dvirId, a dvirFormId and a local _id.
 * Four statement adapters are built once in init and fix each write's SQL and binding order. The
 * single-object and list write methods hand those adapters a connection from performBlocking. The
 * flagged update, updateRestState and delete overrides wrap the superclass logic in the same
 * blocking write. The raw-query methods copy a SupportSQLiteQuery, bind it, step through its rows
 * and close the statement in a finally block.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirToDvirForm

/**
 * Room DAO for the DvirToDvirForm table. Every write runs through performBlocking as a
 * write inside a transaction, and every raw query runs read-only without one.
 */
public class DvirToDvirFormDao_Impl(
  __db: com.solnonia.vtlib.room.AppDatabase,
) : DvirToDvirFormDao(__db) {
  /**
   * Database that every performBlocking call in this class runs against.
   */
  private val __db: com.solnonia.vtlib.room.AppDatabase

  /**
   * Plain insert adapter; nullif(?, 0) binds NULL instead of an id of 0, so an entity whose id is
   * still 0 never writes 0 into _id.
   */
  private val __insertAdapterOfDvirToDvirForm: EntityInsertAdapter<DvirToDvirForm>

  /**
   * Same columns and binding as the plain insert, but REPLACE makes SQLite delete a conflicting
   * row and insert this one in its place.
   */
  private val __insertAdapterOfDvirToDvirForm_1: EntityInsertAdapter<DvirToDvirForm>

  /**
   * Matches on _id alone, so the dvirId and dvirFormId of the passed entity play no part in which
   * row is removed.
   */
  private val __deleteAdapterOfDvirToDvirForm: EntityDeleteOrUpdateAdapter<DvirToDvirForm>

  /**
   * Rewrites every column of the row whose _id equals the entity's id.
   */
  private val __updateAdapterOfDvirToDvirForm: EntityDeleteOrUpdateAdapter<DvirToDvirForm>

  init {
    this.__db = __db
    this.__insertAdapterOfDvirToDvirForm = object : EntityInsertAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `DvirToDvirForm` (`dvirId`,`dvirFormId`,`_id`) VALUES (?,?,nullif(?, 0))"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.dvirId)
        statement.bindLong(2, entity.dvirFormId)
        // Position 3 feeds the nullif(?, 0) in the SQL, so an id of 0 is stored as NULL.
        statement.bindLong(3, entity.id)
      }
    }
    this.__insertAdapterOfDvirToDvirForm_1 = object : EntityInsertAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DvirToDvirForm` (`dvirId`,`dvirFormId`,`_id`) VALUES (?,?,nullif(?, 0))"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.dvirId)
        statement.bindLong(2, entity.dvirFormId)
        statement.bindLong(3, entity.id)
      }
    }
    this.__deleteAdapterOfDvirToDvirForm = object : EntityDeleteOrUpdateAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String = "DELETE FROM `DvirToDvirForm` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDvirToDvirForm = object : EntityDeleteOrUpdateAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `DvirToDvirForm` SET `dvirId` = ?,`dvirFormId` = ?,`_id` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.dvirId)
        statement.bindLong(2, entity.dvirFormId)
        statement.bindLong(3, entity.id)
        // The id is bound twice, as the new _id and in the WHERE clause, so the key itself never
        // changes.
        statement.bindLong(4, entity.id)
      }
    }
  }

  /**
   * Returns the row id of the new row; with OR ABORT, a constraint conflict fails the statement
   * with an error.
   */
  public override fun _insert(obj: DvirToDvirForm): Long {
    val _result: Long
    _result = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirToDvirForm.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * Returns the row id of the inserted row, which replaces any row it conflicted with.
   */
  public override fun _insertWithReplaceOnConflict(obj: DvirToDvirForm): Long {
    val _result: Long
    _result = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirToDvirForm_1.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has that _id.
   */
  public override fun _delete(obj: DvirToDvirForm): Int {
    val _result: Int
    _result = performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfDvirToDvirForm.handle(_connection, obj)
    }
    return _result
  }

  /**
   * Returns the number of rows changed, which is 0 when the id is not in the table.
   */
  public override fun _update(obj: DvirToDvirForm): Int {
    val _result: Int
    _result = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirToDvirForm.handle(_connection, obj)
    }
    return _result
  }

  /**
   * Ids come back in list order; since all inserts share one transaction, an aborting conflict on
   * any element rolls back the earlier ones too.
   */
  public override fun _insert(objects: List<DvirToDvirForm>): List<Long> {
    val _result: List<Long>
    _result = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirToDvirForm.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  /**
   * Returns the total rows changed across the list, e.g. 2 when two of three ids exist.
   */
  public override fun _update(objects: List<DvirToDvirForm>): Int {
    val _result: Int
    _result = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirToDvirForm.handleMultiple(_connection, objects)
    }
    return _result
  }

  // The base update runs with the flags passed in.
  public override fun update(
    obj: DvirToDvirForm,
    safeForUpdateFromServer: Boolean,
    force: Boolean,
  ): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, safeForUpdateFromServer, force)
  }

  /**
   * Forwards with both flags false.
   */
  public override fun update(obj: DvirToDvirForm): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, false, false)
  }

  /**
   * The base implementation runs inside one write transaction, so its steps commit or roll back
   * together.
   */
  public override fun updateRestState(serverId: Long, restState: RestState): Int =
      performBlocking(__db, false, true) { _ ->
    super.updateRestState(serverId, restState)
  }

  public override fun deleteByUserServerId(userServerId: Long): Int =
      performBlocking(__db, false, true) { _ ->
    super.deleteByUserServerId(userServerId)
  }

  /**
   * Same wrapping as deleteByUserServerId, for a whole collection of server ids at once.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteBatchByServerIds(serverIds)
    }
    return _result
  }

  public override fun getViaQuery(query: SupportSQLiteQuery): List<DvirToDvirForm> {
    // copyFrom captures the SQL and bound arguments, and the RoomRawQuery replays them through its
    // binding function.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments must be bound before the first step, or the statement runs with unbound
        // parameters.
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<DvirToDvirForm> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDvirToDvirForm(_stmt))
        }
        // Empty when the query yields no rows.
        _result
      } finally {
        // Closing in finally releases the statement even when binding or row mapping throws.
        _stmt.close()
      }
    }
  }

  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long?> = mutableListOf()
        while (_stmt.step()) {
          // Reads only the first column; a SQL NULL becomes a null entry, so the list length
          // always equals the row count.
          _result.add(if (_stmt.isNull(0)) null else _stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        // Only the first row is read; no rows or a NULL first value both give null, and later rows
        // are ignored.
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Maps one row by looking up each column by name rather than by position.
   */
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirToDvirForm(
    statement: SQLiteStatement,
  ): DvirToDvirForm {
    val _entity = DvirToDvirForm()
    val _columnIndexOfDvirId: Int = getColumnIndex(statement, "dvirId")
    val _columnIndexOfDvirFormId: Int = getColumnIndex(statement, "dvirFormId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    // getColumnIndex gives -1 when the query did not select the column, leaving that field at its
    // DvirToDvirForm() default; for example, SELECT _id yields an entity with only id set.
    if (_columnIndexOfDvirId != -1) {
      _entity.dvirId = statement.getLong(_columnIndexOfDvirId)
    }
    if (_columnIndexOfDvirFormId != -1) {
      _entity.dvirFormId = statement.getLong(_columnIndexOfDvirFormId)
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    return _entity
  }
}
