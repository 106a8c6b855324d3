/*
 * Stores and reads WorkOrder rows in the SQLite table WorkOrder through an AppDatabase. Four
 * statement adapters are built once in init: two inserts that differ only in conflict clause, a
 * delete and an update. Each adapter binds entity fields to positional parameters, and each write
 * method runs one of them through performBlocking. The other write overrides wrap the superclass
 * logic in the same performBlocking call. Reads copy a SupportSQLiteQuery into a RoomRawQuery,
 * prepare its SQL, bind it, step the rows and pass each row to the row converter at the end of the
 * class, which observeModel also uses for its LiveData.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import androidx.room.util.performBlocking

@Suppress("CAST_NEVER_SUCCEEDS", "RedundantVisibilityModifier", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_PROJECTION", "RemoveRedundantBackticks")
/**
 * Takes the database and passes it to the WorkOrderDao superclass. It also keeps the database in
 * __db so that its own statements and the invalidation tracker can reach it.
 */
public class WorkOrderDao_Impl(
    __db: AppDatabase,
) : WorkOrderDao(__db), ObservableDao<WorkOrder> {
  /**
   * Every performBlocking call in this class runs against this database, and observeModel listens
   * to its invalidationTracker.
   */
  public val __db: AppDatabase

  /**
   * This adapter is used by both _insert overloads. Because of INSERT OR ABORT, a constraint
   * conflict fails the statement instead of overwriting the existing row.
   */
  public val __insertAdapterOfWorkOrder: EntityInsertAdapter<WorkOrder>

  /**
   * This adapter backs _insertWithReplaceOnConflict. INSERT OR REPLACE lets SQLite remove a
   * conflicting row and store this entity in its place.
   */
  public val __insertAdapterOfWorkOrder_1: EntityInsertAdapter<WorkOrder>

  /**
   * Inside this class the Converters companion functions are called directly. This instance is
   * what WorkOrderStatementAction reads through daoImpl.__converters.
   */
  public val __converters: Converters = Converters()

  /**
   * Removes exactly one row, matched on _id. It is used by _delete.
   */
  public val __deleteAdapterOfWorkOrder: EntityDeleteOrUpdateAdapter<WorkOrder>

  /**
   * Rewrites all columns of the row with the same _id. It is used by both _update overloads.
   */
  public val __updateAdapterOfWorkOrder: EntityDeleteOrUpdateAdapter<WorkOrder>

  init {
    this.__db = __db
    this.__insertAdapterOfWorkOrder = object : EntityInsertAdapter<WorkOrder>() {
      // The _id value goes through nullif(?, 0), so an entity whose id is still 0 binds NULL
      // instead of 0. Any other id, such as 42, is inserted as 42.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `WorkOrder` (`actualStartTime`,`actualStopTime`,`completedTime`,`requestedStartTime`,`viewTimeStamp`,`comment`,`description`,`jobSiteId`,`signatureFilename`,`totalTimeWorked`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      // Parameter numbers are positional and must follow the column list in createQuery exactly.
      // For example, actualStartTime is 1 and restState is 16. Reordering either side without the
      // other stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: WorkOrder) {
        val _tmp: RDateTime = entity.actualStartTime
        // When the converter returns null for a date-time, NULL is bound. Otherwise the timestamp
        // is bound as a long.
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp_1)
        }
        val _tmp_2: RDateTime = entity.actualStopTime
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_3)
        }
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.completedTime)
        if (_tmp_4 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_4)
        }
        val _tmp_5: Long? = Converters.dateTimeToTimestamp(entity.requestedStartTime)
        if (_tmp_5 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_5)
        }
        val _tmp_6: Long? = Converters.dateTimeToTimestamp(entity.viewTimeStamp)
        if (_tmp_6 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_6)
        }
        // comment and description are bound as text with no null branch, unlike signatureFilename.
        statement.bindText(6, entity.comment)
        statement.bindText(7, entity.description)
        statement.bindLong(8, entity.jobSiteId)
        val _tmp_7: String? = entity.signatureFilename
        if (_tmp_7 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_7)
        }
        // durationToString produces a Long here, and that Long is what is stored in
        // totalTimeWorked.
        val _tmp_8: Long? = Converters.durationToString(entity.totalTimeWorked)
        if (_tmp_8 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_8)
        }
        val _tmp_9: Long? = entity.userServerId
        if (_tmp_9 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_9)
        }
        // This is the parameter wrapped in nullif, so id 0 turns into NULL at this position.
        statement.bindLong(12, entity.id)
        statement.bindLong(13, entity.versionNum)
        val _tmp_10: Long? = entity.serverId
        if (_tmp_10 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_10)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_11 == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmp_11)
        }
        // restState is stored as text. A null result from the converter leaves the column NULL.
        val _tmp_12: String? = Converters.restStateToString(entity.restState)
        if (_tmp_12 == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmp_12)
        }
      }
    }
    // The binding below matches the OR ABORT adapter parameter for parameter. Only the conflict
    // clause in the SQL differs.
    this.__insertAdapterOfWorkOrder_1 = object : EntityInsertAdapter<WorkOrder>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `WorkOrder` (`actualStartTime`,`actualStopTime`,`completedTime`,`requestedStartTime`,`viewTimeStamp`,`comment`,`description`,`jobSiteId`,`signatureFilename`,`totalTimeWorked`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkOrder) {
        val _tmp: RDateTime = entity.actualStartTime
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp_1)
        }
        val _tmp_2: RDateTime = entity.actualStopTime
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_3)
        }
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.completedTime)
        if (_tmp_4 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_4)
        }
        val _tmp_5: Long? = Converters.dateTimeToTimestamp(entity.requestedStartTime)
        if (_tmp_5 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_5)
        }
        val _tmp_6: Long? = Converters.dateTimeToTimestamp(entity.viewTimeStamp)
        if (_tmp_6 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_6)
        }
        statement.bindText(6, entity.comment)
        statement.bindText(7, entity.description)
        statement.bindLong(8, entity.jobSiteId)
        val _tmp_7: String? = entity.signatureFilename
        if (_tmp_7 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_7)
        }
        val _tmp_8: Long? = Converters.durationToString(entity.totalTimeWorked)
        if (_tmp_8 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_8)
        }
        val _tmp_9: Long? = entity.userServerId
        if (_tmp_9 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_9)
        }
        statement.bindLong(12, entity.id)
        statement.bindLong(13, entity.versionNum)
        val _tmp_10: Long? = entity.serverId
        if (_tmp_10 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_10)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_11 == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmp_11)
        }
        val _tmp_12: String? = Converters.restStateToString(entity.restState)
        if (_tmp_12 == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmp_12)
        }
      }
    }
    this.__deleteAdapterOfWorkOrder = object : EntityDeleteOrUpdateAdapter<WorkOrder>() {
      // Only entity.id is bound, so an entity counts as a match when its _id matches, whatever its
      // other fields hold.
      protected override fun createQuery(): String = "DELETE FROM `WorkOrder` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkOrder) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfWorkOrder = object : EntityDeleteOrUpdateAdapter<WorkOrder>() {
      // The SET list repeats the 16 insert columns in the same order, and parameter 17 in the
      // WHERE clause selects the row to change.
      protected override fun createQuery(): String = "UPDATE OR ABORT `WorkOrder` SET `actualStartTime` = ?,`actualStopTime` = ?,`completedTime` = ?,`requestedStartTime` = ?,`viewTimeStamp` = ?,`comment` = ?,`description` = ?,`jobSiteId` = ?,`signatureFilename` = ?,`totalTimeWorked` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkOrder) {
        val _tmp: RDateTime = entity.actualStartTime
        val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp_1)
        }
        val _tmp_2: RDateTime = entity.actualStopTime
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_3)
        }
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.completedTime)
        if (_tmp_4 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_4)
        }
        val _tmp_5: Long? = Converters.dateTimeToTimestamp(entity.requestedStartTime)
        if (_tmp_5 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_5)
        }
        val _tmp_6: Long? = Converters.dateTimeToTimestamp(entity.viewTimeStamp)
        if (_tmp_6 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_6)
        }
        statement.bindText(6, entity.comment)
        statement.bindText(7, entity.description)
        statement.bindLong(8, entity.jobSiteId)
        val _tmp_7: String? = entity.signatureFilename
        if (_tmp_7 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_7)
        }
        val _tmp_8: Long? = Converters.durationToString(entity.totalTimeWorked)
        if (_tmp_8 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_8)
        }
        val _tmp_9: Long? = entity.userServerId
        if (_tmp_9 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_9)
        }
        statement.bindLong(12, entity.id)
        statement.bindLong(13, entity.versionNum)
        val _tmp_10: Long? = entity.serverId
        if (_tmp_10 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_10)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_11 == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmp_11)
        }
        val _tmp_12: String? = Converters.restStateToString(entity.restState)
        if (_tmp_12 == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmp_12)
        }
        // Parameter 17 gets the same entity.id that parameter 12 writes into _id, so the row keeps
        // its key.
        statement.bindLong(17, entity.id)
      }
    }
  }

  /**
   * The arguments false and true ask performBlocking for a writable connection inside a
   * transaction. The result is the row id returned by insertAndReturnId, and a conflict under OR
   * ABORT comes back as an exception.
   */
  public override fun _insert(obj: WorkOrder): Long = performBlocking(__db, false, true) { _connection
      ->
    __insertAdapterOfWorkOrder.insertAndReturnId(_connection, obj)
  }

  /**
   * This runs the same way as _insert but uses the OR REPLACE adapter. The returned id belongs to
   * the row that now holds this entity.
   */
  public override fun _insertWithReplaceOnConflict(obj: WorkOrder): Long =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfWorkOrder_1.insertAndReturnId(_connection, obj)
  }

  /**
   * All inserts share one transaction, so an exception on any element rolls back the earlier ones.
   * The returned ids are listed in the same order as objects.
   */
  public override fun _insert(objects: List<WorkOrder>): List<Long> = performBlocking(__db, false, true) {
      _connection ->
    __insertAdapterOfWorkOrder.insertAndReturnIdsList(_connection, objects)
  }

  /**
   * handle returns the number of rows deleted. The result is 0 when no row has this entity's _id.
   */
  public override fun _delete(obj: WorkOrder): Int = performBlocking(__db, false, true) {
      _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfWorkOrder.handle(_connection, obj)
    _result
  }

  /**
   * The count is 1 when a row with entity.id existed and 0 otherwise, because the WHERE clause
   * matches a single _id.
   */
  public override fun _update(obj: WorkOrder): Int = performBlocking(__db, false, true) {
      _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfWorkOrder.handle(_connection, obj)
    _result
  }

  /**
   * handleMultiple adds up the counts for every element, so the total can be lower than
   * objects.size when some ids are absent.
   */
  public override fun _update(objects: List<WorkOrder>): Int = performBlocking(__db, false, true) {
      _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfWorkOrder.handleMultiple(_connection, objects)
    _result
  }

  /**
   * The lambda ignores the connection. It only provides a write transaction around the superclass
   * method, so that method's work commits or rolls back together.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int =
      performBlocking(__db, false, true) { _ ->
    super.deleteBatchByServerIds(serverIds)
  }

  /**
   * This uses the same transaction wrapper as deleteBatchByServerIds, and the connection argument
   * goes unused.
   */
  public override fun deleteByServerId(serverId: Long): Int = performBlocking(__db, false, true) { _ ->
    super.deleteByServerId(serverId)
  }

  /**
   * The superclass result is returned unchanged. Only the transaction around the call is added
   * here.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) {
      _ ->
    super.deleteByUserServerId(userServerId)
  }

  // The caller's flags are passed on.
  public override fun update(obj: WorkOrder, flag: Boolean, option: Boolean): Int =
      performBlocking(__db, false, true) { _ ->
    super.update(obj, flag, option)
  }

  /**
   * Passes false, false where the three-argument overload passes the caller's flags.
   */
  public override fun update(obj: WorkOrder): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, false, false)
  }

  /**
   * The superclass update of restState for this id runs inside a write transaction. The value it
   * returns becomes the result.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int =
      performBlocking(__db, false, true) { _ ->
    super.updateRestState(id, restState)
  }

  /**
   * The query is built once as SELECT * on tableName with _id = id. The LiveData re-runs it
   * whenever the WorkOrder table is invalidated, and it emits null when no row has that id.
   */
  public override fun observeModel(id: Long): LiveData<WorkOrder?> {
    val _builder: SupportSQLiteQueryBuilder = SupportSQLiteQueryBuilder.builder(tableName)
    _builder.columns(arrayOf("*"))
    _builder.selection("_id = ?", arrayOf(id))
    val _supportQuery: SupportSQLiteQuery = _builder.create()
    // The copy keeps the SQL and a binding function, so the same id is bound again on every
    // re-run.
    val _query: RoomRawQuery = RoomSQLiteQuery.copyFrom(_supportQuery).toRoomRawQuery()
    val _sql: String = _query.sql
    // The table list decides which changes trigger a re-query, and false means no transaction.
    // Each run prepares a fresh statement and closes it in finally.
    return __db.invalidationTracker.createLiveData(arrayOf("WorkOrder"), false) stmt@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _query.getBindingFunction().invoke(_stmt)
        val _result: WorkOrder?
        if (_stmt.step()) {
          // Only the first row is read. If the query yields more rows, the rest are ignored.
          _result = __entityStatementConverter_comSolnoniaVtlibModelImplWorkOrder(_stmt)
        } else {
          _result = null
        }
        return@stmt _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The connection is read-only and no transaction is opened, because of true and false. The
   * caller's query can select any columns. The converter sets only the ones present, so a narrow
   * projection still yields WorkOrders with defaults for the other fields. An empty result gives
   * an empty list.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<WorkOrder> {
    val _query: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _query.sql
    return performBlocking(__db, true, false) stmt@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _query.getBindingFunction().invoke(_stmt)
        val _result: MutableList<WorkOrder> = mutableListOf<WorkOrder>()
        while (_stmt.step()) {
          val _item: WorkOrder
          _item = __entityStatementConverter_comSolnoniaVtlibModelImplWorkOrder(_stmt)
          _result.add(_item)
        }
        return@stmt _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This delegates to rawQueryLocalIds with the same database. It has no statement handling of its
   * own.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Only column 0 of each row is read, whatever the query names it, and each value is added in row
   * order.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _query: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _query.sql
    return performBlocking(__db, true, false) stmt@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _query.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf<Long>()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        return@stmt _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The result is null in two cases: when the query returns no row, and when column 0 of the first
   * row is NULL. For example, a result of rows 7 and 9 returns 7.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _query: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _query.sql
    return performBlocking(__db, true, false) stmt@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _query.getBindingFunction().invoke(_stmt)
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
        return@stmt _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This delegates to rawQueryTableInfo. It does not touch the adapters or the row converter.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  // Reads a WorkOrder from the current row, setting only the columns present in the result.
  public fun __entityStatementConverter_comSolnoniaVtlibModelImplWorkOrder(statement: SQLiteStatement): WorkOrder {
    // getColumnIndex returns -1 for a column the result set lacks. The matching field then keeps
    // the value it was given by WorkOrder(). For example, SELECT _id, comment sets only id and
    // comment.
    val _columnIndexOfActualStartTime: Int = getColumnIndex(statement, "actualStartTime")
    val _columnIndexOfActualStopTime: Int = getColumnIndex(statement, "actualStopTime")
    val _columnIndexOfCompletedTime: Int = getColumnIndex(statement, "completedTime")
    val _columnIndexOfRequestedStartTime: Int = getColumnIndex(statement, "requestedStartTime")
    val _columnIndexOfViewTimeStamp: Int = getColumnIndex(statement, "viewTimeStamp")
    val _columnIndexOfComment: Int = getColumnIndex(statement, "comment")
    val _columnIndexOfDescription: Int = getColumnIndex(statement, "description")
    val _columnIndexOfJobSiteId: Int = getColumnIndex(statement, "jobSiteId")
    val _columnIndexOfSignatureFilename: Int = getColumnIndex(statement, "signatureFilename")
    val _columnIndexOfTotalTimeWorked: Int = getColumnIndex(statement, "totalTimeWorked")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _entity: WorkOrder = WorkOrder()
    if (_columnIndexOfActualStartTime != -1) {
      val _tmp: Long?
      if (statement.isNull(_columnIndexOfActualStartTime)) {
        _tmp = null
      } else {
        _tmp = statement.getLong(_columnIndexOfActualStartTime)
      }
      // If the converter returns null, error() throws IllegalStateException and the whole read
      // fails. A NULL in a present date-time column is therefore not tolerated.
      val _tmp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmp_1 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.actualStartTime = _tmp_1
      }
    }
    if (_columnIndexOfActualStopTime != -1) {
      val _tmp_2: Long?
      if (statement.isNull(_columnIndexOfActualStopTime)) {
        _tmp_2 = null
      } else {
        _tmp_2 = statement.getLong(_columnIndexOfActualStopTime)
      }
      val _tmp_3: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_2)
      if (_tmp_3 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.actualStopTime = _tmp_3
      }
    }
    if (_columnIndexOfCompletedTime != -1) {
      val _tmp_4: Long?
      if (statement.isNull(_columnIndexOfCompletedTime)) {
        _tmp_4 = null
      } else {
        _tmp_4 = statement.getLong(_columnIndexOfCompletedTime)
      }
      val _tmp_5: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_4)
      if (_tmp_5 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.completedTime = _tmp_5
      }
    }
    if (_columnIndexOfRequestedStartTime != -1) {
      val _tmp_6: Long?
      if (statement.isNull(_columnIndexOfRequestedStartTime)) {
        _tmp_6 = null
      } else {
        _tmp_6 = statement.getLong(_columnIndexOfRequestedStartTime)
      }
      val _tmp_7: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_6)
      if (_tmp_7 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.requestedStartTime = _tmp_7
      }
    }
    if (_columnIndexOfViewTimeStamp != -1) {
      val _tmp_8: Long?
      if (statement.isNull(_columnIndexOfViewTimeStamp)) {
        _tmp_8 = null
      } else {
        _tmp_8 = statement.getLong(_columnIndexOfViewTimeStamp)
      }
      val _tmp_9: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_8)
      if (_tmp_9 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.viewTimeStamp = _tmp_9
      }
    }
    // This is read with getText and no null check, unlike signatureFilename just below.
    if (_columnIndexOfComment != -1) {
      _entity.comment = statement.getText(_columnIndexOfComment)
    }
    if (_columnIndexOfDescription != -1) {
      _entity.description = statement.getText(_columnIndexOfDescription)
    }
    if (_columnIndexOfJobSiteId != -1) {
      _entity.jobSiteId = statement.getLong(_columnIndexOfJobSiteId)
    }
    if (_columnIndexOfSignatureFilename != -1) {
      if (statement.isNull(_columnIndexOfSignatureFilename)) {
        _entity.signatureFilename = null
      } else {
        _entity.signatureFilename = statement.getText(_columnIndexOfSignatureFilename)
      }
    }
    if (_columnIndexOfTotalTimeWorked != -1) {
      val _tmp_10: Long?
      if (statement.isNull(_columnIndexOfTotalTimeWorked)) {
        _tmp_10 = null
      } else {
        _tmp_10 = statement.getLong(_columnIndexOfTotalTimeWorked)
      }
      // durationFromString takes the stored Long. A null result throws, in the same way as the
      // date-time fields.
      val _tmp_11: KotlinxDuration? = Converters.durationFromString(_tmp_10)
      if (_tmp_11 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
      } else {
        _entity.totalTimeWorked = _tmp_11
      }
    }
    if (_columnIndexOfUserServerId != -1) {
      if (statement.isNull(_columnIndexOfUserServerId)) {
        _entity.userServerId = null
      } else {
        _entity.userServerId = statement.getLong(_columnIndexOfUserServerId)
      }
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfVersionNum != -1) {
      _entity.versionNum = statement.getLong(_columnIndexOfVersionNum)
    }
    if (_columnIndexOfServerId != -1) {
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmp_12: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmp_12 = null
      } else {
        _tmp_12 = statement.getLong(_columnIndexOfLastChangedDate)
      }
      val _tmp_13: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_12)
      if (_tmp_13 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.lastChangedDate = _tmp_13
      }
    }
    if (_columnIndexOfRestState != -1) {
      val _tmp_14: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _tmp_14 = null
      } else {
        _tmp_14 = statement.getText(_columnIndexOfRestState)
      }
      // restState is assigned whatever the converter returns, even null, with no error branch.
      _entity.restState = Converters.restStateFromString(_tmp_14)
    }
    return _entity
  }
}
