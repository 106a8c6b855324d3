/*
 * Stores and reads FailedResourceSync rows in SQLite through Room, implementing the abstract
 * FailedResourceSyncDao against the given AppDatabase. The init block builds four statement
 * adapters: two inserts that differ only in conflict policy, one delete and one update, each
 * binding entity fields to positional parameters. Each write method runs its work through
 * performBlocking as a write transaction, while getViaQuery runs read-only and outside a
 * transaction. Rows coming back are turned into entities by the converter method at the bottom,
 * which decides per column whether a missing column is fatal or falls back to zero.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

/**
 * The database is handed both to the base class and to this class, so the inherited helpers and
 * the adapters here work on the same AppDatabase.
 */
class FailedResourceSyncDao_Impl(__db: AppDatabase) : FailedResourceSyncDao(__db) {
  private val __converters: Converters = Converters()

  /**
   * Every performBlocking call and every raw-query helper in this class is given this database.
   */
  private val __db: AppDatabase

  /**
   * Used by both _insert overloads; a row whose key already exists makes the statement abort, so
   * the insert fails instead of overwriting.
   */
  private val __insertAdapterOfFailedResourceSync: EntityInsertAdapter<FailedResourceSync>

  /**
   * Only _insertWithReplaceOnConflict uses this adapter. With OR REPLACE, SQLite deletes any
   * conflicting row before inserting the new one.
   */
  private val __insertAdapterOfFailedResourceSync_1: EntityInsertAdapter<FailedResourceSync>

  /**
   * Matches rows by `_id` alone, so no other field of the passed entity affects which row is
   * removed.
   */
  private val __deleteAdapterOfFailedResourceSync: EntityDeleteOrUpdateAdapter<FailedResourceSync>

  /**
   * Shared by the single and list forms of _update.
   */
  private val __updateAdapterOfFailedResourceSync: EntityDeleteOrUpdateAdapter<FailedResourceSync>

