/*
 * Maps User objects to and from the SQLite `User` table, making each write and each raw query a
 * blocking call on the app database. Four statement adapters built in the constructor hold the
 * SQL; three of them bind all fourteen User columns by position in one fixed order, and delete
 * binds only the id. The insert, update and delete entry points hand an adapter a connection
 * inside a write transaction. Raw-query readers copy the caller's SupportSQLiteQuery, bind its
 * arguments, step the rows in a read-only call and build Users through the by-name converter at
 * the end. Several methods run the base UserDao logic inside a write transaction.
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
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

public class UserDao_Impl(
  __db: AppDatabase,
) : UserDao(__db) {
  /**
   * Passed to every performBlocking call. Reads pass read-only true with no transaction, and
   * writes pass read-only false and open a transaction.
   */
  internal val __db: AppDatabase

  /**
   * Plain insert. On a constraint conflict, OR ROLLBACK aborts the statement and rolls back the
   * enclosing transaction, so _insert fails rather than overwriting an existing row.
   */
  private val __insertAdapterOfUser: EntityInsertAdapter<User>

  /**
   * Binds exactly like the rollback insert. Here OR REPLACE deletes a row that clashes on a unique
   * or primary key before inserting, which is what _insertWithReplaceOnConflict relies on.
   */
  private val __insertAdapterOfUser_1: EntityInsertAdapter<User>

  private val __deleteAdapterOfUser: EntityDeleteOrUpdateAdapter<User>

  /**
   * Rewrites every column of the row whose `_id` matches. OR ROLLBACK makes a constraint clash
   * undo the transaction instead of skipping the row.
   */
  private val __updateAdapterOfUser: EntityDeleteOrUpdateAdapter<User>

  /**
   * Only enabledFeaturesFromString is called on this instance; every other conversion is called on
   * Converters itself.
   */
  private val __converters: Converters = Converters()
  init {
    this.__db = __db
    __insertAdapterOfUser = object : EntityInsertAdapter<User>() {
      // nullif on `_id` and `serverId` turns a bound 0 into NULL. Id 0 inserts NULL, which lets
      // SQLite choose the row id if `_id` is an integer primary key, while id 42 inserts 42. A
      // serverId of 0 is stored as NULL too.
      protected override fun createQuery(): String = "INSERT OR ROLLBACK INTO `User` (`active`,`alias`,`deletedAt`,`email`,`enabledFeatures`,`firstName`,`homeTerminalId`,`lastName`,`permissions`,`suffix`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        // Booleans are stored as 1 or 0, and the reader treats only 1 as true.
        val _tmp: Int = if (entity.active) 1 else 0
        statement.bindLong(1, _tmp.toLong())
        statement.bindText(2, entity.alias)
        // A null deletedAt skips the converter and binds SQL NULL. A null result from the
        // converter also becomes NULL.
        val _tmpDeletedAt: Long? = entity.deletedAt?.let { Converters.dateTimeToTimestamp(it) }
        if (_tmpDeletedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDeletedAt)
        }
        statement.bindText(4, entity.email)
        // Feature and permission collections are each stored as a single text value built by
        // Converters.
        statement.bindText(5, Converters.enabledFeaturesToString(entity.enabledFeatures))
        statement.bindText(6, entity.firstName)
        statement.bindLong(7, entity.homeTerminalId)
        statement.bindText(8, entity.lastName)
        statement.bindText(9, Converters.userPermissionsToString(entity.permissions))
        statement.bindText(10, entity.suffix)
        statement.bindLong(11, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpServerId)
        }
        // lastChangedDate must convert to a non-null timestamp; a null from the converter throws
        // NullPointerException before the statement runs.
        statement.bindLong(13, Converters.dateTimeToTimestamp(entity.lastChangedDate)!!)
        // restState may convert to null, which is stored as SQL NULL and read back through
        // restStateFromString.
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRestState)
        }
      }
    }
    // Binding is identical to the first adapter and only the conflict clause differs, so any
    // column change must be made in both places.
    __insertAdapterOfUser_1 = object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `User` (`active`,`alias`,`deletedAt`,`email`,`enabledFeatures`,`firstName`,`homeTerminalId`,`lastName`,`permissions`,`suffix`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        val _tmp: Int = if (entity.active) 1 else 0
        statement.bindLong(1, _tmp.toLong())
        statement.bindText(2, entity.alias)
        val _tmpDeletedAt: Long? = entity.deletedAt?.let { Converters.dateTimeToTimestamp(it) }
        if (_tmpDeletedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDeletedAt)
        }
        statement.bindText(4, entity.email)
        statement.bindText(5, Converters.enabledFeaturesToString(entity.enabledFeatures))
        statement.bindText(6, entity.firstName)
        statement.bindLong(7, entity.homeTerminalId)
        statement.bindText(8, entity.lastName)
        statement.bindText(9, Converters.userPermissionsToString(entity.permissions))
        statement.bindText(10, entity.suffix)
        statement.bindLong(11, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpServerId)
        }
        statement.bindLong(13, Converters.dateTimeToTimestamp(entity.lastChangedDate)!!)
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRestState)
        }
      }
    }
    __deleteAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      // Matches on `_id` alone, so only the id field of the passed User matters.
      protected override fun createQuery(): String = "DELETE FROM `User` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindLong(1, entity.id)
      }
    }
    __updateAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      // `_id` appears twice, at slot 11 in SET and slot 15 in WHERE, and both are bound from
      // entity.id, so the row keeps its id. Unlike insert there is no nullif here, so a User with
      // id 0 matches no row unless one has `_id` 0, and serverId 0 is stored as 0.
      protected override fun createQuery(): String = "UPDATE OR ROLLBACK `User` SET `active` = ?,`alias` = ?,`deletedAt` = ?,`email` = ?,`enabledFeatures` = ?,`firstName` = ?,`homeTerminalId` = ?,`lastName` = ?,`permissions` = ?,`suffix` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        val _tmp: Int = if (entity.active) 1 else 0
        statement.bindLong(1, _tmp.toLong())
        statement.bindText(2, entity.alias)
        val _tmpDeletedAt: Long? = entity.deletedAt?.let { Converters.dateTimeToTimestamp(it) }
        if (_tmpDeletedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDeletedAt)
        }
        statement.bindText(4, entity.email)
        statement.bindText(5, Converters.enabledFeaturesToString(entity.enabledFeatures))
        statement.bindText(6, entity.firstName)
        statement.bindLong(7, entity.homeTerminalId)
        statement.bindText(8, entity.lastName)
        statement.bindText(9, Converters.userPermissionsToString(entity.permissions))
        statement.bindText(10, entity.suffix)
        statement.bindLong(11, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpServerId)
        }
        statement.bindLong(13, Converters.dateTimeToTimestamp(entity.lastChangedDate)!!)
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRestState)
        }
        // Binds the WHERE key. An unbound slot is NULL in SQLite, so without this no row would
        // match.
        statement.bindLong(15, entity.id)
      }
    }
  }

  public override fun getViaQuery(query: SupportSQLiteQuery): List<User> {
    // Copies the caller's SQL and bind arguments into Room's own query type so they can be bound
    // on the prepared statement below.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Runs read-only outside a transaction, and use closes the statement even if a row fails to
    // convert. Each row goes through the by-name converter, so any SELECT naming User columns
    // works here.
    return performBlocking(__db, true, false) { _connection ->
      return@performBlocking _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _entity: User = __entityStatementConverter_comSolnoniaVtlibModelImplUser(_stmt)
          _result.add(_entity)
        }
        _result
      }
    }
  }

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Collects column 0 of every row as a Long whatever its name, so the query has to select the
   * server id first.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      return@performBlocking _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Reads only column 0 of the first row. No rows, or a NULL there, both give null; for example
   * SELECT MAX(serverId) on an empty table yields one NULL row and so returns null.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      return@performBlocking _connection.prepare(_sql).use { _stmt ->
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

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Runs the OR ROLLBACK insert in a write transaction and returns the inserted row id.
   */
  override fun _insert(obj: User): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfUser.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * All users are inserted in one transaction, so a conflict on any of them rolls back the whole
   * list. Ids come back in input order.
   */
  override fun _insert(objects: List<User>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfUser.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  /**
   * For users whose key may already exist: the old row is replaced instead of the call failing.
   */
  override fun _insertWithReplaceOnConflict(obj: User): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfUser_1.insertAndReturnId(_connection, obj)
    }
    return _result
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has the User's `_id`.
   */
  override fun _update(obj: User): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfUser.handle(_connection, obj)
    }
    return _result
  }

  /**
   * Updates every user in one transaction and returns the summed row count. For example, three
   * users of which one has no row gives 2.
   */
  override fun _update(objects: List<User>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfUser.handleMultiple(_connection, objects)
    }
    return _result
  }

  /**
   * Returns how many rows with the User's `_id` were removed.
   */
  override fun _delete(obj: User): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfUser.handle(_connection, obj)
    }
    return _result
  }

  /**
   * Ignores the connection and runs the base implementation inside the write transaction opened
   * here, so its work commits or rolls back as one unit.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    return@performBlocking super@UserDao_Impl.deleteBatchByServerIds(serverIds)
  }

  /**
   * Same wrapping as deleteBatchByServerIds: base logic inside one write transaction.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
    return@performBlocking super@UserDao_Impl.deleteByUserServerId(userServerId)
  }

  // The passed flags are forwarded to the base update.
  public override fun update(obj: User, omitServerId: Boolean, flag: Boolean): Int = performBlocking(__db, false, true) { _ ->
    return@performBlocking super@UserDao_Impl.update(obj, omitServerId, flag)
  }

  /**
   * The single-argument update passes false for both flags to the three-argument base update. It
   * does not go through _update.
   */
  public override fun update(obj: User): Int = performBlocking(__db, false, true) { _ ->
    return@performBlocking super@UserDao_Impl.update(obj, false, false)
  }

  /**
   * Base logic runs inside one write transaction, as with the other wrappers.
   */
  public override fun updateRestState(userId: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    return@performBlocking super@UserDao_Impl.updateRestState(userId, restState)
  }

  /**
   * Builds a User from the current row by column name, so any column order or subset works. A
   * column missing from the result gets index -1 and its field keeps the User() default; for
   * example, SELECT _id, serverId yields a User with only id and serverId set.
   */
  internal fun __entityStatementConverter_comSolnoniaVtlibModelImplUser(_stmt: SQLiteStatement): User {
    val _columnIndexOfActive: Int = getColumnIndex(_stmt, "active")
    val _columnIndexOfAlias: Int = getColumnIndex(_stmt, "alias")
    val _columnIndexOfDeletedAt: Int = getColumnIndex(_stmt, "deletedAt")
    val _columnIndexOfEmail: Int = getColumnIndex(_stmt, "email")
    val _columnIndexOfEnabledFeatures: Int = getColumnIndex(_stmt, "enabledFeatures")
    val _columnIndexOfFirstName: Int = getColumnIndex(_stmt, "firstName")
    val _columnIndexOfHomeTerminalId: Int = getColumnIndex(_stmt, "homeTerminalId")
    val _columnIndexOfLastName: Int = getColumnIndex(_stmt, "lastName")
    val _columnIndexOfPermissions: Int = getColumnIndex(_stmt, "permissions")
    val _columnIndexOfSuffix: Int = getColumnIndex(_stmt, "suffix")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(_stmt, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(_stmt, "restState")
    val _item: User = User()
    if (_columnIndexOfActive != -1) {
      val _tmp: Int
      _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
      // Only 1 reads as true, so 0, 2 or any other stored value gives false.
      _item.active = _tmp == 1
    }
    if (_columnIndexOfAlias != -1) {
      _item.alias = _stmt.getText(_columnIndexOfAlias)
    }
    if (_columnIndexOfDeletedAt != -1) {
      val _tmpDeletedAt: Long?
      if (_stmt.isNull(_columnIndexOfDeletedAt)) {
        _tmpDeletedAt = null
      } else {
        _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
      }
      // A NULL deletedAt is passed to the converter as null rather than skipped.
      _item.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
    }
    if (_columnIndexOfEmail != -1) {
      _item.email = _stmt.getText(_columnIndexOfEmail)
    }
    if (_columnIndexOfEnabledFeatures != -1) {
      _item.enabledFeatures = __converters.enabledFeaturesFromString(_stmt.getText(_columnIndexOfEnabledFeatures))
    }
    if (_columnIndexOfFirstName != -1) {
      _item.firstName = _stmt.getText(_columnIndexOfFirstName)
    }
    if (_columnIndexOfHomeTerminalId != -1) {
      _item.homeTerminalId = _stmt.getLong(_columnIndexOfHomeTerminalId)
    }
    if (_columnIndexOfLastName != -1) {
      _item.lastName = _stmt.getText(_columnIndexOfLastName)
    }
    if (_columnIndexOfPermissions != -1) {
      // The converted permissions are copied into a mutable set before being assigned.
      _item.permissions = Converters.userPermissionsFromString(_stmt.getText(_columnIndexOfPermissions)).toMutableSet()
    }
    if (_columnIndexOfSuffix != -1) {
      _item.suffix = _stmt.getText(_columnIndexOfSuffix)
    }
    if (_columnIndexOfId != -1) {
      _item.id = _stmt.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfServerId != -1) {
      // A NULL serverId stays null rather than becoming 0.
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
      val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      // lastChangedDate must not be NULL in the row. A NULL, or a timestamp the converter maps to
      // null, throws IllegalStateException and aborts the whole query result.
      checkNotNull(_tmpLastChangedDate_1) {
        "Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL."
      }
      _item.lastChangedDate = _tmpLastChangedDate_1
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: String?
      if (_stmt.isNull(_columnIndexOfRestState)) {
        _tmpRestState = null
      } else {
        _tmpRestState = _stmt.getText(_columnIndexOfRestState)
      }
      // A NULL restState still goes through restStateFromString, which decides the value for a
      // missing state.
      _item.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _item
  }
}
