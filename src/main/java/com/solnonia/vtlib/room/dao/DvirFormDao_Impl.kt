/*
 * Maps DvirForm entities to and from rows of the DvirForm table through Room's SQLite driver API.
 * Four statement adapters are built once in the constructor. Three of them bind all thirteen
 * columns of an entity, for insert, replace-insert and update, and the fourth binds only the _id,
 * for delete. Write methods run these adapters through performBlocking in a read-write
 * transaction, while read methods prepare SQL on a read-only connection, bind arguments and copy
 * each stepped row into a new DvirForm. Date-times, status and rest state pass through Converters
 * in both directions, and raw-query methods turn a SupportSQLiteQuery into a RoomRawQuery before
 * preparing it.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getColumnIndex

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.lifecycle.LiveData
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * Implements the abstract DvirFormDao on the given AppDatabase. The database goes to the base
 * constructor and is also kept here for every performBlocking call.
 */
public class DvirFormDao_Impl(
  __db: AppDatabase,
) : DvirFormDao(__db) {
  /**
   * Database whose connections and invalidation tracker every method below uses. It is assigned in
   * init before the adapters are created.
   */
  val __db: AppDatabase

  val __converters: Converters = Converters()

  /**
   * Adapter for plain inserts. Its INSERT OR ABORT makes a constraint conflict fail the statement
   * with an exception instead of touching the existing row.
   */
  val __insertAdapterOfDvirForm: EntityInsertAdapter<DvirForm>

  /**
   * Uses the same column list and binding as the adapter above, but with INSERT OR REPLACE. A row
   * that clashes on a unique or primary key is removed and the new row takes its place.
   */
  val __insertAdapterOfDvirForm_1: EntityInsertAdapter<DvirForm>

  /**
   * Deletes by primary key only, so every other field of the entity is ignored.
   */
  val __deleteAdapterOfDvirForm: EntityDeleteOrUpdateAdapter<DvirForm>

  /**
   * Rewrites all thirteen columns of the row whose _id equals the entity's id.
   */
  val __updateAdapterOfDvirForm: EntityDeleteOrUpdateAdapter<DvirForm>
  init {
    this.__db = __db
    this.__insertAdapterOfDvirForm = object : EntityInsertAdapter<DvirForm>() {
      // Placeholder 9 goes through nullif(?, 0), so an id of 0 is written as a NULL _id and any
      // other id is stored as given. For example, id 0 becomes NULL and id 42 stays 42.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `DvirForm` (`accountServerId`,`deletedAt`,`description`,`status`,`equipmentId`,`name`,`isTemplate`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      // Binds parameters in the order of the column list in createQuery, starting at index 1. Each
      // nullable field binds SQL NULL when it is null, rather than a placeholder value.
      protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
        statement.bindLong(1, entity.accountServerId)
        // deletedAt is stored as the Long timestamp returned by Converters. A null date-time, or a
        // null result from the converter, is bound as NULL.
        val _tmpDeletedAt: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
        if (_tmpDeletedAt == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpDeletedAt)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
        // Status is always bound as text. dvirStatusToString returns a non-null String, so this
        // column never receives NULL from this adapter.
        val _tmp: String = Converters.dvirStatusToString(entity.status)
        statement.bindText(4, _tmp)
        val _tmpEquipmentId: Long? = entity.equipmentId
        if (_tmpEquipmentId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpEquipmentId)
        }
        statement.bindText(6, entity.name)
        // Booleans are stored as 1 or 0, and the reading code treats only 1 as true.
        statement.bindLong(7, if (entity.isTemplate) 1L else 0L)
        val _tmpUserServerId: Long? = entity.userServerId
        if (_tmpUserServerId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpUserServerId)
        }
        // The raw id is bound here, and the nullif in the SQL is what maps 0 to NULL.
        statement.bindLong(9, entity.id)
        statement.bindLong(10, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpServerId)
        }
        val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpLastChangedDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastChangedDate)
        }
        // When restState is null on the entity or converts to null, the column becomes NULL. Such
        // a row then fails the restState != 'DELETING' filters in the queries below, because
        // comparing NULL is never true in SQL.
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRestState)
        }
      }
    }
    this.__insertAdapterOfDvirForm_1 = object : EntityInsertAdapter<DvirForm>() {
      // Shares its bind body with the ABORT adapter; only the conflict clause differs.
      // _insertWithReplaceOnConflict is the only method here that uses it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `DvirForm` (`accountServerId`,`deletedAt`,`description`,`status`,`equipmentId`,`name`,`isTemplate`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpDeletedAt: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
        if (_tmpDeletedAt == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpDeletedAt)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
        val _tmp: String = Converters.dvirStatusToString(entity.status)
        statement.bindText(4, _tmp)
        val _tmpEquipmentId: Long? = entity.equipmentId
        if (_tmpEquipmentId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpEquipmentId)
        }
        statement.bindText(6, entity.name)
        statement.bindLong(7, if (entity.isTemplate) 1L else 0L)
        val _tmpUserServerId: Long? = entity.userServerId
        if (_tmpUserServerId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpUserServerId)
        }
        statement.bindLong(9, entity.id)
        statement.bindLong(10, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpServerId)
        }
        val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpLastChangedDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastChangedDate)
        }
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRestState)
        }
      }
    }
    this.__deleteAdapterOfDvirForm = object : EntityDeleteOrUpdateAdapter<DvirForm>() {
      // This statement has a single placeholder, so the bind below sets only the id.
      protected override fun createQuery(): String = "DELETE FROM `DvirForm` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDvirForm = object : EntityDeleteOrUpdateAdapter<DvirForm>() {
      // The 14th placeholder is the WHERE key. _id also appears in the SET list, and both receive
      // entity.id, so the row keeps its id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `DvirForm` SET `accountServerId` = ?,`deletedAt` = ?,`description` = ?,`status` = ?,`equipmentId` = ?,`name` = ?,`isTemplate` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpDeletedAt: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
        if (_tmpDeletedAt == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpDeletedAt)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
        val _tmp: String = Converters.dvirStatusToString(entity.status)
        statement.bindText(4, _tmp)
        val _tmpEquipmentId: Long? = entity.equipmentId
        if (_tmpEquipmentId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpEquipmentId)
        }
        statement.bindText(6, entity.name)
        statement.bindLong(7, if (entity.isTemplate) 1L else 0L)
        val _tmpUserServerId: Long? = entity.userServerId
        if (_tmpUserServerId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpUserServerId)
        }
        statement.bindLong(9, entity.id)
        statement.bindLong(10, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpServerId)
        }
        val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpLastChangedDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastChangedDate)
        }
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRestState)
        }
        // This is the same id as placeholder 9, so the row is found by its current id and _id is
        // left unchanged. If no row has this id, nothing changes and handle counts 0.
        statement.bindLong(14, entity.id)
      }
    }
  }

  /**
   * Runs with isReadOnly false and inTransaction true, and returns the new row id from the ABORT
   * adapter. A conflict throws instead of returning.
   */
  public override fun _insert(obj: DvirForm): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDvirForm.insertAndReturnId(_connection, obj)
  }

  /**
   * Returns the row id written by INSERT OR REPLACE. That row may have displaced an existing row
   * with the same key.
   */
  public override fun _insertWithReplaceOnConflict(obj: DvirForm): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDvirForm_1.insertAndReturnId(_connection, obj)
  }

  /**
   * Inserts all objects in one transaction and returns their ids in list order. If one insert
   * aborts, the exception ends the transaction without committing, so none of the rows are kept.
   */
  public override fun _insert(objects: List<DvirForm>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDvirForm.insertAndReturnIdsList(_connection, objects)
  }

  public override fun _delete(obj: DvirForm): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    // handle returns the number of rows deleted: 0 when no row has the entity's id, 1 when one
    // does. _result starts at 0, so that count becomes the return value.
    _result += __deleteAdapterOfDvirForm.handle(_connection, obj)
    _result
  }

  /**
   * Returns the number of rows changed by the single UPDATE, matched on _id.
   */
  public override fun _update(obj: DvirForm): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfDvirForm.handle(_connection, obj)
    _result
  }

  /**
   * handleMultiple runs the update for each object in turn and adds up the rows changed. For
   * example, three objects where one has no matching row give 2.
   */
  public override fun _update(objects: List<DvirForm>): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfDvirForm.handleMultiple(_connection, objects)
    _result
  }

  /**
   * Runs read-only and outside a transaction. Returns every template row with no deletedAt and a
   * restState other than 'DELETING'. Rows with a NULL restState are left out too, and an empty
   * table gives an empty list.
   */
  public override fun getAllDvirFormTemplatesQuery(): List<DvirForm> = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        """
        |
        |        SELECT * FROM DvirForm 
        |        WHERE restState != 'DELETING'
        |        AND isTemplate = 1
        |        AND deletedAt IS NULL
        |    
        """.trimMargin()
    // use closes the statement once the list is built, even if reading a row throws.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
      val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
      val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
      val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
      val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
      val _result: MutableList<DvirForm> = mutableListOf()
      // step returns false after the last row, so the loop builds one DvirForm per matching row,
      // in the order the rows come back.
      while (_stmt.step()) {
        val _item: DvirForm
        val _tmpAccountServerId: Long
        _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        // A NULL deletedAt stays null through the converter, and the deletedAt IS NULL filter
        // makes that true of every row here.
        val _tmp: RDateTime? = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        val _tmp_1: String
        // Status is read with no NULL check, and dvirStatusFromString turns the stored text back
        // into a DvirStatus.
        _tmp_1 = _stmt.getText(_columnIndexOfStatus)
        val _tmpStatus: DvirStatus = Converters.dvirStatusFromString(_tmp_1)
        val _tmpEquipmentId: Long?
        if (_stmt.isNull(_columnIndexOfEquipmentId)) {
          _tmpEquipmentId = null
        } else {
          _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpIsTemplate: Boolean
        val _tmp_2: Int
        // The value is read as a Long and narrowed to Int. Only 1 gives true, so 0 or any other
        // stored number gives false.
        _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
        _tmpIsTemplate = _tmp_2 == 1
        val _tmpUserServerId: Long?
        if (_stmt.isNull(_columnIndexOfUserServerId)) {
          _tmpUserServerId = null
        } else {
          _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
        }
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpVersionNum: Long
        _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
        val _tmpServerId: Long?
        if (_stmt.isNull(_columnIndexOfServerId)) {
          _tmpServerId = null
        } else {
          _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
        }
        val _tmpLastChangedDate: RDateTime
        val _tmpLastChangedDate_1: Long?
        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
          _tmpLastChangedDate_1 = null
        } else {
          _tmpLastChangedDate_1 = _stmt.getLong(_columnIndexOfLastChangedDate)
        }
        // lastChangedDate must become a non-null date-time. A NULL column or a null converter
        // result makes error throw IllegalStateException, which stops the whole query rather than
        // skipping the row.
        val _tmp_3: RDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate_1)
        if (_tmp_3 == null) {
          error("Expected NON-NULL '${"com.solnonia.hosrules.time.RDateTime"}', but it was NULL.")
        } else {
          _tmpLastChangedDate = _tmp_3
        }
        val _tmpRestState: RestState?
        val _tmp_4: String?
        if (_stmt.isNull(_columnIndexOfRestState)) {
          _tmp_4 = null
        } else {
          _tmp_4 = _stmt.getText(_columnIndexOfRestState)
        }
        // restState is nullable on the entity, so a NULL column, or null from the converter, is
        // kept as null.
        _tmpRestState = Converters.restStateFromString(_tmp_4)
        // The entity is created with the no-argument constructor and then filled field by field
        // from the values read above.
        _item = DvirForm()
        _item.accountServerId = _tmpAccountServerId
        _item.deletedAt = _tmp
        _item.description = _tmpDescription
        _item.status = _tmpStatus
        _item.equipmentId = _tmpEquipmentId
        _item.name = _tmpName
        _item.isTemplate = _tmpIsTemplate
        _item.userServerId = _tmpUserServerId
        _item.id = _tmpId
        _item.versionNum = _tmpVersionNum
        _item.serverId = _tmpServerId
        _item.lastChangedDate = _tmpLastChangedDate
        _item.restState = _tmpRestState
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns LiveData that re-runs the query whenever the invalidation tracker reports a change to
   * the DvirForm table. Unlike the template query, it has no isTemplate test, so templates and
   * other forms both appear.
   */
  public override fun getAllDvirFormsLiveDataQuery(): LiveData<List<DvirForm>> {
    // The lambda gets a connection for each evaluation and prepares and closes its own statement,
    // so every refresh reads the current rows.
    val _createLiveData: (SQLiteConnection) -> List<DvirForm> = { _connection ->
      val _sql: String =
          """
          |
          |        SELECT * FROM DvirForm 
          |        WHERE restState != 'DELETING'
          |        AND deletedAt IS NULL
          |    
          """.trimMargin()
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
        val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        val _result: MutableList<DvirForm> = mutableListOf()
        while (_stmt.step()) {
          val _item: DvirForm
          val _tmpAccountServerId: Long
          _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmp: RDateTime? = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatus: DvirStatus = Converters.dvirStatusFromString(_tmp_1)
          val _tmpEquipmentId: Long?
          if (_stmt.isNull(_columnIndexOfEquipmentId)) {
            _tmpEquipmentId = null
          } else {
            _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIsTemplate: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
          _tmpIsTemplate = _tmp_2 == 1
          val _tmpUserServerId: Long?
          if (_stmt.isNull(_columnIndexOfUserServerId)) {
            _tmpUserServerId = null
          } else {
            _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
          }
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpVersionNum: Long
          _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
          val _tmpServerId: Long?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
          }
          val _tmpLastChangedDate: RDateTime
          val _tmpLastChangedDate_1: Long?
          if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
            _tmpLastChangedDate_1 = null
          } else {
            _tmpLastChangedDate_1 = _stmt.getLong(_columnIndexOfLastChangedDate)
          }
          val _tmp_3: RDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate_1)
          if (_tmp_3 == null) {
            error("Expected NON-NULL '${"com.solnonia.hosrules.time.RDateTime"}', but it was NULL.")
          } else {
            _tmpLastChangedDate = _tmp_3
          }
          val _tmpRestState: RestState?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfRestState)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfRestState)
          }
          _tmpRestState = Converters.restStateFromString(_tmp_4)
          _item = DvirForm()
          _item.accountServerId = _tmpAccountServerId
          _item.deletedAt = _tmp
          _item.description = _tmpDescription
          _item.status = _tmpStatus
          _item.equipmentId = _tmpEquipmentId
          _item.name = _tmpName
          _item.isTemplate = _tmpIsTemplate
          _item.userServerId = _tmpUserServerId
          _item.id = _tmpId
          _item.versionNum = _tmpVersionNum
          _item.serverId = _tmpServerId
          _item.lastChangedDate = _tmpLastChangedDate
          _item.restState = _tmpRestState
          _result.add(_item)
        }
        _result
      }
    }
    // The array names the table watched for invalidation. The false argument runs the query
    // outside a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf<String>("DvirForm"), false, _createLiveData)
  }

  /**
   * Returns the forms linked to one dvirId through DvirToDvirForm. Forms with restState 'DELETING'
   * are excluded, but there is no deletedAt test, so forms with deletedAt set are still returned.
   */
  public override fun getDvirFormFromDvirQuery(dvirId: Long): List<DvirForm> = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        """
        |
        |        SELECT a.* FROM DvirForm a
        |        INNER JOIN DvirToDvirForm b
        |        WHERE a._id = b.dvirFormId
        |        AND a.restState != 'DELETING'
        |        AND b.dvirId = ?
        |    
        """.trimMargin()
    // The join has no ON clause; a._id = b.dvirFormId in the WHERE clause pairs the rows. A form
    // linked twice to the same dvirId is therefore returned twice.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The only placeholder is b.dvirId, and parameter indexes start at 1.
      _stmt.bindLong(_argIndex, dvirId)
      val _columnIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
      val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
      val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
      val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
      val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
      val _result: MutableList<DvirForm> = mutableListOf()
      while (_stmt.step()) {
        val _item: DvirForm
        val _tmpAccountServerId: Long
        _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        val _tmp: RDateTime? = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfStatus)
        val _tmpStatus: DvirStatus = Converters.dvirStatusFromString(_tmp_1)
        val _tmpEquipmentId: Long?
        if (_stmt.isNull(_columnIndexOfEquipmentId)) {
          _tmpEquipmentId = null
        } else {
          _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpIsTemplate: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
        _tmpIsTemplate = _tmp_2 == 1
        val _tmpUserServerId: Long?
        if (_stmt.isNull(_columnIndexOfUserServerId)) {
          _tmpUserServerId = null
        } else {
          _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
        }
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpVersionNum: Long
        _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
        val _tmpServerId: Long?
        if (_stmt.isNull(_columnIndexOfServerId)) {
          _tmpServerId = null
        } else {
          _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
        }
        val _tmpLastChangedDate: RDateTime
        val _tmpLastChangedDate_1: Long?
        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
          _tmpLastChangedDate_1 = null
        } else {
          _tmpLastChangedDate_1 = _stmt.getLong(_columnIndexOfLastChangedDate)
        }
        val _tmp_3: RDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate_1)
        if (_tmp_3 == null) {
          error("Expected NON-NULL '${"com.solnonia.hosrules.time.RDateTime"}', but it was NULL.")
        } else {
          _tmpLastChangedDate = _tmp_3
        }
        val _tmpRestState: RestState?
        val _tmp_4: String?
        if (_stmt.isNull(_columnIndexOfRestState)) {
          _tmp_4 = null
        } else {
          _tmp_4 = _stmt.getText(_columnIndexOfRestState)
        }
        _tmpRestState = Converters.restStateFromString(_tmp_4)
        _item = DvirForm()
        _item.accountServerId = _tmpAccountServerId
        _item.deletedAt = _tmp
        _item.description = _tmpDescription
        _item.status = _tmpStatus
        _item.equipmentId = _tmpEquipmentId
        _item.name = _tmpName
        _item.isTemplate = _tmpIsTemplate
        _item.userServerId = _tmpUserServerId
        _item.id = _tmpId
        _item.versionNum = _tmpVersionNum
        _item.serverId = _tmpServerId
        _item.lastChangedDate = _tmpLastChangedDate
        _item.restState = _tmpRestState
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns the equipmentId of the form with this id, or 0 when no row matches. A NULL equipmentId
   * also reads as 0, because getLong on a NULL column yields 0 in SQLite, so the two cases look
   * the same to callers.
   */
  public override fun getEquipmentId(id: Long): Long = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT equipmentId FROM DvirForm WHERE _id = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, id)
      if (_stmt.step()) {
        _stmt.getLong(0)
      } else {
        0L
      }
    }
  }

  /**
   * Returns the first template with exactly this name that has no deletedAt and is not 'DELETING',
   * or null when none matches. The query has no ORDER BY, so when several forms share a name,
   * which one comes first is not fixed.
   */
  public override fun getFormTemplateByNameQuery(name: String): DvirForm? = performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        """
        |
        |        SELECT * FROM DvirForm 
        |        WHERE restState != 'DELETING'
        |        AND isTemplate = 1
        |        AND deletedAt IS NULL
        |        AND name = ?
        |    
        """.trimMargin()
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, name)
      // Only the first row is read; any others are dropped when use closes the statement.
      if (_stmt.step()) {
        // Reads the row with the lenient converter, which looks columns up with getColumnIndex and
        // does not throw when one is missing.
        __entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(_stmt)
      } else {
        null
      }
    }
  }

  /**
   * Passes this database and the caller's query to rawQueryLocalIds and returns its result as is.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    // copyFrom takes the SQL and argument bindings of the caller's query, so they can be applied
    // again to a driver statement.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        // Reads only column 0 of the first row. An empty result or a NULL there both give null;
        // for example, MAX over no rows yields null.
        if (_stmt.step() && !_stmt.isNull(0)) {
          _stmt.getLong(0)
        } else {
          null
        }
      }
    }
  }

  /**
   * Collects column 0 of every row, in order. A NULL value reads as 0, since getLong on NULL
   * yields 0 in SQLite.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          // The column is read by position, so the caller's SELECT must put the id first.
          _result.add(_stmt.getLong(0))
        }
        _result
      }
    }
  }

  /**
   * Delegates to rawQueryTableInfo with this database and the caller's query.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Runs a SELECT supplied by the caller and maps each row with the lenient converter. The query
   * may return only some DvirForm columns; fields whose columns are absent keep the values a new
   * DvirForm starts with.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DvirForm> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<DvirForm> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(_stmt))
        }
        _result
      }
    }
  }

  /**
   * Sets restState to the given name on every form linked to dvirId in DvirToDvirForm, in one
   * read-write transaction. No count is returned, and a dvirId with no links changes nothing.
   */
  public override fun updateAllRestStateFromDvir(dvirId: Long, restStateName: String) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String =
          """
          |
          |        UPDATE DvirForm SET restState = ?
          |        WHERE _id IN (SELECT dvirFormId FROM DvirToDvirForm WHERE dvirId = ?)
          |    
          """.trimMargin()
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, restStateName)
        _stmt.bindLong(2, dvirId)
        // A single step runs the UPDATE, which produces no rows.
        _stmt.step()
      }
    }
  }

  /**
   * Wraps super.delete in a read-write transaction, so its writes commit or roll back together.
   * The connection parameter is not used.
   */
  public override fun delete(id: Long): Int = performBlocking(__db, false, true) { _ ->
    super.delete(id)
  }

  /**
   * Same wrapping as delete: the base method runs inside one read-write transaction and its count
   * is returned.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    super.deleteBatchByServerIds(serverIds)
  }

  /**
   * Runs the base deleteByServerId inside a read-write transaction and returns its count.
   */
  public override fun deleteByServerId(serverId: Long): Int = performBlocking(__db, false, true) { _ ->
    super.deleteByServerId(serverId)
  }

  /**
   * Runs the base deleteByUserServerId inside a read-write transaction and returns its count.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
    super.deleteByUserServerId(userServerId)
  }

  // The flags are passed on to the base update as given.
  public override fun update(
    obj: DvirForm,
    updateLastChangedDate: Boolean,
    updateRestState: Boolean,
  ): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, updateLastChangedDate, updateRestState)
  }

  /**
   * Runs the base update with both flags off inside a transaction. The overload above instead
   * passes on the caller's flags.
   */
  public override fun update(obj: DvirForm): Int = performBlocking(__db, false, true) { _ ->
    super.update(obj, false, false)
  }

  /**
   * Runs the base updateRestState inside a read-write transaction and returns whatever count it
   * gives.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    super.updateRestState(id, restState)
  }

  // Reads a row of a raw query; columns missing from the result are left at their defaults.
  public fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(statement: SQLiteStatement): DvirForm {
    val _entity: DvirForm
    // getColumnIndex returns -1 for a column absent from the result, and each if below checks for
    // that before reading.
    val _columnIndexOfAccountServerId: Int = getColumnIndex(statement, "accountServerId")
    val _columnIndexOfDeletedAt: Int = getColumnIndex(statement, "deletedAt")
    val _columnIndexOfDescription: Int = getColumnIndex(statement, "description")
    val _columnIndexOfStatus: Int = getColumnIndex(statement, "status")
    val _columnIndexOfEquipmentId: Int = getColumnIndex(statement, "equipmentId")
    val _columnIndexOfName: Int = getColumnIndex(statement, "name")
    val _columnIndexOfIsTemplate: Int = getColumnIndex(statement, "isTemplate")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    _entity = DvirForm()
    if (_columnIndexOfAccountServerId != -1) {
      _entity.accountServerId = statement.getLong(_columnIndexOfAccountServerId)
    }
    if (_columnIndexOfDeletedAt != -1) {
      val _tmpDeletedAt: Long?
      if (statement.isNull(_columnIndexOfDeletedAt)) {
        _tmpDeletedAt = null
      } else {
        _tmpDeletedAt = statement.getLong(_columnIndexOfDeletedAt)
      }
      _entity.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
    }
    if (_columnIndexOfDescription != -1) {
      if (statement.isNull(_columnIndexOfDescription)) {
        _entity.description = null
      } else {
        _entity.description = statement.getText(_columnIndexOfDescription)
      }
    }
    // When the status and name columns are present, they are read as text with no NULL check.
    if (_columnIndexOfStatus != -1) {
      val _tmpStatus: String = statement.getText(_columnIndexOfStatus)
      _entity.status = Converters.dvirStatusFromString(_tmpStatus)
    }
    if (_columnIndexOfEquipmentId != -1) {
      if (statement.isNull(_columnIndexOfEquipmentId)) {
        _entity.equipmentId = null
      } else {
        _entity.equipmentId = statement.getLong(_columnIndexOfEquipmentId)
      }
    }
    if (_columnIndexOfName != -1) {
      _entity.name = statement.getText(_columnIndexOfName)
    }
    if (_columnIndexOfIsTemplate != -1) {
      // Follows the same rule as the fixed queries: only a stored 1 becomes true.
      val _tmpIsTemplate: Int = statement.getLong(_columnIndexOfIsTemplate).toInt()
      _entity.isTemplate = _tmpIsTemplate == 1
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
      val _tmpLastChangedDate: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmpLastChangedDate = null
      } else {
        _tmpLastChangedDate = statement.getLong(_columnIndexOfLastChangedDate)
      }
      // The date is still required whenever its column is present. NULL, or a null conversion,
      // throws through error, while a missing column leaves the default in place.
      val _tmp: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      if (_tmp == null) {
        error("Expected NON-NULL '${"com.solnonia.hosrules.time.RDateTime"}', but it was NULL.")
      }
      // Reached only with a non-null _tmp, because error never returns.
      _entity.lastChangedDate = _tmp
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _tmpRestState = null
      } else {
        _tmpRestState = statement.getText(_columnIndexOfRestState)
      }
      _entity.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _entity
  }
}
