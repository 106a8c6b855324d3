/*
 * Stores and reads DriverDailyDocumentMedia rows through Room. The constructor builds four
 * statement adapters: plain insert, replace-on-conflict insert, delete and update. Each adapter
 * binds the entity's path, model reference, id, server id, last-changed timestamp and rest state.
 * The underscore-prefixed methods run one adapter inside performBlocking on a writable connection
 * within a transaction. The other overrides run the base class's own logic inside that same kind
 * of blocking write transaction. Raw-query readers bind the caller's arguments on a read-only
 * connection and map rows back through the name-based converter at the end, using Converters for
 * the RDateTime and RestState columns.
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
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * Concrete DAO bound to one AppDatabase. Every public method blocks the calling thread until its
 * database work finishes.
 */
public class DriverDailyDocumentMediaDao_Impl(
  __db: AppDatabase
) : DriverDailyDocumentMediaDao(__db) {
  /**
   * The database handed to every performBlocking call, so all work shares its connection pool and
   * transaction handling.
   */
  private val __db: AppDatabase

  private val __insertAdapterOfDriverDailyDocumentMedia: EntityInsertAdapter<DriverDailyDocumentMedia>

  private val __upsertAdapterOfDriverDailyDocumentMedia: EntityInsertAdapter<DriverDailyDocumentMedia>

  private val __deleteAdapterOfDriverDailyDocumentMedia: EntityDeleteOrUpdateAdapter<DriverDailyDocumentMedia>

  private val __updateAdapterOfDriverDailyDocumentMedia: EntityDeleteOrUpdateAdapter<DriverDailyDocumentMedia>

  private val __converters: Converters = Converters()

  init {
    this.__db = __db
    this.__insertAdapterOfDriverDailyDocumentMedia = object : EntityInsertAdapter<DriverDailyDocumentMedia>() {
      // nullif(?, 0) turns an id of 0 into a NULL _id, leaving the key for the database to assign,
      // while any other id is stored as given. OR ABORT makes a constraint conflict fail this
      // statement instead of overwriting a row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `DriverDailyDocumentMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DriverDailyDocumentMedia) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.modelReferenceId)
        statement.bindLong(3, entity.id)
        // serverId is read twice, and the second read uses !!, so the null test and the bound
        // value come from separate reads of the property.
        if (entity.serverId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, entity.serverId!!)
        }
        // A null conversion result is bound as SQL NULL rather than a number.
        val _lastChangedTimestamp: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_lastChangedTimestamp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _lastChangedTimestamp)
        }
        val _restStateText: String? = Converters.restStateToString(entity.restState)
        if (_restStateText == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _restStateText)
        }
      }
    }
    this.__upsertAdapterOfDriverDailyDocumentMedia = object : EntityInsertAdapter<DriverDailyDocumentMedia>() {
      // Same columns and nullif rule as the plain insert, but OR REPLACE removes any conflicting
      // row first. For example, saving an entity with id 7 over an existing row 7 replaces that
      // row instead of throwing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `DriverDailyDocumentMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DriverDailyDocumentMedia) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.modelReferenceId)
        statement.bindLong(3, entity.id)
        if (entity.serverId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, entity.serverId!!)
        }
        val _lastChangedTimestamp: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_lastChangedTimestamp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _lastChangedTimestamp)
        }
        val _restStateText: String? = Converters.restStateToString(entity.restState)
        if (_restStateText == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _restStateText)
        }
      }
    }
    this.__deleteAdapterOfDriverDailyDocumentMedia = object : EntityDeleteOrUpdateAdapter<DriverDailyDocumentMedia>() {
      // Only the id is used to match, so the entity's other fields play no part in which row is
      // removed.
      protected override fun createQuery(): String = "DELETE FROM `DriverDailyDocumentMedia` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DriverDailyDocumentMedia) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDriverDailyDocumentMedia = object : EntityDeleteOrUpdateAdapter<DriverDailyDocumentMedia>() {
      // Parameters 1 to 6 are the new values and parameter 7 selects the row. Both carry
      // entity.id, so _id is rewritten with its own value and stays unchanged.
      protected override fun createQuery(): String = "UPDATE OR ABORT `DriverDailyDocumentMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DriverDailyDocumentMedia) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.modelReferenceId)
        statement.bindLong(3, entity.id)
        if (entity.serverId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, entity.serverId!!)
        }
        val _lastChangedTimestamp: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_lastChangedTimestamp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _lastChangedTimestamp)
        }
        val _restStateText: String? = Converters.restStateToString(entity.restState)
        if (_restStateText == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _restStateText)
        }
        // Binding the id a second time for the WHERE clause. If no row has that id, nothing
        // changes and the count is 0.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Returns the row id that insertAndReturnId reports for the new row. A conflict throws instead
   * of returning.
   */
  public override fun _insert(obj: DriverDailyDocumentMedia): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDriverDailyDocumentMedia.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * Returns the row id of the inserted row, which may stand in place of a replaced one.
   */
  public override fun _insertWithReplaceOnConflict(obj: DriverDailyDocumentMedia): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __upsertAdapterOfDriverDailyDocumentMedia.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * Produces one id per entity, in list order. Because the whole list runs in one transaction, a
   * conflict partway through leaves none of the rows inserted.
   */
  public override fun _insert(objects: List<DriverDailyDocumentMedia>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDriverDailyDocumentMedia.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  /**
   * The count is 0 when no row had the entity's id, and 1 when one did.
   */
  public override fun _delete(obj: DriverDailyDocumentMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _affectedRows: Int = 0
      _affectedRows += __deleteAdapterOfDriverDailyDocumentMedia.handle(_connection, obj)
      _affectedRows
    }
    return _result
  }

  public override fun _update(obj: DriverDailyDocumentMedia): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _affectedRows: Int = 0
      _affectedRows += __updateAdapterOfDriverDailyDocumentMedia.handle(_connection, obj)
      _affectedRows
    }
    return _result
  }

  /**
   * handleMultiple runs the update once per entity and sums the affected rows. For example, three
   * entities of which two exist yield 2.
   */
  public override fun _update(objects: List<DriverDailyDocumentMedia>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      var _affectedRows: Int = 0
      _affectedRows += __updateAdapterOfDriverDailyDocumentMedia.handleMultiple(_connection, objects)
      _affectedRows
    }
    return _result
  }

  /**
   * Runs the base class's delete inside a write transaction, so all its database work commits or
   * rolls back together.
   */
  public override fun delete(id: Long): Int = performBlocking(__db, false, true) { _ ->
    super@DriverDailyDocumentMediaDao_Impl.delete(id)
  }

  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    super@DriverDailyDocumentMediaDao_Impl.deleteBatchByServerIds(serverIds)
  }

  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
    super@DriverDailyDocumentMediaDao_Impl.deleteByUserServerId(userServerId)
  }

  /**
   * Runs the base class's saveAll inside a single write transaction. Whatever it writes for the
   * list commits or rolls back as one unit.
   */
  public override fun saveAll(mediaList: List<DriverDailyDocumentMedia>, modelReferenceId: Long) {
    performBlocking(__db, false, true) { _ ->
      super@DriverDailyDocumentMediaDao_Impl.saveAll(mediaList, modelReferenceId)
    }
  }

  // The base update runs here with the last-changed and forced flags the caller passed.
  public override fun update(
    obj: DriverDailyDocumentMedia,
    updateLastChangedDate: Boolean,
    forceUpdate: Boolean
  ): Int = performBlocking(__db, false, true) { _ ->
    super@DriverDailyDocumentMediaDao_Impl.update(obj, updateLastChangedDate, forceUpdate)
  }

  /**
   * The one-argument update passes false as the last-changed flag, while the three-argument
   * override above passes on the flags it was given.
   */
  public override fun update(obj: DriverDailyDocumentMedia): Int = performBlocking(__db, false, true) { _ ->
    super@DriverDailyDocumentMediaDao_Impl.update(obj, false, false)
  }

  /**
   * Wraps the base class's rest-state update in a write transaction and returns the count it
   * reports.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    super@DriverDailyDocumentMediaDao_Impl.updateRestState(id, restState)
  }

  /**
   * copyFrom takes the caller's SQL and argument bindings. The statement then runs on a read-only
   * connection without a transaction, and it is closed in finally even when mapping a row throws.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DriverDailyDocumentMedia> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<DriverDailyDocumentMedia> = mutableListOf()
        while (_stmt.step()) {
          // Each row is mapped by column name. A SELECT that omits some entity columns therefore
          // still works, and those fields keep the defaults set by the constructor.
          _result.add(__entityStatementConverter_comSolnoniaVtlibMediaDriverDailyDocumentMedia(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hands the raw query to rawQueryLocalIds together with this DAO's database.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          // Only the first result column of each row is read, whatever the query selects.
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: Long?
        if (_stmt.step() && !_stmt.isNull(0)) {
          _result = _stmt.getLong(0)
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
   * Hands the raw query to rawQueryTableInfo together with this DAO's database.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * getColumnIndex returns -1 for a column the result lacks, and each block below skips such a
   * column. The entity starts from the no-argument constructor, so every skipped field keeps that
   * constructor's value.
   */
  public fun __entityStatementConverter_comSolnoniaVtlibMediaDriverDailyDocumentMedia(statement: SQLiteStatement): DriverDailyDocumentMedia {
    val _columnIndexOfAbsolutePath: Int = getColumnIndex(statement, "absolutePath")
    val _columnIndexOfModelReferenceId: Int = getColumnIndex(statement, "modelReferenceId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _entity: DriverDailyDocumentMedia = DriverDailyDocumentMedia()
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
      // A NULL serverId is read back as null rather than as 0.
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _lastChangedTimestamp: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _lastChangedTimestamp = null
      } else {
        _lastChangedTimestamp = statement.getLong(_columnIndexOfLastChangedDate)
      }
      val _lastChangedDate: RDateTime? = Converters.dateTimeFromTimestamp(_lastChangedTimestamp)
      if (_lastChangedDate == null) {
        // If lastChangedDate is present but NULL, or converts to null, this throws
        // IllegalStateException. That aborts the whole query, so no partial list is returned.
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.lastChangedDate = _lastChangedDate
      }
    }
    if (_columnIndexOfRestState != -1) {
      val _restStateText: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _restStateText = null
      } else {
        _restStateText = statement.getText(_columnIndexOfRestState)
      }
      // A NULL rest-state column reaches the converter as null, and whatever it returns for null
      // is stored unchecked.
      _entity.restState = Converters.restStateFromString(_restStateText)
    }
    return _entity
  }
}
