/*
 * Implements the DvirForm data access object on top of Room. Entities are written through prepared
 * insert, delete and update adapters, and read back by stepping SQLiteStatements and copying each
 * column into a fresh DvirForm. Dates, the status and the rest state pass through the static
 * Converters functions in both directions, while booleans are stored as 1 or 0. Every write runs
 * through performBlocking as a write transaction, and every direct read other than the LiveData
 * query runs read-only without a transaction. Several delete and update methods wrap the
 * superclass implementations in that same kind of transaction, and caller-built SupportSQLiteQuery
 * objects are mapped by a row reader that tolerates missing columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.performBlocking

import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getColumnIndex

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.lifecycle.LiveData
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * Receives the AppDatabase once and hands it both to DvirFormRecordDao and to its own field, so
 * every performBlocking call and the LiveData tracker below work against that same database.
 */
@Suppress("DEPRECATION")
public class DvirFormRecordDao_Impl(
    __db: AppDatabase,
) : DvirFormRecordDao(__db) {
  /**
   * Declared without an initializer, so the init block has to assign it before any method can run.
   */
  private val __db: AppDatabase

  private val __converters: Converters = Converters()

  /**
   * INSERT OR ABORT adapter: when a row with the same key already exists, the statement fails with
   * a constraint error instead of overwriting it, and that error propagates to the caller.
   */
  private val __insertAdapterOfDvirForm: EntityInsertAdapter<DvirForm>

  /**
   * Second insert adapter. It binds exactly like the first but uses INSERT OR REPLACE, and only
   * _insertWithReplaceOnConflict uses it.
   */
  private val __insertAdapterOfDvirForm_1: EntityInsertAdapter<DvirForm>

  /**
   * Deletes by the _id key alone; no other field of the passed entity is read.
   */
  private val __deleteAdapterOfDvirForm: EntityDeleteOrUpdateAdapter<DvirForm>

  /**
   * Built at the end of init from this DAO and the value 14; both _update overloads send their
   * entities through its handle and handleMultiple.
   */
  private val __updateAdapterOfDvirForm: DeviceManagerConnectionStatusUpdateAdapter

  init {
    // Inside init the bare name __db refers to the constructor parameter, so the explicit this is
    // what copies it into the property.
    this.__db = __db
    // Each adapter here is an anonymous subclass that supplies its SQL through createQuery and
    // fills the placeholders through bind, using 1-based positions.
    this.__insertAdapterOfDvirForm = object : EntityInsertAdapter<DvirForm>() {
	    // The thirteen placeholders follow the column list in order, and bind fills them by the
	    // same positions. nullif(?, 0) turns an _id of 0 into NULL so the database assigns the
	    // key, while any other id is written as given. Example: an entity with id 0 binds 0,
	    // nullif yields NULL and the returned id is the generated one; id 42 stays 42.
	    protected override fun createQuery(): String = "INSERT OR ABORT INTO `DvirForm` (`accountServerId`,`deletedAt`,`description`,`status`,`equipmentId`,`name`,`isTemplate`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

	    // Nullable fields bind SQL NULL when absent, so the table holds NULL rather than a
	    // sentinel such as 0 or an empty string, which keeps the IS NULL tests in the queries
	    // meaningful.
	    protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
        statement.bindLong(1, entity.accountServerId)
        // deletedAt is stored as a Long timestamp from Converters. A null date, or any date the
        // converter maps to null, becomes SQL NULL, and NULL is exactly what the read queries
        // select with deletedAt IS NULL.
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
        // status has no NULL branch: the converter result is always bound as text, and the readers
        // call getText on it without an isNull check, so both sides rely on the same non-null
        // string form.
        val _tmpStatus: String = Converters.dvirStatusToString(entity.status)
        statement.bindText(4, _tmpStatus)
        val _tmpEquipmentId: Long? = entity.equipmentId
        if (_tmpEquipmentId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpEquipmentId)
        }
        statement.bindText(6, entity.name)
        // Booleans are stored as 1 or 0. The readers treat only 1 as true, and the isTemplate = 1
        // filters in the queries depend on this encoding.
        val _tmp: Int = if (entity.isTemplate) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpUserServerId: Long? = entity.userServerId
        if (_tmpUserServerId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpUserServerId)
        }
        // The id is bound even for a new entity; the nullif in the SQL decides whether the
        // database uses it or assigns a key.
        statement.bindLong(9, entity.id)
        statement.bindLong(10, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpServerId)
        }
        // This column can be bound as NULL here. Every reader in this class, however, calls
        // error() when it meets NULL in lastChangedDate, so reading back a row written with a null
        // date throws.
        val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmpLastChangedDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastChangedDate)
        }
        // restState is optional, and a null converter result becomes SQL NULL. The read filters
        // use restState != 'DELETING', which is not true for NULL, so such rows drop out of those
        // queries.
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRestState)
        }
      }
    }
    this.__insertAdapterOfDvirForm_1 = object : EntityInsertAdapter<DvirForm>() {
	    // With REPLACE, SQLite first removes any row that collides on _id or another unique key,
	    // then writes this one. The returned id is that of the newly written row.
	    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `DvirForm` (`accountServerId`,`deletedAt`,`description`,`status`,`equipmentId`,`name`,`isTemplate`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

	    // Same binding as the ABORT adapter. A change to the column list or to a converter has to
	    // be made in both adapters and in every reader so that positions and encodings stay
	    // aligned.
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
        val _tmpStatus: String = Converters.dvirStatusToString(entity.status)
        statement.bindText(4, _tmpStatus)
        val _tmpEquipmentId: Long? = entity.equipmentId
        if (_tmpEquipmentId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpEquipmentId)
        }
        statement.bindText(6, entity.name)
        val _tmp: Int = if (entity.isTemplate) 1 else 0
        statement.bindLong(7, _tmp.toLong())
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
        // An id with no matching row deletes nothing, and handle then reports 0.
        override fun createQuery(): String = "DELETE FROM `DvirForm` WHERE `_id` = ?"

        override fun bind(statement: SQLiteStatement, entity: DvirForm) {
            statement.bindLong(1, entity.id)
        }
    }
    this.__updateAdapterOfDvirForm = DeviceManagerConnectionStatusUpdateAdapter(this, 14)
  }

  // Maps one row of a raw query; columns missing from the result are skipped.
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(statement: SQLiteStatement): DvirForm {
    // getColumnIndex returns -1 for a name that is absent from the result, which is why every
    // assignment below is guarded. A caller's SELECT that lists only some columns leaves the rest
    // at whatever DvirForm() gives them.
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
    // One new instance per row, so no state carries over between rows of the same query.
    val _entity: DvirForm = DvirForm()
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
    // When the status column is present it has to hold non-NULL text, because getText is called
    // with no isNull check.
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
    // The integer column is narrowed to Int and compared with 1, so 0, or any other value such as
    // 2, reads as false.
    if (_columnIndexOfIsTemplate != -1) {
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
      // Unlike the other optional columns, a NULL or unconvertible lastChangedDate stops the
      // mapping: error() throws IllegalStateException, which ends the whole query rather than just
      // skipping the row.
      val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      if (_tmpLastChangedDate_1 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.lastChangedDate = _tmpLastChangedDate_1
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

  /**
   * Runs as a write transaction (read-only false, in-transaction true) and returns the row id
   * reported by insertAndReturnId. A key conflict makes the ABORT statement throw instead of
   * returning.
   */
  public override fun _insert(`obj`: DvirForm): Long {
    val form: DvirForm = `obj`
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirForm.insertAndReturnId(_connection, form)
    }
    return _result
  }

  /**
   * Same path as _insert but through the REPLACE adapter, so an existing row with the same key is
   * overwritten rather than rejected.
   */
  override fun _insertWithReplaceOnConflict(`obj`: DvirForm): Long {
    val form: DvirForm = `obj`
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirForm_1.insertAndReturnId(_connection, form)
    }
    return _result
  }

  /**
   * The whole list is inserted in one transaction, so a conflict on any element rolls back the
   * elements inserted before it. The ids come back in input order, and an empty list gives an
   * empty list.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun _insert(objects: List<DvirForm>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDvirForm.insertAndReturnIdsList(_connection, objects)
    }
    return _result
  }

  /**
   * Returns the number of rows removed by _id: 1 for an existing row, 0 when none matched.
   */
  public override fun _delete(`obj`: DvirForm): Int {
    val form: DvirForm = `obj`
    val _result: Int = performBlocking(__db, false, true) { _connection -> 
        this@DvirFormRecordDao_Impl.__deleteAdapterOfDvirForm.handle(_connection, form)
    }
    return _result
  }

  /**
   * Sends the entity through the update adapter inside a write transaction and returns the count
   * the adapter reports.
   */
  public override fun _update(`obj`: DvirForm): Int {
    val form: DvirForm = `obj`
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirForm.handle(_connection, form)
    }
    return _result
  }

  /**
   * The whole list goes to handleMultiple inside one transaction, so all of the updates commit
   * together or none of them do.
   */
  public override fun _update(objects: List<DvirForm>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDvirForm.handleMultiple(_connection, objects)
    }
    return _result
  }

  public override fun getAllDvirFormsLiveDataQuery(): LiveData<List<DvirForm>> {
    // NULL != 'DELETING' evaluates to NULL in SQL, not true, so rows with a NULL restState are
    // excluded along with 'DELETING' ones. Soft-deleted rows, those with deletedAt set, are
    // excluded too.
    val _sql: String = "\n        SELECT * FROM DvirForm \n        WHERE restState != 'DELETING'\n        AND deletedAt IS NULL\n    "
    // The LiveData re-runs this block whenever the invalidation tracker reports a change to the
    // DvirForm table; the false argument means each run is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("DvirForm"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // getColumnIndexOrThrow fails at once if SELECT * ever lacks a column, unlike the tolerant
        // mapper above, which is why no -1 checks follow.
        val _cursorIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
        val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
        val _cursorIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _cursorIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _cursorIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _cursorIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _cursorIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        // Each step() advances one row and returns false after the last, so an empty result yields
        // an empty list, never null.
        val _result: MutableList<DvirForm> = ArrayList<DvirForm>()
        while (_stmt.step()) {
          val _item: DvirForm
          _item = DvirForm()
          // Columns without an isNull check, such as accountServerId, versionNum and _id, are read
          // directly, so a NULL in one of them reaches getLong unguarded.
          _item.accountServerId = _stmt.getLong(_cursorIndexOfAccountServerId)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_cursorIndexOfDeletedAt)
          }
          _item.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_cursorIndexOfDescription)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          _item.status = Converters.dvirStatusFromString(_tmpStatus)
          if (_stmt.isNull(_cursorIndexOfEquipmentId)) {
            _item.equipmentId = null
          } else {
            _item.equipmentId = _stmt.getLong(_cursorIndexOfEquipmentId)
          }
          _item.name = _stmt.getText(_cursorIndexOfName)
          val _tmpIsTemplate: Int
          _tmpIsTemplate = _stmt.getLong(_cursorIndexOfIsTemplate).toInt()
          _item.isTemplate = _tmpIsTemplate == 1
          if (_stmt.isNull(_cursorIndexOfUserServerId)) {
            _item.userServerId = null
          } else {
            _item.userServerId = _stmt.getLong(_cursorIndexOfUserServerId)
          }
          _item.id = _stmt.getLong(_cursorIndexOfId)
          _item.versionNum = _stmt.getLong(_cursorIndexOfVersionNum)
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _item.serverId = null
          } else {
            _item.serverId = _stmt.getLong(_cursorIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_cursorIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          // Same rule as in the raw-query mapper: one row with a NULL lastChangedDate makes the
          // whole list fail, and the observers then get no update from this run.
          if (_tmpLastChangedDate_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _item.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_cursorIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_cursorIndexOfRestState)
          }
          _item.restState = Converters.restStateFromString(_tmpRestState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the forms linked to one dvir. The join condition sits in WHERE, so it acts as an inner
   * join on DvirToDvirForm.dvirFormId, and a form linked twice to the same dvir comes back twice.
   */
  public override fun getDvirFormFromDvirQuery(dvirId: Long): List<DvirForm> {
    // Unlike the other readers, this filter does not test deletedAt, so a soft-deleted form that
    // is still linked is returned as long as its restState is set and not 'DELETING'.
    val _sql: String = "\n        SELECT a.* FROM DvirForm a\n        INNER JOIN DvirToDvirForm b\n        WHERE a._id = b.dvirFormId\n        AND a.restState != 'DELETING'\n        AND b.dvirId = ?\n    "
    // Read-only and without a transaction, so it can run alongside other reads.
    val _result: List<DvirForm> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // dvirId fills the single placeholder, b.dvirId = ?.
        _stmt.bindLong(_argIndex, dvirId)
        val _cursorIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
        val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
        val _cursorIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _cursorIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _cursorIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _cursorIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _cursorIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        val _result: MutableList<DvirForm> = ArrayList<DvirForm>()
        while (_stmt.step()) {
          val _item: DvirForm
          _item = DvirForm()
          _item.accountServerId = _stmt.getLong(_cursorIndexOfAccountServerId)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_cursorIndexOfDeletedAt)
          }
          _item.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_cursorIndexOfDescription)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          _item.status = Converters.dvirStatusFromString(_tmpStatus)
          if (_stmt.isNull(_cursorIndexOfEquipmentId)) {
            _item.equipmentId = null
          } else {
            _item.equipmentId = _stmt.getLong(_cursorIndexOfEquipmentId)
          }
          _item.name = _stmt.getText(_cursorIndexOfName)
          val _tmpIsTemplate: Int
          _tmpIsTemplate = _stmt.getLong(_cursorIndexOfIsTemplate).toInt()
          _item.isTemplate = _tmpIsTemplate == 1
          if (_stmt.isNull(_cursorIndexOfUserServerId)) {
            _item.userServerId = null
          } else {
            _item.userServerId = _stmt.getLong(_cursorIndexOfUserServerId)
          }
          _item.id = _stmt.getLong(_cursorIndexOfId)
          _item.versionNum = _stmt.getLong(_cursorIndexOfVersionNum)
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _item.serverId = null
          } else {
            _item.serverId = _stmt.getLong(_cursorIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_cursorIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          if (_tmpLastChangedDate_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _item.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_cursorIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_cursorIndexOfRestState)
          }
          _item.restState = Converters.restStateFromString(_tmpRestState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Runs a caller-built query. copyFrom snapshots its SQL and arguments into a RoomRawQuery, and
   * the binding function replays those arguments onto the prepared statement before stepping.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DvirForm> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<DvirForm> = ArrayList<DvirForm>()
        while (_stmt.step()) {
          // Rows go through the tolerant mapper, so the caller's query may select only some
          // columns; the fields it leaves out keep their defaults.
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads only column 0 of the first row and ignores any further rows. Example: no rows gives
   * null, a first column holding NULL gives null, and a first column holding 7 gives 7.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
          }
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
   * Delegates to rawQueryTableInfo with this database, passing the query through unchanged.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Collects column 0 of every row as a Long in row order. There is no isNull check, and SQLite's
   * integer read of a NULL value yields 0, so a NULL server id appears as 0 in the list.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _rawQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<Long> = ArrayList<Long>()
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Delegates to rawQueryLocalIds with this database.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Looks up the equipmentId of one form by its local _id; _id is the key, so at most one row
   * matches.
   */
  public override fun getEquipmentId(dvirFormId: Long): Long {
    val _sql: String = "SELECT equipmentId FROM DvirForm where _id = ?"
    val _result: Long? = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dvirFormId)
        val _result_1: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result_1 = _tmp
        } else {
          _result_1 = null
        }
        _result_1
      } finally {
        _stmt.close()
      }
    }
    // The !! turns either null case into a NullPointerException, so callers need a form that
    // exists and has equipmentId set.
    return _result!!
  }

  /**
   * Returns the first matching template, or null when no row matches.
   */
  public override fun getFormTemplateByNameQuery(name: String): DvirForm? {
    // Matches templates by name. With no ORDER BY, which of several same-named templates comes
    // back is unspecified.
    val _sql: String = "\n        SELECT * FROM DvirForm \n        WHERE name = ?\n        AND isTemplate = 1\n        AND restState != 'DELETING'\n        AND deletedAt IS NULL\n        LIMIT 1\n    "
    val _result: DvirForm? = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name fills the single placeholder.
        if (name == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, name)
        }
        val _cursorIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
        val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
        val _cursorIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _cursorIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _cursorIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _cursorIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _cursorIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        // Steps at most once, which matches the LIMIT 1 in the SQL.
        val _result_1: DvirForm?
        if (_stmt.step()) {
          val _item: DvirForm
          _item = DvirForm()
          _item.accountServerId = _stmt.getLong(_cursorIndexOfAccountServerId)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_cursorIndexOfDeletedAt)
          }
          _item.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_cursorIndexOfDescription)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          _item.status = Converters.dvirStatusFromString(_tmpStatus)
          if (_stmt.isNull(_cursorIndexOfEquipmentId)) {
            _item.equipmentId = null
          } else {
            _item.equipmentId = _stmt.getLong(_cursorIndexOfEquipmentId)
          }
          _item.name = _stmt.getText(_cursorIndexOfName)
          val _tmpIsTemplate: Int
          _tmpIsTemplate = _stmt.getLong(_cursorIndexOfIsTemplate).toInt()
          _item.isTemplate = _tmpIsTemplate == 1
          if (_stmt.isNull(_cursorIndexOfUserServerId)) {
            _item.userServerId = null
          } else {
            _item.userServerId = _stmt.getLong(_cursorIndexOfUserServerId)
          }
          _item.id = _stmt.getLong(_cursorIndexOfId)
          _item.versionNum = _stmt.getLong(_cursorIndexOfVersionNum)
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _item.serverId = null
          } else {
            _item.serverId = _stmt.getLong(_cursorIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_cursorIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          if (_tmpLastChangedDate_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _item.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_cursorIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_cursorIndexOfRestState)
          }
          _item.restState = Converters.restStateFromString(_tmpRestState)
          _result_1 = _item
        } else {
          _result_1 = null
        }
        _result_1
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Same filters as the LiveData query plus isTemplate = 1. The list is read once rather than
   * observed, and it comes back in whatever order SQLite returns, since there is no ORDER BY.
   */
  public override fun getAllDvirFormTemplatesQuery(): List<DvirForm> {
    val _sql: String = "\n        SELECT * FROM DvirForm \n        WHERE restState != 'DELETING'\n        AND isTemplate = 1\n        AND deletedAt IS NULL\n    "
    val _result: List<DvirForm> = performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfAccountServerId: Int = getColumnIndexOrThrow(_stmt, "accountServerId")
        val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfEquipmentId: Int = getColumnIndexOrThrow(_stmt, "equipmentId")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
        val _cursorIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _cursorIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _cursorIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _cursorIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _cursorIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        val _result: MutableList<DvirForm> = ArrayList<DvirForm>()
        while (_stmt.step()) {
          val _item: DvirForm
          _item = DvirForm()
          _item.accountServerId = _stmt.getLong(_cursorIndexOfAccountServerId)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_cursorIndexOfDeletedAt)
          }
          _item.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_cursorIndexOfDescription)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          _item.status = Converters.dvirStatusFromString(_tmpStatus)
          if (_stmt.isNull(_cursorIndexOfEquipmentId)) {
            _item.equipmentId = null
          } else {
            _item.equipmentId = _stmt.getLong(_cursorIndexOfEquipmentId)
          }
          _item.name = _stmt.getText(_cursorIndexOfName)
          val _tmpIsTemplate: Int
          _tmpIsTemplate = _stmt.getLong(_cursorIndexOfIsTemplate).toInt()
          _item.isTemplate = _tmpIsTemplate == 1
          if (_stmt.isNull(_cursorIndexOfUserServerId)) {
            _item.userServerId = null
          } else {
            _item.userServerId = _stmt.getLong(_cursorIndexOfUserServerId)
          }
          _item.id = _stmt.getLong(_cursorIndexOfId)
          _item.versionNum = _stmt.getLong(_cursorIndexOfVersionNum)
          if (_stmt.isNull(_cursorIndexOfServerId)) {
            _item.serverId = null
          } else {
            _item.serverId = _stmt.getLong(_cursorIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_cursorIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          if (_tmpLastChangedDate_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _item.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_cursorIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_cursorIndexOfRestState)
          }
          _item.restState = Converters.restStateFromString(_tmpRestState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Runs the superclass delete inside a write transaction, so every statement that implementation
   * executes commits or rolls back as one unit. Its Int result is passed through unchanged.
   */
  public override fun delete(id: Long): Int {
    return performBlocking(__db, false, true) {
      super.delete(id)
    }
  }

  /**
   * Same wrapping for deletion by a set of server ids. An empty collection still opens and commits
   * a transaction around whatever the superclass does with it.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    return performBlocking(__db, false, true) {
      super.deleteBatchByServerIds(serverIds)
    }
  }

  /**
   * Wraps the superclass deletion by a single server id in a write transaction and returns its
   * count.
   */
  public override fun deleteByServerId(serverId: Long): Int {
    return performBlocking(__db, false, true) {
      super.deleteByServerId(serverId)
    }
  }

  /**
   * Wraps the superclass deletion by user server id in a write transaction, so that
   * implementation's work is atomic.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int {
    return performBlocking(__db, false, true) {
      super.deleteByUserServerId(userServerId)
    }
  }

  /**
   * The one-argument form calls the superclass three-argument update with force and manualChange
   * both false. It calls super directly rather than this.update, so only one performBlocking
   * surrounds the work.
   */
  public override fun update(`obj`: DvirForm): Int {
    val form: DvirForm = `obj`
    return performBlocking(__db, false, true) {
      super.update(form, false, false)
    }
  }

  /**
   * Passes force and manualChange to the superclass unchanged, inside a write transaction, and
   * returns its Int result.
   */
  public override fun update(`obj`: DvirForm, force: Boolean, manualChange: Boolean): Int {
    val form: DvirForm = `obj`
    return performBlocking(__db, false, true) {
      super.update(form, force, manualChange)
    }
  }

  /**
   * Sets restState on every form linked to the dvir through DvirToDvirForm in one statement.
   * Nothing is returned, and a dvir with no links changes no rows.
   */
  public override fun updateAllRestStateFromDvir(dvirId: Long, restStateName: String) {
    // Placeholder 1 is the new restState text and placeholder 2 is the dvirId; the bindings below
    // keep that order.
    val _sql: String = "UPDATE DvirForm SET restState = ? WHERE _id IN (SELECT dvirFormId FROM DvirToDvirForm WHERE dvirId = ?)"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // restStateName is written as given, not through Converters, so it must already be in the
        // string form that Converters.restStateFromString reads back.
        _stmt.bindText(_argIndex, restStateName)
        _argIndex = 2
        _stmt.bindLong(_argIndex, dvirId)
        // A single step() executes the UPDATE; there are no result rows to iterate.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Wraps the superclass updateRestState in a write transaction and returns its Int result.
   */
  public override fun updateRestState(dvirFormId: Long, restState: RestState): Int {
    return performBlocking(__db, false, true) {
      super.updateRestState(dvirFormId, restState)
    }
  }
}