  init {
    this.__db = __db
    this.__insertAdapterOfFailedResourceSync = object :
        EntityInsertAdapter<FailedResourceSync>() {
      protected override fun createQuery(): String {
        // nullif turns an id of 0 into NULL and passes any other id through unchanged. For
        // example, id 0 is stored with no explicit key, while id 42 is written as 42.
        return "INSERT OR ABORT INTO `FailedResourceSync` (`absolutePath`,`numNonIoFailures`,`objectId`,`objectLastChangedDate`,`objectType`,`_id`) VALUES (?,?,?,?,?,nullif(?, 0))"
      }

      protected override fun bind(statement: SQLiteStatement, entity: FailedResourceSync) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.numNonIoFailures.toLong())
        statement.bindLong(3, entity.objectId)
        // Null timestamps are bound as SQL NULL because bindLong takes only a non-null Long.
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.objectLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        // The enum is stored by its name, which the read path maps back through EnumUtils.
        statement.bindText(5, entity.objectType.name)
        statement.bindLong(6, entity.id)
      }
    }
    this.__insertAdapterOfFailedResourceSync_1 = object : EntityInsertAdapter<FailedResourceSync>() {
      protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `FailedResourceSync` (`absolutePath`,`numNonIoFailures`,`objectId`,`objectLastChangedDate`,`objectType`,`_id`) VALUES (?,?,?,?,?,nullif(?, 0))"
      }

      protected override fun bind(statement: SQLiteStatement, entity: FailedResourceSync) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.numNonIoFailures.toLong())
        statement.bindLong(3, entity.objectId)
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.objectLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        statement.bindText(5, entity.objectType.name)
        statement.bindLong(6, entity.id)
      }
    }
    this.__deleteAdapterOfFailedResourceSync = object : EntityDeleteOrUpdateAdapter<FailedResourceSync>() {
      protected override fun createQuery(): String {
        // handle returns the number of rows removed, 0 when no row has that `_id`.
        return "DELETE FROM `FailedResourceSync` WHERE `_id` = ?"
      }

      protected override fun bind(statement: SQLiteStatement, entity: FailedResourceSync) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfFailedResourceSync = object : EntityDeleteOrUpdateAdapter<FailedResourceSync>() {
      protected override fun createQuery(): String {
        // `_id` appears both in SET and in WHERE, so the key is rewritten with its own value and
        // never moves.
        return "UPDATE OR ABORT `FailedResourceSync` SET `absolutePath` = ?,`numNonIoFailures` = ?,`objectId` = ?,`objectLastChangedDate` = ?,`objectType` = ?,`_id` = ? WHERE `_id` = ?"
      }

      protected override fun bind(statement: SQLiteStatement, entity: FailedResourceSync) {
        statement.bindText(1, entity.absolutePath)
        statement.bindLong(2, entity.numNonIoFailures.toLong())
        statement.bindLong(3, entity.objectId)
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.objectLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        statement.bindText(5, entity.objectType.name)
        statement.bindLong(6, entity.id)
        // The same id fills both placeholders. For id 7 the statement becomes SET … `_id` = 7
        // WHERE `_id` = 7.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * performBlocking with false and true opens a writable connection inside a transaction. The
   * returned value is the id reported by insertAndReturnId.
   */
  override fun _insert(model: FailedResourceSync): Long {
    val `object`: FailedResourceSync = model
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Long> {
      override fun invoke(_connection: SQLiteConnection): Long {
        return __insertAdapterOfFailedResourceSync.insertAndReturnId(_connection, `object`)
      }
    })
  }

  /**
   * Same as _insert, but any conflicting row is replaced rather than making the statement abort.
   */
  override fun _insertWithReplaceOnConflict(model: FailedResourceSync): Long {
    val `object`: FailedResourceSync = model
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Long> {
      override fun invoke(_connection: SQLiteConnection): Long {
        return __insertAdapterOfFailedResourceSync_1.insertAndReturnId(_connection, `object`)
      }
    })
  }

  /**
   * Runs caller-built SQL and maps each row through the converter method below. With no matching
   * rows, the result is an empty list.
   */
  override fun getViaQuery(query: SupportSQLiteQuery): MutableList<FailedResourceSync> {
    // The query is copied into a RoomRawQuery, so its SQL and its argument binding can be reused
    // on the connection that performBlocking provides.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // The flags true and false make this a read-only run with no transaction around it.
    return performBlocking(this.__db, true, false,
        object : Function1<SQLiteConnection, MutableList<FailedResourceSync>> {
      override fun invoke(_connection: SQLiteConnection): MutableList<FailedResourceSync> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // Arguments must be bound before step is first called; otherwise the placeholders stay
          // unbound.
          _rawQuery.getBindingFunction().invoke(_stmt)
          val _resultList: MutableList<FailedResourceSync> = ArrayList<FailedResourceSync>()
          while (_stmt.step()) {
            val _item: FailedResourceSync
            _item = __entityStatementConverter_comSolnoniaVtlibModelImplFailedResourceSync(_stmt)
            _resultList.add(_item)
          }
          return _resultList
        } finally {
          // The finally block closes the statement even when binding or row conversion throws, for
          // example when a required column is missing.
          _stmt.close()
        }
      }
    })
  }

  /**
   * The whole list is inserted in one transaction, so a conflict on any element aborts the batch.
   * The ids come back in the same order as the input.
   */
  override fun _insert(objects: List<FailedResourceSync>): List<Long> {
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, List<Long>> {
      override fun invoke(_connection: SQLiteConnection): List<Long> {
        return __insertAdapterOfFailedResourceSync.insertAndReturnIdsList(_connection, objects)
      }
    })
  }

  /**
   * Returns the count of rows changed, 0 when no row carries the entity's `_id`.
   */
  override fun _update(`object`: FailedResourceSync): Int {
    val entity: FailedResourceSync = `object`
    return performBlocking(__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return __updateAdapterOfFailedResourceSync.handle(_connection, entity)
      }
    })
  }

  /**
   * Returns the count of rows deleted.
   */
  public override fun _delete(`object`: FailedResourceSync): Int {
    val entity: FailedResourceSync = `object`
    return performBlocking(__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return __deleteAdapterOfFailedResourceSync.handle(_connection, entity)
      }
    })
  }

  /**
   * The following two methods, getLocalIdsByServerIdsViaQuery and getTableInfo all delegate to
   * helpers from the base class, passing this class's database.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, query)

  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? = rawQueryLong(__db, query)

  /**
   * Each override from here to delete(id) wraps the base class's own logic in a write transaction,
   * so all statements that logic issues commit or roll back together.
   */
  public override fun update(model: FailedResourceSync, nvf: Boolean, dsp: Boolean): Int {
    val `object`: FailedResourceSync = model
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        // The base update runs with the caller's flags.
        return super@FailedResourceSyncDao_Impl.update(`object`, nvf, dsp)
      }
    })
  }

  public override fun deleteByUserServerId(serverId: Long): Int {
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return super@FailedResourceSyncDao_Impl.deleteByUserServerId(serverId)
      }
    })
  }

  public override fun updateRestState(serverId: Long, restState: RestState): Int {
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return super@FailedResourceSyncDao_Impl.updateRestState(serverId, restState)
      }
    })
  }

  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return super@FailedResourceSyncDao_Impl.deleteBatchByServerIds(serverIds)
      }
    })
  }

  public override fun delete(id: Long): Int {
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return super@FailedResourceSyncDao_Impl.delete(id)
      }
    })
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * The single-argument form forwards to the base update with both flags false, inside the same
   * kind of transaction as the three-argument form.
   */
  public override fun update(model: FailedResourceSync): Int {
    val `object`: FailedResourceSync = model
    return performBlocking(this.__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return super@FailedResourceSyncDao_Impl.update(`object`, false, false)
      }
    })
  }

  /**
   * handleMultiple applies the update to each entity and returns the total number of rows changed
   * across the list.
   */
  override fun _update(objects: List<FailedResourceSync>): Int {
    return performBlocking(__db, false, true,
        object : Function1<SQLiteConnection, Int> {
      override fun invoke(_connection: SQLiteConnection): Int {
        return __updateAdapterOfFailedResourceSync.handleMultiple(_connection, objects)
      }
    })
  }

  /**
   * A column that is absent from the result gives index -1. absolutePath, objectLastChangedDate
   * and objectType are required and throw when absent; numNonIoFailures, objectId and `_id` fall
   * back to 0.
   */
  fun __entityStatementConverter_comSolnoniaVtlibModelImplFailedResourceSync(_stmt: SQLiteStatement): FailedResourceSync {
    val _cursorIndexOfAbsolutePath: Int = getColumnIndex(_stmt, "absolutePath")
    val _cursorIndexOfNumNonIoFailures: Int = getColumnIndex(_stmt, "numNonIoFailures")
    val _cursorIndexOfObjectId: Int = getColumnIndex(_stmt, "objectId")
    val _cursorIndexOfObjectLastChangedDate: Int = getColumnIndex(_stmt,
        "objectLastChangedDate")
    val _cursorIndexOfObjectType: Int = getColumnIndex(_stmt, "objectType")
    val _cursorIndexOfId: Int = getColumnIndex(_stmt, "_id")
    val _tmpAbsolutePath: String
    // error throws IllegalStateException, which is then caught by the finally in getViaQuery only
    // to close the statement, and goes on to the caller.
    if (_cursorIndexOfAbsolutePath == -1) {
      error("Missing column 'absolutePath' for a NON-NULL value, column not found in result.")
    } else {
      _tmpAbsolutePath = _stmt.getText(_cursorIndexOfAbsolutePath)
    }
    val _tmpNumNonIoFailures: Int
    if (_cursorIndexOfNumNonIoFailures == -1) {
      _tmpNumNonIoFailures = 0
    } else {
      // The stored integer is narrowed from Long to Int, matching the toLong widening used when
      // binding.
      _tmpNumNonIoFailures = _stmt.getLong(_cursorIndexOfNumNonIoFailures).toInt()
    }
    val _tmpObjectId: Long
    if (_cursorIndexOfObjectId == -1) {
      _tmpObjectId = 0
    } else {
      _tmpObjectId = _stmt.getLong(_cursorIndexOfObjectId)
    }
    val _tmpObjectLastChangedDate: RDateTime
    if (_cursorIndexOfObjectLastChangedDate == -1) {
      error("Missing column 'objectLastChangedDate' for a NON-NULL value, column not found in result.")
    } else {
      // A stored NULL goes through the converter as null instead of being read as 0 by getLong.
      val _tmp: Long?
      if (_stmt.isNull(_cursorIndexOfObjectLastChangedDate)) {
        _tmp = null
      } else {
        _tmp = _stmt.getLong(_cursorIndexOfObjectLastChangedDate)
      }
      val _tmp_1: RDateTime? = Converters.dateTimeFromTimestamp(_tmp)
      // A NULL or unconvertible timestamp fails here, even when the column itself exists.
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _tmpObjectLastChangedDate = _tmp_1
      }
    }
    val _tmpObjectType: ResourceOwner
    if (_cursorIndexOfObjectType == -1) {
      error("Missing column 'objectType' for a NON-NULL value, column not found in result.")
    } else {
      // The stored name is mapped back through EnumUtils.getEnum, which is also given
      // DRIVER_DAILY.
      _tmpObjectType =
          EnumUtils.getEnum(ResourceOwner::class.java, _stmt.getText(_cursorIndexOfObjectType),
          ResourceOwner.DRIVER_DAILY)
    }
    val _tmpId: Long
    if (_cursorIndexOfId == -1) {
      _tmpId = 0
    } else {
      _tmpId = _stmt.getLong(_cursorIndexOfId)
    }
    val _entity: FailedResourceSync
    // Arguments follow the constructor's order, with the id first, which differs from the column
    // order used when binding.
    _entity = FailedResourceSync(_tmpId, _tmpAbsolutePath, _tmpNumNonIoFailures, _tmpObjectId,
        _tmpObjectLastChangedDate, _tmpObjectType)
    return _entity
  }
}
