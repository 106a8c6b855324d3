/*
 * Implements the AccountProperty data access methods on Room. Write methods run either a prebuilt
 * statement adapter or the base-class logic through performBlocking with a writable connection
 * inside a transaction. Read methods use a read-only connection without a transaction: they
 * prepare a statement, bind its arguments, step through the rows and map each one through
 * readAccountProperty. The adapters are built once in init and reused by every call. Raw-query
 * methods copy the caller's SupportSQLiteQuery into a RoomRawQuery first, so that its SQL and
 * bound arguments can run on Room's connection.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

@Suppress("CAST_NEVER_SUCCEEDS", "FINAL_UPPER_BOUND", "RUNTIME_ANNOTATION_NOT_SUPPORTED", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_VARIABLE", "USELESS_IS_CHECK")
class AccountPropertyDao_Impl(
  __db: AppDatabase,
) : AccountPropertyDao(__db, AccountProperty::class.java, 1) {
  private val __db: AppDatabase

  val __converters: Converters = Converters()

  private val __insertAdapterOfAccountProperty: EntityInsertAdapter<AccountProperty>

  private val __insertOrReplaceAdapterOfAccountProperty: EntityInsertAdapter<AccountProperty>

  private val __deleteAdapterOfAccountProperty: EntityDeleteOrUpdateAdapter<AccountProperty>

  private val __updateAdapterOfAccountProperty: EntityDeleteOrUpdateAdapter<AccountProperty>

  /**
   * Builds the four statement adapters once. Both insert adapters share
   * AccountPropertyInsertAdapter and differ only in the flag that chooses REPLACE or ABORT on
   * conflict.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfAccountProperty = AccountPropertyInsertAdapter(this, false)
    this.__insertOrReplaceAdapterOfAccountProperty = AccountPropertyInsertAdapter(this, true)
    this.__deleteAdapterOfAccountProperty = object : EntityDeleteOrUpdateAdapter<AccountProperty>() {
      // Deletes by primary key only, so the entity's other fields are ignored. An id that matches
      // no row deletes nothing.
      override fun createQuery(): String = "DELETE FROM `AccountProperty` WHERE `_id` = ?"

      override fun bind(statement: SQLiteStatement, entity: AccountProperty) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfAccountProperty = object : EntityDeleteOrUpdateAdapter<AccountProperty>() {
      // _id appears in both SET and WHERE and is bound from the same entity id each time, so the
      // key never changes. OR ABORT makes a constraint failure cancel this statement and throw.
      override fun createQuery(): String = "UPDATE OR ABORT `AccountProperty` SET `name` = ?,`value` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      override fun bind(statement: SQLiteStatement, entity: AccountProperty) {
        statement.bindText(1, entity.name)
        val _tmpValue: String? = entity.value
        if (_tmpValue == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpValue)
        }
        statement.bindLong(3, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpServerId)
        }
        val _tmp: RDateTime = entity.lastChangedDate
        // The converter's result is nullable, and a null result is stored as a NULL column even
        // though the entity field itself is non-null.
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
        val _tmp_2: RestState? = entity.restState
        // restState goes through the string converter, and a null state or a null conversion is
        // stored as NULL.
        val _tmp_3: String? = Converters.restStateToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_3)
        }
        // Parameter 7 is the WHERE key and repeats parameter 3, so the row to update is found by
        // the entity's current id.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * The flags (false, true) ask performBlocking for a writable connection inside a transaction.
   * Every write method below passes the same flags.
   */
  public override fun _insert(obj: AccountProperty): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAccountProperty.insertAndReturnId(_connection, obj)
  }

  public override fun _insertWithReplaceOnConflict(obj: AccountProperty): Long = performBlocking(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfAccountProperty.insertAndReturnId(_connection, obj)
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has the entity's id.
   */
  public override fun _delete(obj: AccountProperty): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfAccountProperty.handle(_connection, obj)
    _result
  }

  public override fun _update(obj: AccountProperty): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfAccountProperty.handle(_connection, obj)
    _result
  }

  /**
   * All the inserts in the list run inside one transaction, and the returned ids follow the order
   * of objects.
   */
  public override fun _insert(objects: List<AccountProperty>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAccountProperty.insertAndReturnIdsList(_connection, objects)
  }

  /**
   * Updates each entity in turn and sums the affected-row counts. For example, three entities of
   * which only two exist in the table give 2.
   */
  public override fun _update(objects: List<AccountProperty>): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfAccountProperty.handleMultiple(_connection, objects)
    _result
  }

  /**
   * These overrides run the base-class implementation inside a writable transaction, so the
   * statements it issues commit or roll back together.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _connection ->
    super@AccountPropertyDao_Impl.deleteBatchByServerIds(serverIds)
  }

  public override fun deleteByServerId(serverId: Long): Int = performBlocking(__db, false, true) { _connection ->
    super@AccountPropertyDao_Impl.deleteByServerId(serverId)
  }

  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _connection ->
    super@AccountPropertyDao_Impl.deleteByUserServerId(userServerId)
  }

  /**
   * Returns the first row whose name matches exactly, or null when none does. The statement is
   * closed in the finally block even when reading throws.
   */
  public override fun getByName(accountPropertiesName: String): AccountProperty? {
    val _sql: String = "SELECT * FROM AccountProperty WHERE name=? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountPropertiesName)
        val _result: AccountProperty?
        if (_stmt.step()) {
          _result = readAccountProperty(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    // Copies the caller's query into a RoomRawQuery so its SQL can be prepared on the connection
    // and its arguments replayed through the binding function.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      _stmt.use {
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
        _result
      }
    }
  }

  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      _stmt.use {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = ArrayList<Long>()
        while (_stmt.step()) {
          val _item: Long?
          if (_stmt.isNull(0)) {
            _item = null
          } else {
            _item = _stmt.getLong(0)
          }
          // NULL values are skipped rather than added. Rows 5, NULL, 7 give [5, 7], so the list
          // can be shorter than the number of rows.
          _item?.let { _result.add(it) }
        }
        _result
      }
    }
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  public override fun getViaQuery(query: SupportSQLiteQuery): List<AccountProperty> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      _stmt.use {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<AccountProperty> = ArrayList<AccountProperty>()
        while (_stmt.step()) {
          // Each row is mapped by column name, so a query that selects only some columns still
          // works. Fields whose columns are not selected keep their defaults.
          val _item: AccountProperty = readAccountProperty(_stmt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  // Delegates with the flags the caller passes
  public override fun update(obj: AccountProperty, ignoreTimestamps: Boolean, forceUpdate: Boolean): Int = performBlocking(__db, false, true) { _connection ->
    super@AccountPropertyDao_Impl.update(obj, ignoreTimestamps, forceUpdate)
  }

  /**
   * Behaves like the three-argument update with both ignoreTimestamps and forceUpdate set to
   * false.
   */
  public override fun update(obj: AccountProperty): Int = performBlocking(__db, false, true) { _connection ->
    super@AccountPropertyDao_Impl.update(obj, false, false)
  }

  public override fun updateRestState(userId: Long, restState: RestState): Int = performBlocking(__db, false, true) { _connection ->
    super@AccountPropertyDao_Impl.updateRestState(userId, restState)
  }

  /**
   * Looks up each column by name and gets -1 when the result set lacks it. Only fields whose
   * column is present are set. For example, SELECT _id, name fills id and name and leaves every
   * other field as AccountProperty() created it.
   */
  private fun readAccountProperty(_stmt: SQLiteStatement): AccountProperty {
    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
    val _columnIndexOfValue: Int = getColumnIndex(_stmt, "value")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(_stmt, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(_stmt, "restState")
    val _item: AccountProperty = AccountProperty()
    if (_columnIndexOfName != -1) {
      _item.name = _stmt.getText(_columnIndexOfName)
    }
    if (_columnIndexOfValue != -1) {
      if (_stmt.isNull(_columnIndexOfValue)) {
        _item.value = null
      } else {
        _item.value = _stmt.getText(_columnIndexOfValue)
      }
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      _item.id = _tmpId
    }
    if (_columnIndexOfServerId != -1) {
      if (_stmt.isNull(_columnIndexOfServerId)) {
        _item.serverId = null
      } else {
        _item.serverId = _stmt.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmpLastChangedDate: Long?
      if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
        _tmpLastChangedDate = null
      } else {
        _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
      }
      // If the converter returns null for the stored value, error() throws IllegalStateException,
      // so the whole query fails instead of returning a row without a lastChangedDate.
      val _converted: RDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      if (_converted == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _item.lastChangedDate = _converted
      }
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: String?
      if (_stmt.isNull(_columnIndexOfRestState)) {
        _tmpRestState = null
      } else {
        _tmpRestState = _stmt.getText(_columnIndexOfRestState)
      }
      // Unlike lastChangedDate, a null rest state is accepted and stored on the entity exactly as
      // the converter returns it.
      _item.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _item
  }
}
