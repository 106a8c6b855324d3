/*
 * Implements the UserPreference data access object on a Room AppDatabase, and most calls run as
 * one blocking SQLite operation through performBlocking. Writes use adapters built once in init:
 * two insert adapters that differ only in how they handle conflicts, a delete adapter keyed on
 * _id, and an update adapter that rewrites every column. Methods inherited from the base class,
 * such as update, deleteByServerId and updateRestState, are wrapped so that their bodies run
 * inside a write transaction. Reads bind their parameters, step the statement and map each row
 * through the row converter at the end. The converter tolerates missing columns, so raw queries
 * that select only some columns still produce objects. Converters encodes dates and RestState in
 * both directions.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteStatement

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

@Suppress("NAME_SHADOWING", "DEPRECATION", "UNCHECKED_CAST", "LocalVariableName", "UNUSED_PARAMETER")
public class UserPreferenceDao_Impl(
  __db: AppDatabase,
) : UserPreferenceDao(__db) {
  val __db: AppDatabase

  /**
   * Built with classId 0, which gives INSERT OR ABORT, so a constraint conflict makes the insert
   * fail instead of replacing the existing row.
   */
  val __insertAdapterOfUserPreference: UserPreferenceInsertAdapter

  /**
   * Built with classId 1, which gives INSERT OR REPLACE, so a conflicting row is removed and the
   * new one takes its place.
   */
  val __insertAdapterOfUserPreference_1: UserPreferenceInsertAdapter

  /**
   * Matches rows by the entity's id alone; every other field of the passed object is ignored.
   */
  val __deleteAdapterOfUserPreference: EntityDeleteOrUpdateAdapter<UserPreference>

  /**
   * Writes all eight columns back, including _id, and matches on the entity's id.
   */
  val __updateAdapterOfUserPreference: EntityDeleteOrUpdateAdapter<UserPreference>

  val __converters: Converters = Converters()
  /**
   * The adapters hold only SQL text and binding logic; each call below runs them against the
   * connection that performBlocking supplies.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserPreference = UserPreferenceInsertAdapter(this, 0)
    this.__insertAdapterOfUserPreference_1 = UserPreferenceInsertAdapter(this, 1)
    this.__deleteAdapterOfUserPreference = object : EntityDeleteOrUpdateAdapter<UserPreference>() {
      protected override fun createQuery(): String =
          "DELETE FROM `UserPreference` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserPreference) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfUserPreference = object : EntityDeleteOrUpdateAdapter<UserPreference>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `UserPreference` SET `userServerId` = ?,`prefType` = ?,`key` = ?,`stringVal` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      // Binding positions must follow the SET list order exactly, and position 9 fills the WHERE
      // clause.
      protected override fun bind(statement: SQLiteStatement, entity: UserPreference) {
        statement.bindLong(1, entity.userServerId)
        statement.bindText(2, entity.prefType.name)
        statement.bindText(3, entity.key)
        statement.bindText(4, entity.stringVal)
        statement.bindLong(5, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpServerId)
        }
        val _tmp: RDateTime = entity.lastChangedDate
        // lastChangedDate is stored as a Long timestamp, and a null from the converter becomes SQL
        // NULL. Reading such a row back throws in the row converter.
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_1)
        }
        val _tmp_2: String? = Converters.restStateToString(entity.restState)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        // Because positions 5 and 9 both take entity.id, the primary key is rewritten to its own
        // value and never changes here.
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Writable and transactional, since the flags are false and true. It returns the new row id, and
   * a conflict makes the call fail instead of returning.
   */
  public override fun _insert(obj: UserPreference): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfUserPreference.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  public override fun _insertWithReplaceOnConflict(obj: UserPreference): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfUserPreference_1.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * The whole list is inserted in one transaction, and ids come back in input order. If any row
   * fails, the exception leaves the transaction, so earlier rows from the same call are not
   * committed.
   */
  public override fun _insert(objects: List<UserPreference>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfUserPreference.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  /**
   * Returns the number of rows deleted, which is 0 when no row has that id.
   */
  public override fun _delete(obj: UserPreference): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfUserPreference.handle(_connection, obj)
    }
    return _result
  }

  /**
   * Returns the changed-row count, so a row id missing from the table yields 0.
   */
  public override fun _update(obj: UserPreference): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfUserPreference.handle(_connection, obj)
    }
    return _result
  }

  /**
   * handleMultiple adds up the changed rows across the list, so three entities where one id is
   * missing give 2.
   */
  public override fun _update(objects: List<UserPreference>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfUserPreference.handleMultiple(_connection, objects)
    }
    return _result
  }

  // Runs the base implementation inside a write transaction.
  public override fun update(
    obj: UserPreference,
    makeDirty: Boolean,
    forceUpdate: Boolean,
  ): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.update(obj, makeDirty, forceUpdate)
    }
    return _result
  }

  /**
   * Delegates to the three-argument base update with makeDirty and forceUpdate both false, inside
   * a write transaction.
   */
  public override fun update(obj: UserPreference): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.update(obj, false, false)
    }
    return _result
  }

  /**
   * Changes only stringVal and prefType on the rows that match both userServerId and key, and a
   * null value is stored as SQL NULL. The result is the number of rows this statement changed, so
   * it is 0 when nothing matches.
   */
  public override fun update(value: String?, prefType: PrefType, userServerId: Long, key: String): Int =
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("UPDATE UserPreference SET stringVal = ?, prefType = ? WHERE userServerId = ? AND `key` = ?")
      try {
        if (value == null) _stmt.bindNull(1) else _stmt.bindText(1, value)
        _stmt.bindText(2, prefType.name)
        _stmt.bindLong(3, userServerId)
        _stmt.bindText(4, key)
        // step runs the UPDATE, and its boolean result is unused because an UPDATE returns no
        // rows.
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        // Closing in finally releases the statement even when binding or step throws.
        _stmt.close()
      }
    }

  /**
   * Both converter results are asserted with !!, so a null from either converter throws before the
   * statement runs.
   */
  public override fun updateRestState(restState: RestState, lastChangedDate: RDateTime, userServerId: Long, key: String): Int =
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("UPDATE UserPreference SET restState = ?, lastChangedDate = ? WHERE userServerId = ? AND `key` = ?")
      try {
        _stmt.bindText(1, Converters.restStateToString(restState)!!)
        _stmt.bindLong(2, Converters.dateTimeToTimestamp(lastChangedDate)!!)
        _stmt.bindLong(3, userServerId)
        _stmt.bindText(4, key)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }

  /**
   * Read-only and outside a transaction. It returns only the first stepped row, or null when no
   * row matches.
   */
  public override fun get(userServerId: Long, key: String): UserPreference? {
    val _sql: String = "SELECT * FROM UserPreference WHERE userServerId = ? AND `key` = ?"
    val _result: UserPreference? = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, userServerId)
        _stmt.bindText(2, key)
        if (_stmt.step()) {
          // step has placed the statement on the first row, which the converter reads by column
          // name.
          __entityStatementConverter_comSolnoniaVtlibModelImplUserPreference(_stmt)
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * The caller's query is copied into a RoomRawQuery so that its SQL and arguments can be replayed
   * on the connection that performBlocking opens. Fields whose columns the projection leaves out
   * keep their UserPreference defaults.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<UserPreference> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: List<UserPreference> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The caller's bound arguments are applied to the new statement before the first step.
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _list: MutableList<UserPreference> = mutableListOf()
        while (_stmt.step()) {
          _list.add(__entityStatementConverter_comSolnoniaVtlibModelImplUserPreference(_stmt))
        }
        _list
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Reads only column 0 of the first row. It returns null both when there are no rows and when
   * that value is NULL: a MAX over an empty table yields one NULL row, which gives null.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: Long? = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) {
          if (_stmt.isNull(0)) null else _stmt.getLong(0)
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Adds one entry per row from column 0 and keeps NULLs as null entries, so the list size equals
   * the row count.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: List<Long?> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _list: MutableList<Long?> = mutableListOf()
        while (_stmt.step()) {
          _list.add(if (_stmt.isNull(0)) null else _stmt.getLong(0))
        }
        _list
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Wrapping the inherited body in a write transaction commits all the statements it issues
   * together.
   */
  public override fun deleteByServerId(id: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteByServerId(id)
    }
    return _result
  }

  /**
   * The whole batch runs in one write transaction, so an exception partway through commits none of
   * it.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteBatchByServerIds(serverIds)
    }
    return _result
  }

  public override fun updateRestState(serverId: Long, restState: RestState): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.updateRestState(serverId, restState)
    }
    return _result
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  public override fun deleteByUserServerId(userServerId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteByUserServerId(userServerId)
    }
    return _result
  }

  /**
   * Looks up each column by name. An index of -1 means the column is absent, and the field then
   * keeps its value from UserPreference(). The statement must already be positioned on a row.
   */
  fun __entityStatementConverter_comSolnoniaVtlibModelImplUserPreference(statement: SQLiteStatement):
      UserPreference {
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfPrefType: Int = getColumnIndex(statement, "prefType")
    val _columnIndexOfKey: Int = getColumnIndex(statement, "key")
    val _columnIndexOfStringVal: Int = getColumnIndex(statement, "stringVal")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _item: UserPreference = UserPreference()
    if (_columnIndexOfUserServerId != -1) {
      val _tmpUserServerId: Long
      _tmpUserServerId = statement.getLong(_columnIndexOfUserServerId)
      _item.userServerId = _tmpUserServerId
    }
    if (_columnIndexOfPrefType != -1) {
      val _tmpPrefType: PrefType
      val _tmp: String
      _tmp = statement.getText(_columnIndexOfPrefType)
      // STRING_PREF is the fallback argument given to EnumUtils.getEnum with the stored text.
      _tmpPrefType = EnumUtils.getEnum(PrefType::class.java, _tmp, PrefType.STRING_PREF)
      _item.prefType = _tmpPrefType
    }
    if (_columnIndexOfKey != -1) {
      val _tmpKey: String
      _tmpKey = statement.getText(_columnIndexOfKey)
      _item.key = _tmpKey
    }
    if (_columnIndexOfStringVal != -1) {
      _item.stringVal = statement.getText(_columnIndexOfStringVal)
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_columnIndexOfId)
      _item.id = _tmpId
    }
    if (_columnIndexOfServerId != -1) {
      var _tmpServerId: Long?
      if (statement.isNull(_columnIndexOfServerId)) {
        _tmpServerId = null
      } else {
        _tmpServerId = statement.getLong(_columnIndexOfServerId)
      }
      _item.serverId = _tmpServerId
    }
    if (_columnIndexOfLastChangedDate != -1) {
      var _tmp_1: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmp_1 = null
      } else {
        _tmp_1 = statement.getLong(_columnIndexOfLastChangedDate)
      }
      val _tmpLastChangedDate: RDateTime
      // A NULL column reaches the converter as null, and if the converter yields null the row
      // fails with IllegalStateException instead of loading.
      val _result: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_1)
      if (_result == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _tmpLastChangedDate = _result
      }
      _item.lastChangedDate = _tmpLastChangedDate
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: RestState?
      val _tmp_2: String?
      if (!statement.isNull(_columnIndexOfRestState)) {
        _tmp_2 = statement.getText(_columnIndexOfRestState)
      } else {
        _tmp_2 = null
      }
      _tmpRestState = Converters.restStateFromString(_tmp_2)
      _item.restState = _tmpRestState
    }
    return _item
  }
}
