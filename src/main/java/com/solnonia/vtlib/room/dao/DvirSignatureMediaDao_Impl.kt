/*
 * Maps DvirSignature entities to and from the `DvirSignature` table on top of the Room runtime.
 * Four statement adapters built in init bind an entity's fields to prepared SQL for insert,
 * insert-or-replace, delete and update. Write methods run those adapters through performBlocking
 * with (false, true), a writable call inside a transaction; the raw-query readers use (true,
 * false) and turn rows into entities through the private statement converter. Several overrides
 * only wrap a base-class method in performBlocking, so that base logic runs on a connection inside
 * a transaction. Converters turns timestamps and rest states into column values and back.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

@Suppress("ktlint")
class DvirSignatureMediaDao_Impl(
  __db: AppDatabase,
) : DvirSignatureMediaDao(__db) {
  /**
   * Database whose connections every performBlocking call in this class runs against.
   */
  private val __db: AppDatabase

  private val __insertAdapterOfDvirSignature: EntityInsertAdapter<DvirSignature>

  private val __insertOrReplaceAdapterOfDvirSignature: EntityInsertAdapter<DvirSignature>

  private val __converters: Converters = Converters()

  private val __deleteAdapterOfDvirSignature: EntityDeleteOrUpdateAdapter<DvirSignature>

  private val __updateAdapterOfDvirSignature: EntityDeleteOrUpdateAdapter<DvirSignature>

  init {
    this.__db = __db
    // Plain insert adapter. Under OR ABORT, a constraint conflict aborts the statement and the
    // insert call fails rather than overwriting a row. The `_id` parameter goes through nullif(?,
    // 0): an entity id of 0 is written as NULL and any other id as given, so id 0 becomes NULL
    // while id 42 stays 42.
    this.__insertAdapterOfDvirSignature = object : EntityInsertAdapter<DvirSignature>() {
      override fun createQuery(): String =
          "INSERT OR ABORT INTO `DvirSignature` (`signatureType`,`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,nullif(?, 0),?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: DvirSignature) {
        val _tmpSignatureType: DvirSignatureType = entity.signatureType
        // The enum is stored by its name. The converter at the end of the class reads it back from
        // that text.
        statement.bindText(1, _tmpSignatureType.name)
        statement.bindText(2, entity.absolutePath)
        statement.bindLong(3, entity.modelReferenceId)
        statement.bindLong(4, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpServerId)
        }
        val _tmpLastChangedDate: RDateTime? = entity.lastChangedDate
        // The date is stored as a Long from Converters. When the converter returns null, column 6
        // is bound to SQL NULL.
        val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp)
        }
        // The rest state is stored as text from Converters, and a null result becomes SQL NULL in
        // column 7.
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
      }
    }
    // Same columns and bindings as the plain insert, including nullif for id 0, but OR REPLACE
    // makes a row that conflicts on a unique or key constraint be removed and replaced by this
    // entity.
    this.__insertOrReplaceAdapterOfDvirSignature = object : EntityInsertAdapter<DvirSignature>() {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DvirSignature` (`signatureType`,`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,nullif(?, 0),?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: DvirSignature) {
        val _tmpSignatureType: DvirSignatureType = entity.signatureType
        statement.bindText(1, _tmpSignatureType.name)
        statement.bindText(2, entity.absolutePath)
        statement.bindLong(3, entity.modelReferenceId)
        statement.bindLong(4, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpServerId)
        }
        val _tmpLastChangedDate: RDateTime? = entity.lastChangedDate
        val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
      }
    }
    // Rows are deleted by local `_id` only; the entity's other fields are ignored.
    this.__deleteAdapterOfDvirSignature = object : EntityDeleteOrUpdateAdapter<DvirSignature>() {
      protected override fun createQuery(): String = "DELETE FROM `DvirSignature` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirSignature) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDvirSignature = object : EntityDeleteOrUpdateAdapter<DvirSignature>() {
      // Rewrites every column of the row whose `_id` matches. OR ABORT makes a constraint conflict
      // fail the statement.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `DvirSignature` SET `signatureType` = ?,`absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirSignature) {
        val _tmpSignatureType: DvirSignatureType = entity.signatureType
        statement.bindText(1, _tmpSignatureType.name)
        statement.bindText(2, entity.absolutePath)
        statement.bindLong(3, entity.modelReferenceId)
        // The id is bound both as the new `_id` value here and as the WHERE key in parameter 8, so
        // the row keeps its primary key.
        statement.bindLong(4, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpServerId)
        }
        val _tmpLastChangedDate: RDateTime? = entity.lastChangedDate
        val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * Returns the row id that SQLite reports for the new row.
   */
  override fun _insert(obj: DvirSignature): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDvirSignature.insertAndReturnId(_connection, obj)
  }

  override fun _insertWithReplaceOnConflict(obj: DvirSignature): Long = performBlocking(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfDvirSignature.insertAndReturnId(_connection, obj)
  }

  /**
   * Inserts each entity with the same adapter and returns their ids in list order. Because the
   * call runs in one transaction, a failure undoes the whole batch.
   */
  override fun _insert(objects: List<DvirSignature>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDvirSignature.insertAndReturnIdsList(_connection, objects)
  }

  public override fun _delete(obj: DvirSignature): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    // handle returns the number of rows changed, so the result is 0 when no row has this `_id`,
    // and 1 when one does.
    _result += __deleteAdapterOfDvirSignature.handle(_connection, obj)
    _result
  }

  public override fun _update(obj: DvirSignature): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    // Gives 0 when no stored row has the entity's id.
    _result += __updateAdapterOfDvirSignature.handle(_connection, obj)
    _result
  }

  public override fun _update(objects: List<DvirSignature>): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    // handleMultiple adds up the rows changed by each entity. For example, three entities of which
    // two exist give 2.
    _result += __updateAdapterOfDvirSignature.handleMultiple(_connection, objects)
    _result
  }

  /**
   * This and the next overrides only wrap the base-class logic in a writable transaction. The
   * connection passed in is ignored.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    super@DvirSignatureMediaDao_Impl.updateRestState(id, restState)
  }

  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    super@DvirSignatureMediaDao_Impl.deleteBatchByServerIds(serverIds)
  }

  public override fun delete(localId: Long): Int = performBlocking(__db, false, true) { _ ->
    super@DvirSignatureMediaDao_Impl.delete(localId)
  }

  public override fun deleteByUserServerId(userId: Long): Int = performBlocking(__db, false, true) { _ ->
    super@DvirSignatureMediaDao_Impl.deleteByUserServerId(userId)
  }

  // The caller's flags are handed on to the base implementation.
  public override fun update(obj: DvirSignature, allFields: Boolean, checkUser: Boolean): Int = performBlocking(__db, false, true) { _ ->
    super@DvirSignatureMediaDao_Impl.update(obj, allFields, checkUser)
  }

  /**
   * The one-argument form is the same as calling update with both flags false.
   */
  public override fun update(obj: DvirSignature): Int = performBlocking(__db, false, true) { _ ->
    super@DvirSignatureMediaDao_Impl.update(obj, false, false)
  }

  /**
   * The caller's query is copied with its bindings into a RoomRawQuery before use. The read runs
   * read-only and outside a transaction.
   */
  override fun getViaQuery(query: SupportSQLiteQuery): List<DvirSignature> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false, object : Function1<SQLiteConnection, List<DvirSignature>> {
      override operator fun invoke(_connection: SQLiteConnection): List<DvirSignature> {
        val _preparedStmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          _rawQuery.getBindingFunction().invoke(_preparedStmt)
          val _result: MutableList<DvirSignature> = mutableListOf<DvirSignature>()
          while (_preparedStmt.step()) {
            var _item: DvirSignature
            val _tmp: DvirSignature? = __entityStatementConverter_comSolnoniaVtlibMediaDvirSignature(_preparedStmt)
            // The converter returns a non-null entity, so this check does not fail in practice.
            checkNotNull(_tmp) { "Required value was null." }
            _item = _tmp
            _result.add(_item)
          }
          return _result
        } finally {
          // The statement is closed in finally, so it is released even when binding or a step
          // throws.
          _preparedStmt.close()
        }
      }
    })
  }

  /**
   * Reads only column 0 of the first row. If there are no rows the result is null, but a row
   * holding SQL NULL gives 0. For example, an aggregate such as MAX over no matching rows returns
   * one NULL row, so the result is 0 rather than null.
   */
  override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false, object : Function1<SQLiteConnection, Long?> {
      override operator fun invoke(_connection: SQLiteConnection): Long? {
        val _preparedStmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          _rawQuery.getBindingFunction().invoke(_preparedStmt)
          val _result: Long?
          if (_preparedStmt.step()) {
            val _tmp: Long
            if (_preparedStmt.isNull(0)) {
              _tmp = 0
            } else {
              _tmp = _preparedStmt.getLong(0)
            }
            _result = _tmp
          } else {
            _result = null
          }
          return _result
        } finally {
          _preparedStmt.close()
        }
      }
    })
  }

  /**
   * Delegates to the shared rawQueryTableInfo helper with this database.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Collects column 0 of every row. SQL NULLs stay as null entries, so the list length equals the
   * row count.
   */
  override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false, object : Function1<SQLiteConnection, List<Long?>> {
      override operator fun invoke(_connection: SQLiteConnection): List<Long?> {
        val _preparedStmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          _rawQuery.getBindingFunction().invoke(_preparedStmt)
          val _result: MutableList<Long?> = mutableListOf<Long?>()
          while (_preparedStmt.step()) {
            val _tmp: Long?
            if (_preparedStmt.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _preparedStmt.getLong(0)
            }
            _result.add(_tmp)
          }
          return _result
        } finally {
          _preparedStmt.close()
        }
      }
    })
  }

  /**
   * Delegates to the shared rawQueryLocalIds helper with this database.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Builds one entity from the current row. Columns are found by name, and a result of -1 means
   * the query did not select that column, so the field keeps the value DvirSignature() starts
   * with. A query that selects only `_id` therefore yields entities whose other fields keep those
   * starting values.
   */
  private fun __entityStatementConverter_comSolnoniaVtlibMediaDvirSignature(_stmt: SQLiteStatement): DvirSignature {
    val _columnIndexOfSignatureType: Int = getColumnIndex(_stmt, "signatureType")
    val _columnIndexOfAbsolutePath: Int = getColumnIndex(_stmt, "absolutePath")
    val _columnIndexOfModelReferenceId: Int = getColumnIndex(_stmt, "modelReferenceId")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(_stmt, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(_stmt, "restState")
    val _entity: DvirSignature = DvirSignature()
    if (_columnIndexOfSignatureType != -1) {
      val _tmpSignatureType: DvirSignatureType
      val _tmp: String
      _tmp = _stmt.getText(_columnIndexOfSignatureType)
      // The stored name is resolved by EnumUtils.getEnum, with DRIVER passed as the fallback
      // argument.
      _tmpSignatureType = EnumUtils.getEnum(DvirSignatureType::class.java, _tmp, DvirSignatureType.DRIVER)
      _entity.signatureType = _tmpSignatureType
    }
    if (_columnIndexOfAbsolutePath != -1) {
      _entity.absolutePath = _stmt.getText(_columnIndexOfAbsolutePath)
    }
    if (_columnIndexOfModelReferenceId != -1) {
      _entity.modelReferenceId = _stmt.getLong(_columnIndexOfModelReferenceId)
    }
    if (_columnIndexOfId != -1) {
      _entity.id = _stmt.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfServerId != -1) {
      // A NULL server id stays null and is not read as 0.
      if (_stmt.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = _stmt.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmpLastChangedDate: RDateTime?
      val _tmp_1: Long?
      if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
        _tmp_1 = null
      } else {
        _tmp_1 = _stmt.getLong(_columnIndexOfLastChangedDate)
      }
      // A NULL column is handed to the converter as null. If the converter gives null,
      // checkNotNull throws IllegalStateException, so the whole read fails on such a row.
      _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_1)
      checkNotNull(_tmpLastChangedDate) { "Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL." }
      _entity.lastChangedDate = _tmpLastChangedDate
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: RestState?
      val _tmp_2: String?
      if (_stmt.isNull(_columnIndexOfRestState)) {
        _tmp_2 = null
      } else {
        _tmp_2 = _stmt.getText(_columnIndexOfRestState)
      }
      // Unlike the date, a null rest state from the converter is stored on the entity as is.
      _tmpRestState = Converters.restStateFromString(_tmp_2)
      _entity.restState = _tmpRestState
    }
    return _entity
  }
}
