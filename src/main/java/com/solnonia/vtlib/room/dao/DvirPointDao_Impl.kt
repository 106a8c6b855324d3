/*
 * Implements DvirPointDao with Room's connection API. Writes go through four statement adapters
 * built in the constructor, and reads prepare SQL on a connection and map each row into a
 * DvirPoint. Every public method runs its work through performBlocking: writes run in a write
 * transaction, and reads run read-only without one. Inherited logic, such as the flagged update,
 * delete by id, the rest-state change and the batch deletes, is reached through super inside that
 * same wrapper. Raw queries arrive as a SupportSQLiteQuery and are copied into a RoomRawQuery
 * before their arguments are bound.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

@Suppress("ClassName", "LocalVariableName")
class DvirPointDao_Impl(
  __db: AppDatabase
) : DvirPointDao(__db) {
  
  /**
   * Database received by the constructor and also handed to the base class; every performBlocking
   * call below runs against it.
   */
  val __db: AppDatabase
  
  /**
   * Plain insert adapter (INSERT OR ABORT), used by both _insert overloads; a row that breaks a
   * constraint, such as an existing key, makes the insert throw instead of overwriting.
   */
  val __insertAdapterOfDvirPoint: EntityInsertAdapter<DvirPoint>
  
  /**
   * INSERT OR REPLACE adapter; only _insertWithReplaceOnConflict uses it.
   */
  val __insertAdapterOfDvirPoint_1: EntityInsertAdapter<DvirPoint>
  
  /**
   * Delete adapter keyed by primary key alone; binding reads only entity.id, so every other field
   * of the passed object is ignored.
   */
  val __deleteAdapterOfDvirPoint: EntityDeleteOrUpdateAdapter<DvirPoint>
  
  /**
   * Full-row update keyed by _id, shared by both _update overloads.
   */
  val __updateAdapterOfDvirPoint: EntityDeleteOrUpdateAdapter<DvirPoint>
  
  val __converters: Converters = com.solnonia.vtlib.room.converters.Converters()
  init {
    this.__db = __db
    this.__insertAdapterOfDvirPoint = DvirPointInsertAdapter(this)
    this.__insertAdapterOfDvirPoint_1 = DvirPointReplaceAdapter(this)
    this.__deleteAdapterOfDvirPoint = object : EntityDeleteOrUpdateAdapter<DvirPoint>() {
      protected override fun createQuery(): String = "DELETE FROM `DvirPoint` WHERE `_id` = ?"
      
      protected override fun bind(statement: SQLiteStatement, entity: DvirPoint) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDvirPoint = DvirPointUpdateAdapter(this)
  }
  
  /**
   * Returns the key of the inserted row. An entity whose id is 0 gets a key chosen by the
   * database, because the adapter's SQL turns 0 into NULL.
   */
  public override fun _insert(obj: DvirPoint): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirPoint.insertAndReturnId(_connection, obj)
    }
    return _result
  }
  
  /**
   * All elements are inserted inside one write transaction, so an exception on any element rolls
   * back the earlier ones. Ids come back in list order, and an empty list gives an empty result.
   */
  public override fun _insert(objects: List<DvirPoint>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirPoint.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }
  
  /**
   * Like _insert, but a row that conflicts on a unique key is replaced instead of aborting. The
   * returned value is the key of the row just written.
   */
  public override fun _insertWithReplaceOnConflict(obj: DvirPoint): Long {
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirPoint_1.insertAndReturnId(_connection, obj)
    }
    return _result
  }
  
  /**
   * Returns the number of rows removed: 1 when a row with obj.id exists, 0 otherwise.
   */
  public override fun _delete(obj: DvirPoint): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfDvirPoint.handle(_connection, obj)
    }
    return _result
  }
  
  /**
   * Returns how many rows matched obj.id, so 0 means the entity was not stored.
   */
  public override fun _update(obj: DvirPoint): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirPoint.handle(_connection, obj)
    }
    return _result
  }
  
  /**
   * Runs one UPDATE per element inside a single transaction and returns the summed row count; an
   * empty list gives 0.
   */
  public override fun _update(objects: List<DvirPoint>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirPoint.handleMultiple(_connection, objects)
    }
    return _result
  }
  
  /**
   * Runs the inherited update inside a write transaction, so whatever reads and writes the base
   * logic performs for these two flags commit or roll back together. The connection handed to the
   * lambda is not used directly.
   */
  public override fun update(
    obj: DvirPoint,
    checkIfLocallyChanged: Boolean,
    forceUpdate: Boolean,
  ): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      super@DvirPointDao_Impl.update(obj, checkIfLocallyChanged, forceUpdate)
    }
    return _result
  }
  
  /**
   * Same as update with both flags false, under the same write transaction. It is declared here
   * rather than in the base class, so callers need this concrete type to reach it.
   */
  public fun updateWithoutFlag(obj: DvirPoint): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      super@DvirPointDao_Impl.update(obj, false, false)
    }
    return _result
  }
  
  /**
   * Inherited delete by local id, wrapped in a write transaction; the count is whatever the base
   * logic returns.
   */
  public override fun delete(id: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      super@DvirPointDao_Impl.delete(id)
    }
    return _result
  }
  
  /**
   * Rest-state change via the base class, wrapped the same way as delete.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      super@DvirPointDao_Impl.updateRestState(id, restState)
    }
    return _result
  }
  
  public override fun deleteByUserServerId(userServerId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      super@DvirPointDao_Impl.deleteByUserServerId(userServerId)
    }
    return _result
  }
  
  /**
   * The collection goes unchanged to the inherited logic; the transaction covers all the
   * statements it issues for any size, including empty.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      super@DvirPointDao_Impl.deleteBatchByServerIds(serverIds)
    }
    return _result
  }
  
  /**
   * Finds the first point in an area with this name, skipping rows whose restState is DELETING. It
   * goes through getViaQuery and the lenient mapper, and firstOrNull gives null when nothing
   * matches. A null name binds NULL, and in SQL `name = NULL` matches no row, so the result is
   * then always null.
   */
  protected override fun dvirPointByNameLambda(dvirAreaId: Long, name: String?): DvirPoint? =
    getViaQuery(SimpleSQLiteQuery("SELECT * FROM DvirPoint WHERE dvirAreaId = ? AND name = ? AND restState != 'DELETING' LIMIT 1", arrayOf<Any?>(dvirAreaId, name))).firstOrNull()

  /**
   * Lists every point of one area by ascending orderIndex. Unlike the name lookup, it also returns
   * rows in the DELETING rest state.
   */
  protected override fun getAllFromDvirAreaIdLambda(dvirAreaId: Long): List<DvirPoint> {
    val _sql: String = "\n        SELECT * FROM DvirPoint \n        WHERE dvirAreaId = ?\n        ORDER BY orderIndex ASC\n    "
    // The true, false arguments mean read-only and no transaction, the pattern every read here
    // shares.
    val _result: List<DvirPoint> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, dvirAreaId)
        // Indexes are resolved once, before stepping. getColumnIndexOrThrow throws if any of these
        // columns is absent, so this query needs the full DvirPoint column set.
        val _cursorIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _cursorIndexOfMechanicComment: Int = getColumnIndexOrThrow(_stmt, "mechanicComment")
        val _cursorIndexOfReviewerComment: Int = getColumnIndexOrThrow(_stmt, "reviewerComment")
        val _cursorIndexOfDvirAreaId: Int = getColumnIndexOrThrow(_stmt, "dvirAreaId")
        val _cursorIndexOfIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfRepairComment: Int = getColumnIndexOrThrow(_stmt, "repairComment")
        val _cursorIndexOfRepairOrderNumber: Int = getColumnIndexOrThrow(_stmt, "repairOrderNumber")
        val _cursorIndexOfRepairedStatus: Int = getColumnIndexOrThrow(_stmt, "repairedStatus")
        val _cursorIndexOfRepairedAt: Int = getColumnIndexOrThrow(_stmt, "repairedAt")
        val _cursorIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _cursorIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _cursorIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _cursorIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _cursorIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _cursorIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _cursorIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        val _list: MutableList<DvirPoint> = mutableListOf()
        // Each step() advances one row and returns false after the last one, so an area with no
        // points yields an empty list.
        while (_stmt.step()) {
          // A fresh object per row; each field read below overwrites its constructor default.
          val _item: DvirPoint = DvirPoint()
          val _tmpComment: String?
          if (_stmt.isNull(_cursorIndexOfComment)) {
            _tmpComment = null
          } else {
            _tmpComment = _stmt.getText(_cursorIndexOfComment)
          }
          _item.comment = _tmpComment
          val _tmpMechanicComment: String?
          if (_stmt.isNull(_cursorIndexOfMechanicComment)) {
            _tmpMechanicComment = null
          } else {
            _tmpMechanicComment = _stmt.getText(_cursorIndexOfMechanicComment)
          }
          _item.mechanicComment = _tmpMechanicComment
          val _tmpReviewerComment: String?
          if (_stmt.isNull(_cursorIndexOfReviewerComment)) {
            _tmpReviewerComment = null
          } else {
            _tmpReviewerComment = _stmt.getText(_cursorIndexOfReviewerComment)
          }
          _item.reviewerComment = _tmpReviewerComment
          _item.dvirAreaId = _stmt.getLong(_cursorIndexOfDvirAreaId)
          // orderIndex comes back as a 64-bit integer and is narrowed with toInt(), which keeps
          // the low 32 bits; a stored 3 becomes index 3.
          _item.index = _stmt.getLong(_cursorIndexOfIndex).toInt()
          // name is read without a null check, so the column is relied on to be non-null.
          _item.name = _stmt.getText(_cursorIndexOfName)
          val _tmpRepairComment: String?
          if (_stmt.isNull(_cursorIndexOfRepairComment)) {
            _tmpRepairComment = null
          } else {
            _tmpRepairComment = _stmt.getText(_cursorIndexOfRepairComment)
          }
          _item.repairComment = _tmpRepairComment
          val _tmpRepairOrderNumber: String?
          if (_stmt.isNull(_cursorIndexOfRepairOrderNumber)) {
            _tmpRepairOrderNumber = null
          } else {
            _tmpRepairOrderNumber = _stmt.getText(_cursorIndexOfRepairOrderNumber)
          }
          _item.repairOrderNumber = _tmpRepairOrderNumber
          val _tmp: String?
          if (_stmt.isNull(_cursorIndexOfRepairedStatus)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_cursorIndexOfRepairedStatus)
          }
          // repairedStatus reaches its converter even when NULL, so the converter decides what a
          // missing status becomes.
          _item.repairedStatus = Converters.repairedStatusFromString(_tmp)
          val _tmp_1: Long?
          if (_stmt.isNull(_cursorIndexOfRepairedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_cursorIndexOfRepairedAt)
          }
          _item.repairedAt = Converters.dateTimeFromTimestamp(_tmp_1)
          val _tmp_2: String?
          if (_stmt.isNull(_cursorIndexOfSeverity)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_cursorIndexOfSeverity)
          }
          // severity, and value below, skip their converters on NULL and stay null, unlike
          // repairedStatus and restState.
          _item.severity = _tmp_2?.let { Converters.dvirPointSeverityFromString(it) }
          val _tmp_3: Long?
          if (_stmt.isNull(_cursorIndexOfTimestamp)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_cursorIndexOfTimestamp)
          }
          _item.timestamp = Converters.dateTimeFromTimestamp(_tmp_3)
          // type is read without a null check and always converted.
          _item.type = Converters.dvirPointTypeFromString(_stmt.getText(_cursorIndexOfType))
          val _tmp_4: String?
          if (_stmt.isNull(_cursorIndexOfValue)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_cursorIndexOfValue)
          }
          _item.value = _tmp_4?.let { Converters.triStateValueFromString(it) }
          _item.id = _stmt.getLong(_cursorIndexOfId)
          _item.versionNum = _stmt.getLong(_cursorIndexOfVersionNum)
          val _tmpServerId: Long?
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
          }
          _item.serverId = _tmpServerId
          val _tmp_5: Long?
          if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_cursorIndexOfLastChangedDate)
          }
          // lastChangedDate must be present. A NULL column, or a null from the converter, makes
          // error() throw IllegalStateException, which ends the whole query with no list returned.
          val _tmpLastChangedDate: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_5)
          if (_tmpLastChangedDate == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          } else {
            _item.lastChangedDate = _tmpLastChangedDate
          }
          val _tmp_6: String?
          if (_stmt.isNull(_cursorIndexOfRestState)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_cursorIndexOfRestState)
          }
          // restState is converted even when NULL, like repairedStatus.
          _item.restState = Converters.restStateFromString(_tmp_6)
          _list.add(_item)
        }
        // The list is the lambda's last expression and so becomes the result of performBlocking.
        _list
      } finally {
        // Runs on the normal path and when a column lookup, converter or error() throws, so the
        // statement never stays open.
        _stmt.close()
      }
    }
    return _result
  }
  
  /**
   * Single-value query: returns the first column of the first row, or null when there is no row or
   * that value is NULL. Any further rows are ignored.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    // The caller's query is copied into a RoomRawQuery, whose binding function later applies the
    // original arguments to the prepared statement.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: Long? = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments must be bound before the first step(), which is why binding happens right
        // after prepare.
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step() && !_stmt.isNull(0)) {
          _stmt.getLong(0)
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
   * Maps every row with the lenient mapper, so a query that selects only some columns still works.
   * Fields that are not selected keep their DvirPoint defaults.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DvirPoint> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: List<DvirPoint> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _list: MutableList<DvirPoint> = mutableListOf()
        while (_stmt.step()) {
          val _item: DvirPoint = __entityStatementConverter_comSolnoniaVtlibModelImplDvirPoint(_stmt)
          _list.add(_item)
        }
        _list
      } finally {
        _stmt.close()
      }
    }
    return _result
  }
  
  /**
   * Collects the first column of every row as a Long. Names are not checked, so the query must put
   * the server id first.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: List<Long> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _list: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long = _stmt.getLong(0)
          _list.add(_item)
        }
        _list
      } finally {
        _stmt.close()
      }
    }
    return _result
  }
  
  /**
   * Pairs serverId with _id by column name. If the query lacks either column, that side is 0 on
   * every row instead of failing; for example, selecting only serverId gives pairs of (serverId,
   * 0).
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    val _result: List<ServerIdToLocalId> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _cursorIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
        val _cursorIndexOfLocalId: Int = getColumnIndex(_stmt, "_id")
        val _list: MutableList<ServerIdToLocalId> = mutableListOf()
        while (_stmt.step()) {
          val _item: ServerIdToLocalId
          val _tmpServerId: Long
          if (_cursorIndexOfServerId == -1) {
            _tmpServerId = 0L
          } else {
            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
          }
          val _tmpLocalId: Long
          if (_cursorIndexOfLocalId == -1) {
            _tmpLocalId = 0L
          } else {
            _tmpLocalId = _stmt.getLong(_cursorIndexOfLocalId)
          }
          _item = ServerIdToLocalId(_tmpServerId, _tmpLocalId)
          _list.add(_item)
        }
        _list
      } finally {
        _stmt.close()
      }
    }
    return _result
  }
  
  /**
   * Table metadata comes from rawQueryTableInfo, run against this DAO's database.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)
  
  /**
   * Lenient mapper for getViaQuery. getColumnIndex returns -1 for an absent column, and that field
   * then keeps its constructor value; for example, a row from SELECT _id, name sets only id and
   * name. Present columns decode as in getAllFromDvirAreaIdLambda, with the same null handling.
   */
  fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirPoint(statement: SQLiteStatement): DvirPoint {
    val _cursorIndexOfComment: Int = getColumnIndex(statement, "comment")
    val _cursorIndexOfMechanicComment: Int = getColumnIndex(statement, "mechanicComment")
    val _cursorIndexOfReviewerComment: Int = getColumnIndex(statement, "reviewerComment")
    val _cursorIndexOfDvirAreaId: Int = getColumnIndex(statement, "dvirAreaId")
    val _cursorIndexOfIndex: Int = getColumnIndex(statement, "orderIndex")
    val _cursorIndexOfName: Int = getColumnIndex(statement, "name")
    val _cursorIndexOfRepairComment: Int = getColumnIndex(statement, "repairComment")
    val _cursorIndexOfRepairOrderNumber: Int = getColumnIndex(statement, "repairOrderNumber")
    val _cursorIndexOfRepairedStatus: Int = getColumnIndex(statement, "repairedStatus")
    val _cursorIndexOfRepairedAt: Int = getColumnIndex(statement, "repairedAt")
    val _cursorIndexOfSeverity: Int = getColumnIndex(statement, "severity")
    val _cursorIndexOfTimestamp: Int = getColumnIndex(statement, "timestamp")
    val _cursorIndexOfType: Int = getColumnIndex(statement, "type")
    val _cursorIndexOfValue: Int = getColumnIndex(statement, "value")
    val _cursorIndexOfId: Int = getColumnIndex(statement, "_id")
    val _cursorIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _cursorIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _cursorIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _cursorIndexOfRestState: Int = getColumnIndex(statement, "restState")
    // Indexes are looked up on each call, so once per row, unlike the strict query, which resolves
    // them once.
    val _result: DvirPoint = DvirPoint()
    if (_cursorIndexOfComment != -1) {
      val _tmpComment: String?
      if (statement.isNull(_cursorIndexOfComment)) {
        _tmpComment = null
      } else {
        _tmpComment = statement.getText(_cursorIndexOfComment)
      }
      _result.comment = _tmpComment
    }
    if (_cursorIndexOfMechanicComment != -1) {
      val _tmpMechanicComment: String?
      if (statement.isNull(_cursorIndexOfMechanicComment)) {
        _tmpMechanicComment = null
      } else {
        _tmpMechanicComment = statement.getText(_cursorIndexOfMechanicComment)
      }
      _result.mechanicComment = _tmpMechanicComment
    }
    if (_cursorIndexOfReviewerComment != -1) {
      val _tmpReviewerComment: String?
      if (statement.isNull(_cursorIndexOfReviewerComment)) {
        _tmpReviewerComment = null
      } else {
        _tmpReviewerComment = statement.getText(_cursorIndexOfReviewerComment)
      }
      _result.reviewerComment = _tmpReviewerComment
    }
    if (_cursorIndexOfDvirAreaId != -1) {
      val _tmpDvirAreaId: Long
      _tmpDvirAreaId = statement.getLong(_cursorIndexOfDvirAreaId)
      _result.dvirAreaId = _tmpDvirAreaId
    }
    if (_cursorIndexOfIndex != -1) {
      val _tmpIndex: Int
      // Same narrowing from 64 bits to Int as in the strict mapper.
      _tmpIndex = statement.getLong(_cursorIndexOfIndex).toInt()
      _result.index = _tmpIndex
    }
    if (_cursorIndexOfName != -1) {
      val _tmpName: String
      _tmpName = statement.getText(_cursorIndexOfName)
      _result.name = _tmpName
    }
    if (_cursorIndexOfRepairComment != -1) {
      val _tmpRepairComment: String?
      if (statement.isNull(_cursorIndexOfRepairComment)) {
        _tmpRepairComment = null
      } else {
        _tmpRepairComment = statement.getText(_cursorIndexOfRepairComment)
      }
      _result.repairComment = _tmpRepairComment
    }
    if (_cursorIndexOfRepairOrderNumber != -1) {
      val _tmpRepairOrderNumber: String?
      if (statement.isNull(_cursorIndexOfRepairOrderNumber)) {
        _tmpRepairOrderNumber = null
      } else {
        _tmpRepairOrderNumber = statement.getText(_cursorIndexOfRepairOrderNumber)
      }
      _result.repairOrderNumber = _tmpRepairOrderNumber
    }
    if (_cursorIndexOfRepairedStatus != -1) {
      val _tmp: String?
      if (statement.isNull(_cursorIndexOfRepairedStatus)) {
        _tmp = null
      } else {
        _tmp = statement.getText(_cursorIndexOfRepairedStatus)
      }
      _result.repairedStatus = Converters.repairedStatusFromString(_tmp)
    }
    if (_cursorIndexOfRepairedAt != -1) {
      val _tmp_1: Long?
      if (statement.isNull(_cursorIndexOfRepairedAt)) {
        _tmp_1 = null
      } else {
        _tmp_1 = statement.getLong(_cursorIndexOfRepairedAt)
      }
      _result.repairedAt = Converters.dateTimeFromTimestamp(_tmp_1)
    }
    if (_cursorIndexOfSeverity != -1) {
      val _tmp_2: String?
      if (statement.isNull(_cursorIndexOfSeverity)) {
        _tmp_2 = null
      } else {
        _tmp_2 = statement.getText(_cursorIndexOfSeverity)
      }
      _result.severity = _tmp_2?.let { Converters.dvirPointSeverityFromString(it) }
    }
    if (_cursorIndexOfTimestamp != -1) {
      val _tmp_3: Long?
      if (statement.isNull(_cursorIndexOfTimestamp)) {
        _tmp_3 = null
      } else {
        _tmp_3 = statement.getLong(_cursorIndexOfTimestamp)
      }
      _result.timestamp = Converters.dateTimeFromTimestamp(_tmp_3)
    }
    if (_cursorIndexOfType != -1) {
      val _tmp_4: String
      _tmp_4 = statement.getText(_cursorIndexOfType)
      _result.type = Converters.dvirPointTypeFromString(_tmp_4)
    }
    if (_cursorIndexOfValue != -1) {
      val _tmp_5: String?
      if (statement.isNull(_cursorIndexOfValue)) {
        _tmp_5 = null
      } else {
        _tmp_5 = statement.getText(_cursorIndexOfValue)
      }
      _result.value = _tmp_5?.let { Converters.triStateValueFromString(it) }
    }
    if (_cursorIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_cursorIndexOfId)
      _result.id = _tmpId
    }
    if (_cursorIndexOfVersionNum != -1) {
      val _tmpVersionNum: Long
      _tmpVersionNum = statement.getLong(_cursorIndexOfVersionNum)
      _result.versionNum = _tmpVersionNum
    }
    if (_cursorIndexOfServerId != -1) {
      val _tmpServerId: Long?
      if (statement.isNull(_cursorIndexOfServerId)) {
        _tmpServerId = null
      } else {
        _tmpServerId = statement.getLong(_cursorIndexOfServerId)
      }
      _result.serverId = _tmpServerId
    }
    // The non-null rule applies only when the column is selected: if it is absent, the default
    // stays, but a NULL that is present throws.
    if (_cursorIndexOfLastChangedDate != -1) {
      val _tmp_6: Long?
      if (statement.isNull(_cursorIndexOfLastChangedDate)) {
        _tmp_6 = null
      } else {
        _tmp_6 = statement.getLong(_cursorIndexOfLastChangedDate)
      }
      val _tmpLastChangedDate: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_6)
      if (_tmpLastChangedDate == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _result.lastChangedDate = _tmpLastChangedDate
      }
    }
    if (_cursorIndexOfRestState != -1) {
      val _tmp_7: String?
      if (statement.isNull(_cursorIndexOfRestState)) {
        _tmp_7 = null
      } else {
        _tmp_7 = statement.getText(_cursorIndexOfRestState)
      }
      _result.restState = Converters.restStateFromString(_tmp_7)
    }
    return _result
  }
}
