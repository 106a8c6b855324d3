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
 * Room DAO for the DvirToDvirFormForDvir table. Every write runs through performBlocking as a
 * write inside a transaction, and every raw query runs read-only without one.
 */
public class DvirToDvirFormDao_Impl(
  __db: com.solnonia.vtlib.room.AppDatabase,
) : DvirToDvirFormDao(__db) {
  private val __db: com.solnonia.vtlib.room.AppDatabase

  /**
   * Plain insert: on a constraint conflict the statement aborts and the call throws instead of
   * overwriting.
   */
  private val __insertAdapterOfDvirToDvirForm: EntityInsertAdapter<DvirToDvirForm>

  /**
   * Replacing insert: a conflicting row is deleted and the new one is inserted in its place.
   */
  private val __insertAdapterOfDvirToDvirForm_1: EntityInsertAdapter<DvirToDvirForm>

  private val __deleteAdapterOfDvirToDvirForm: EntityDeleteOrUpdateAdapter<DvirToDvirForm>

  private val __updateAdapterOfDvirToDvirForm: EntityDeleteOrUpdateAdapter<DvirToDvirForm>

  init {
    this.__db = __db
    // Both inserts write only three columns, so dvirServerId is never set on insert and takes the
    // table's default. Only the update adapter writes it.
    this.__insertAdapterOfDvirToDvirForm = object : EntityInsertAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `DvirToDvirFormForDvir` (`localDvirId`,`localDvirFormId`,`restState`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.localDvirId.value)
        statement.bindLong(2, entity.localDvirFormId.value)
        val columnRestState = RoomDatabaseTypeConverter.getDBColumnForRestState(entity.restState)
        statement.bindText(3, columnRestState)
      }
    }
    this.__insertAdapterOfDvirToDvirForm_1 = object : EntityInsertAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DvirToDvirFormForDvir` (`localDvirId`,`localDvirFormId`,`restState`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.localDvirId.value)
        statement.bindLong(2, entity.localDvirFormId.value)
        val columnRestState = RoomDatabaseTypeConverter.getDBColumnForRestState(entity.restState)
        statement.bindText(3, columnRestState)
      }
    }
    // Delete and update match on localDvirId alone, so every row sharing that id is removed or
    // overwritten.
    this.__deleteAdapterOfDvirToDvirForm = object : EntityDeleteOrUpdateAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "DELETE FROM `DvirToDvirFormForDvir` WHERE `localDvirId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        statement.bindLong(1, entity.localDvirId.value)
      }
    }
    this.__updateAdapterOfDvirToDvirForm = object : EntityDeleteOrUpdateAdapter<DvirToDvirForm>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `DvirToDvirFormForDvir` SET `localDvirId` = ?,`dvirServerId` = ?,`localDvirFormId` = ?,`restState` = ? WHERE `localDvirId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirToDvirForm) {
        // localDvirId is bound here for the SET and again at index 5 for the WHERE, so an update
        // never moves a row to another key.
        statement.bindLong(1, entity.localDvirId.value)
        val dvirServerId = entity.dvirServerId
        // A missing server id is stored as SQL NULL rather than as a number.
        if (dvirServerId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, dvirServerId)
        }
        statement.bindLong(3, entity.localDvirFormId.value)
        val columnRestState = RoomDatabaseTypeConverter.getDBColumnForRestState(entity.restState)
        statement.bindText(4, columnRestState)
        statement.bindLong(5, entity.localDvirId.value)
      }
    }
  }

  public override fun _insert(obj: DvirToDvirForm): Long {
    val _result: Long
    // Returns the rowid SQLite assigned to the inserted row.
    _result = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirToDvirForm.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  public override fun _insertWithReplaceOnConflict(obj: DvirToDvirForm): Long {
    val _result: Long
    _result = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirToDvirForm_1.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  public override fun _delete(obj: DvirToDvirForm): Int {
    val _result: Int
    _result = performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfDvirToDvirForm.handle(_connection, obj)
    }
    return _result
  }

  public override fun _update(obj: DvirToDvirForm): Int {
    val _result: Int
    _result = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirToDvirForm.handle(_connection, obj)
    }
    return _result
  }

  /**
   * All rows go in one transaction, so a conflict on any row aborts the whole batch and the call
   * throws.
   */
  public override fun _insert(objects: List<DvirToDvirForm>): List<Long> {
    val _result: List<Long>
    _result = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirToDvirForm.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  /**
   * Returns the total number of rows changed across all objects.
   */
  public override fun _update(objects: List<DvirToDvirForm>): Int {
    val _result: Int
    _result = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirToDvirForm.handleMultiple(_connection, objects)
    }
    return _result
  }

  // The base update always runs as safe for server updates here, whatever the flags passed in.
  public override fun update(
    obj: DvirToDvirForm,
    safeForUpdateFromServer: Boolean,
    force: Boolean,
  ): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, true, false)
  }

  /**
   * Forwards with both flags false, unlike the three-argument overload, which always passes true
   * for safe-for-server.
   */
  public override fun update(obj: DvirToDvirForm): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, false, false)
  }

  public override fun updateRestState(serverId: Long, restState: RestState): Int =
      performBlocking(__db, false, true) { _ ->
    super.updateRestState(serverId, restState)
  }

  public override fun deleteByUserServerId(userServerId: Long): Int =
      performBlocking(__db, false, true) { _ ->
    super.deleteByUserServerId(userServerId)
  }

  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteBatchByServerIds(serverIds)
    }
    return _result
  }

  /**
   * The statement is closed in finally, so it is released even if binding, stepping or conversion
   * throws.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DvirToDvirForm> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<DvirToDvirForm> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDvirToDvirForm(_stmt))
        }
        _result
      } finally {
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
          // Only the first column is read. A NULL becomes a null entry, so the list has one entry
          // per row.
          _result.add(if (_stmt.isNull(0)) null else _stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Reads only the first row. No rows and a NULL first column both give null.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Column indexes are looked up again for every row. Columns absent from the result set are
   * skipped, which leaves the freshly constructed entity's values in place.
   */
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirToDvirForm(
    statement: SQLiteStatement,
  ): DvirToDvirForm {
    val _entity = DvirToDvirForm()
    val _columnIndexOfLocalDvirId: Int = getColumnIndex(statement, "localDvirId")
    val _columnIndexOfDvirServerId: Int = getColumnIndex(statement, "dvirServerId")
    val _columnIndexOfLocalDvirFormId: Int = getColumnIndex(statement, "localDvirFormId")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    if (_columnIndexOfLocalDvirId != -1) {
      _entity.localDvirId.value = statement.getLong(_columnIndexOfLocalDvirId)
    }
    if (_columnIndexOfDvirServerId != -1) {
      // A NULL dvirServerId stays null instead of being read as 0.
      _entity.dvirServerId =
          if (statement.isNull(_columnIndexOfDvirServerId)) null
          else statement.getLong(_columnIndexOfDvirServerId)
    }
    if (_columnIndexOfLocalDvirFormId != -1) {
      _entity.localDvirFormId.value = statement.getLong(_columnIndexOfLocalDvirFormId)
    }
    // restState is read as text without a null check and passed straight to the converter.
    if (_columnIndexOfRestState != -1) {
      _entity.restState =
          RoomDatabaseTypeConverter.getRestStateForDBColumn(statement.getText(_columnIndexOfRestState))
    }
    return _entity
  }
}
