/*
 * Stores and reads DvirPointToMedia rows in the `DvirPointToMedia` table through Room's
 * SQLiteStatement API. The init block builds four statement adapters: two inserts that differ only
 * in how they handle a conflict, plus an update and a delete that both find the row by `_id`.
 * Every write method runs its adapter or base-class logic inside performBlocking on a writable
 * connection in a transaction. Reads take a raw SupportSQLiteQuery. getViaQuery maps each row with
 * the private converter at the end, and the other raw lookups go to shared helper functions.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class DvirPointMediaDao_Impl(
  __db: AppDatabase,
) : DvirPointMediaDao(__db) {
  /**
   * Assigned in init from the constructor parameter of the same name, and passed to every
   * performBlocking call in this class.
   */
  private val __db: AppDatabase

  private val __converters: Converters = Converters()

  /**
   * The OR REPLACE insert adapter, used only by _insertWithReplaceOnConflict.
   */
  private val __insertAdapterOfDvirPointToMedia_1: EntityInsertAdapter<DvirPointToMedia>

  /**
   * The OR ABORT insert adapter, used by both _insert overloads.
   */
  private val __insertAdapterOfDvirPointToMedia: EntityInsertAdapter<DvirPointToMedia>

  /**
   * Deletes by `_id` only, so no other field of the passed entity matters.
   */
  private val __deleteAdapterOfDvirPointToMedia: EntityDeleteOrUpdateAdapter<DvirPointToMedia>

  /**
   * Rewrites every column of the row whose `_id` matches the entity's id.
   */
  private val __updateAdapterOfDvirPointToMedia: EntityDeleteOrUpdateAdapter<DvirPointToMedia>

  init {
    this.__db = __db
    this.__insertAdapterOfDvirPointToMedia_1 = object : EntityInsertAdapter<DvirPointToMedia>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 is written with a
      // NULL `_id` rather than 0. OR REPLACE means a row that conflicts on a unique constraint is
      // removed before the new row is inserted.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DvirPointToMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"

      // Parameter positions follow the column list in the query. The nullable serverId, the
      // converted date and the converted rest state each bind SQL NULL when they are null.
      protected override fun bind(statement: SQLiteStatement, entity: DvirPointToMedia) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.modelReferenceId)
        statement.bindLong(3, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpServerId)
        }
        // The date is stored as a Long from Converters.dateTimeToTimestamp, so the column holds
        // whatever number that converter produces.
        val _tmp: Long? =
            Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
      }
    }
    this.__insertAdapterOfDvirPointToMedia = object : EntityInsertAdapter<DvirPointToMedia>() {
      // Uses the same binding as the replace adapter, but a constraint conflict aborts the
      // statement and raises an exception instead of overwriting the existing row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `DvirPointToMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DvirPointToMedia) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.modelReferenceId)
        statement.bindLong(3, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpServerId)
        }
        val _tmp: Long? =
            Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
      }
    }
    this.__deleteAdapterOfDvirPointToMedia = object : EntityDeleteOrUpdateAdapter<DvirPointToMedia>() {
      protected override fun createQuery(): String = "DELETE FROM `DvirPointToMedia` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirPointToMedia) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDvirPointToMedia = object : EntityDeleteOrUpdateAdapter<DvirPointToMedia>() {
      // `_id` is set to the same value it is matched on, so the key stays the same. OR REPLACE
      // lets a unique-constraint clash with another row delete that row instead of failing.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `DvirPointToMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirPointToMedia) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.modelReferenceId)
        statement.bindLong(3, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpServerId)
        }
        val _tmp: Long? =
            Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp)
        }
        val _tmp_1: String? = Converters.restStateToString(entity.restState)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        // Parameter 7 is the WHERE key. For example, an entity with id 42 updates only the row
        // whose `_id` is 42.
        statement.bindLong(7, entity.id)
      }
    }
  }

  override fun _insert(obj: DvirPointToMedia): Long {
    // insertAndReturnId returns the rowid of the inserted row.
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirPointToMedia.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  override fun _insertWithReplaceOnConflict(obj: DvirPointToMedia): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirPointToMedia_1.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * Returns one id per input, in list order. The whole list shares one transaction, so an aborted
   * conflict on any element throws and rolls back the earlier inserts too.
   */
  override fun _insert(objects: List<DvirPointToMedia>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirPointToMedia.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  override fun _update(obj: DvirPointToMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // handle returns the number of rows changed, which is 0 when no row has the entity's `_id`.
      _total += __updateAdapterOfDvirPointToMedia.handle(_connection, obj)
      _total
    }
    return _result
  }

  override fun _update(objects: List<DvirPointToMedia>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      // handleMultiple runs the update once per entity and returns the sum of the changed-row
      // counts.
      _total += __updateAdapterOfDvirPointToMedia.handleMultiple(_connection, objects)
      _total
    }
    return _result
  }

  override fun _delete(obj: DvirPointToMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      _total += __deleteAdapterOfDvirPointToMedia.handle(_connection, obj)
      _total
    }
    return _result
  }

  /**
   * Copies the query into a RoomRawQuery so its SQL and bound arguments can be applied to a driver
   * statement. It runs read-only and outside a transaction.
   */
  public override fun getViaQuery(sqlQuery: SupportSQLiteQuery): List<DvirPointToMedia> {
    val query: RoomRawQuery = RoomSQLiteQuery.copyFrom(sqlQuery).toRoomRawQuery()
    val _sql: String = query.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Applies the original query's bound arguments to the prepared statement before stepping
        // through the rows.
        query.getBindingFunction().invoke(_stmt)
        val _result: MutableList<DvirPointToMedia> = mutableListOf()
        while (_stmt.step()) {
          val _item: DvirPointToMedia
          _item = __entityStatementConverter_comSolnoniaVtlibMediaDvirPointToMedia(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement even if binding or row mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * These lookups delegate to shared rawQuery helpers that take the same database and query, so
   * their column handling lives in those helpers.
   */
  public override fun getTableInfo(sqlQuery: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, sqlQuery)

  public override fun getServerIdsViaQuery(sqlQuery: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, sqlQuery)

  public override fun getLongViaQuery(sqlQuery: SupportSQLiteQuery): Long? = rawQueryLong(__db, sqlQuery)

  public override fun getLocalIdsByServerIdsViaQuery(sqlQuery: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, sqlQuery)

  /**
   * Runs the base saveAll inside one write transaction, so all of its steps commit together or are
   * rolled back together.
   */
  public override fun saveAll(mediaList: List<DvirPointToMedia>, dvirPointId: Long) {
    performBlocking(__db, false, true) { _ ->
      super@DvirPointMediaDao_Impl.saveAll(mediaList, dvirPointId)
    }
  }

  /**
   * Wraps the base delete by id in a write transaction and returns the count the base reports.
   */
  public override fun delete(id: Long): Int = performBlocking(__db, false, true) { _ ->
    super@DvirPointMediaDao_Impl.delete(id)
  }

  /**
   * Runs the base batch delete in a single transaction, so the whole collection is handled as one
   * unit.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int =
      performBlocking(__db, false, true) { _ ->
    super@DvirPointMediaDao_Impl.deleteBatchByServerIds(serverIds)
  }

  public override fun deleteByUserServerId(userServerId: Long): Int =
      performBlocking(__db, false, true) { _ ->
    super@DvirPointMediaDao_Impl.deleteByUserServerId(userServerId)
  }

  // The flags passed in are handed on to the base update.
  public override fun update(
    obj: DvirPointToMedia,
    flag: Boolean,
    secondFlag: Boolean,
  ): Int = performBlocking(__db, false, true) { _ ->
    super@DvirPointMediaDao_Impl.update(obj, flag, secondFlag)
  }

  /**
   * Calls the three-argument base update with both flags false, inside a write transaction.
   */
  public override fun update(obj: DvirPointToMedia): Int = performBlocking(__db, false, true) { _ ->
    super@DvirPointMediaDao_Impl.update(obj, false, false)
  }

  /**
   * Wraps the base rest-state update in a write transaction and returns its count.
   */
  public override fun updateRestState(modelId: Long, restState: RestState): Int =
      performBlocking(__db, false, true) { _ ->
    super@DvirPointMediaDao_Impl.updateRestState(modelId, restState)
  }

  /**
   * Finds each column by name, so any projection works. A column missing from the result set gives
   * index -1 and leaves that field at the value DvirPointToMedia() gives it.
   */
  private fun __entityStatementConverter_comSolnoniaVtlibMediaDvirPointToMedia(statement: SQLiteStatement): DvirPointToMedia {
    val _entity: DvirPointToMedia
    val _columnIndexOfAbsolutePath: Int = getColumnIndex(statement, "absolutePath")
    val _columnIndexOfModelReferenceId: Int = getColumnIndex(statement, "modelReferenceId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    _entity = DvirPointToMedia()
    if (_columnIndexOfAbsolutePath != -1) {
      _entity.absolutePath = statement.getText(_columnIndexOfAbsolutePath)
    }
    if (_columnIndexOfModelReferenceId != -1) {
      _entity.modelReferenceId = statement.getLong(_columnIndexOfModelReferenceId)
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfServerId != -1) {
      val _tmpServerId: Long?
      if (statement.isNull(_columnIndexOfServerId)) {
        _tmpServerId = null
      } else {
        _tmpServerId = statement.getLong(_columnIndexOfServerId)
      }
      _entity.serverId = _tmpServerId
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmp: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmp = null
      } else {
        _tmp = statement.getLong(_columnIndexOfLastChangedDate)
      }
      // If the converter returns null for a present column, error throws IllegalStateException and
      // the whole getViaQuery call fails.
      val _tmp_1: RDateTime? = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmp_1 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.lastChangedDate = _tmp_1
      }
    }
    if (_columnIndexOfRestState != -1) {
      val _tmp_2: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _tmp_2 = null
      } else {
        _tmp_2 = statement.getText(_columnIndexOfRestState)
      }
      // A NULL column passes null to restStateFromString, and whatever it returns is assigned as
      // is.
      _entity.restState = Converters.restStateFromString(_tmp_2)
    }
    return _entity
  }
}
