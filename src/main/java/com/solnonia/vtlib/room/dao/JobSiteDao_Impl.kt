/*
 * Maps JobSite objects to and from rows of the JobSite table, and runs the JobSiteDao reads and
 * writes against the AppDatabase through performBlocking. The init block builds four statement
 * adapters: an aborting insert, a replacing insert, a delete keyed on _id and an update keyed on
 * _id. The underscore-prefixed write methods use these adapters inside a transaction. Raw-query
 * reads copy a SupportSQLiteQuery into a RoomRawQuery, prepare it on a read-only connection, bind
 * its arguments and close the statement in finally. Rows read as whole JobSites all pass through
 * one column-name-based converter, and observeModel wraps that read in LiveData that reruns when
 * the JobSite table changes.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * @noinspection RedundantUnboxing, RedundantBoxing, RedundantCast, UselessCallOnCollection
 */
@Suppress("unchecked_cast")
public class JobSiteDao_Impl(
  __db: AppDatabase,
) : JobSiteDao(__db), ObservableDao<JobSite> {
  private val __converters: Converters = Converters()

  /**
   * The database that every performBlocking call and the LiveData invalidation tracker run
   * against; it is assigned once in init from the constructor argument.
   */
  private val __db: AppDatabase

  /**
   * Plain insert: with INSERT OR ABORT, a row whose _id already exists fails the statement rather
   * than overwriting it. Both _insert overloads use it.
   */
  private val __insertAdapterOfJobSite: EntityInsertAdapter<JobSite>

  /**
   * Has the same columns and binding as the plain insert, but INSERT OR REPLACE removes a
   * conflicting row first, so _insertWithReplaceOnConflict acts as an upsert.
   */
  private val __insertAdapterOfJobSite_1: EntityInsertAdapter<JobSite>

  /**
   * Deletes by _id only; the other fields of the passed JobSite are ignored.
   */
  private val __deleteAdapterOfJobSite: EntityDeleteOrUpdateAdapter<JobSite>

  /**
   * Rewrites all fifteen columns of the row matched by the entity's current id.
   */
  private val __updateAdapterOfJobSite: EntityDeleteOrUpdateAdapter<JobSite>
  init {
    this.__db = __db
    this.__insertAdapterOfJobSite = object : EntityInsertAdapter<JobSite>() {
      // The column order fixes the bind positions used below: placeholder 1 is fullAddress and 15
      // is restState. nullif(?, 0) stores NULL instead of 0 for _id, so a JobSite whose id is
      // still 0 is not written with a literal zero id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `JobSite` (`fullAddress`,`city`,`country`,`postalCode`,`state`,`street`,`name`,`note`,`latitude`,`longitude`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      // Positions must match the column list in createQuery one for one. Text and double fields
      // are bound directly, while serverId, lastChangedDate and restState bind NULL when they or
      // their converted value are null.
      protected override fun bind(statement: SQLiteStatement, entity: JobSite) {
        statement.bindText(1, entity.fullAddress)
        statement.bindText(2, entity.city)
        statement.bindText(3, entity.country)
        statement.bindText(4, entity.postalCode)
        statement.bindText(5, entity.state)
        statement.bindText(6, entity.street)
        statement.bindText(7, entity.name)
        statement.bindText(8, entity.note)
        statement.bindDouble(9, entity.latitude)
        statement.bindDouble(10, entity.longitude)
        // Example: id 0 becomes NULL through nullif, while id 42 is stored as 42.
        statement.bindLong(11, entity.id)
        statement.bindLong(12, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpServerId)
        }
        val _tmpLastChangedDate: RDateTime? = entity.lastChangedDate
        // The timestamp Long comes from Converters; a null result is bound as SQL NULL rather than
        // skipped, so position 14 is always set.
        val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp)
        }
        val _tmp_1: RestState = entity.restState
        // restState is non-null on the entity, but the converted String may be null, which binds
        // NULL at position 15.
        val _tmp_2: String? = Converters.restStateToString(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_2)
        }
      }
    }
    this.__insertAdapterOfJobSite_1 = object : EntityInsertAdapter<JobSite>() {
      // The placeholders and binding are identical to the aborting insert; only the conflict
      // clause differs.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `JobSite` (`fullAddress`,`city`,`country`,`postalCode`,`state`,`street`,`name`,`note`,`latitude`,`longitude`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: JobSite) {
        statement.bindText(1, entity.fullAddress)
        statement.bindText(2, entity.city)
        statement.bindText(3, entity.country)
        statement.bindText(4, entity.postalCode)
        statement.bindText(5, entity.state)
        statement.bindText(6, entity.street)
        statement.bindText(7, entity.name)
        statement.bindText(8, entity.note)
        statement.bindDouble(9, entity.latitude)
        statement.bindDouble(10, entity.longitude)
        statement.bindLong(11, entity.id)
        statement.bindLong(12, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpServerId)
        }
        val _tmpLastChangedDate: RDateTime? = entity.lastChangedDate
        val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp)
        }
        val _tmp_1: RestState = entity.restState
        val _tmp_2: String? = Converters.restStateToString(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_2)
        }
      }
    }
    this.__deleteAdapterOfJobSite = object : EntityDeleteOrUpdateAdapter<JobSite>() {
      // The single placeholder is bound with entity.id. handle returns the number of rows removed,
      // so 0 means no row had that id.
      protected override fun createQuery(): String = "DELETE FROM `JobSite` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: JobSite) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfJobSite = object : EntityDeleteOrUpdateAdapter<JobSite>() {
      // Sixteen placeholders: 1 to 15 set the columns in insert order and 16 is the WHERE key.
      // Because the SET _id and the WHERE both use entity.id, the row keeps its id; for example,
      // id 7 gives SET _id = 7 WHERE _id = 7.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `JobSite` SET `fullAddress` = ?,`city` = ?,`country` = ?,`postalCode` = ?,`state` = ?,`street` = ?,`name` = ?,`note` = ?,`latitude` = ?,`longitude` = ?,`_id` = nullif(?, 0),`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: JobSite) {
        statement.bindText(1, entity.fullAddress)
        statement.bindText(2, entity.city)
        statement.bindText(3, entity.country)
        statement.bindText(4, entity.postalCode)
        statement.bindText(5, entity.state)
        statement.bindText(6, entity.street)
        statement.bindText(7, entity.name)
        statement.bindText(8, entity.note)
        statement.bindDouble(9, entity.latitude)
        statement.bindDouble(10, entity.longitude)
        statement.bindLong(11, entity.id)
        statement.bindLong(12, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpServerId)
        }
        val _tmpLastChangedDate: RDateTime? = entity.lastChangedDate
        val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpLastChangedDate)
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp)
        }
        val _tmp_1: RestState = entity.restState
        val _tmp_2: String? = Converters.restStateToString(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_2)
        }
        // Binds the WHERE key; it is the same value bound at position 11, so the row is matched by
        // the id it keeps.
        statement.bindLong(16, entity.id)
      }
    }
  }

  /**
   * isReadOnly is false and inTransaction is true. insertAndReturnId returns the row id SQLite
   * assigned to the new row.
   */
  override fun _insert(obj: JobSite): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfJobSite.insertAndReturnId(_connection, obj)
  }

  /**
   * Uses the REPLACE adapter, so an existing row with the same _id is replaced and the returned
   * row id belongs to the new row.
   */
  override fun _insertWithReplaceOnConflict(obj: JobSite): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfJobSite_1.insertAndReturnId(_connection, obj)
  }

  /**
   * Returns the count of deleted rows from the delete adapter.
   */
  override fun _delete(obj: JobSite): Int = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfJobSite.handle(_connection, obj)
  }

  public override fun observeModel(id: Long): LiveData<JobSite?> {
    // tableName comes from the base class; the query selects every column of the row whose _id
    // equals id.
    val query: SupportSQLiteQuery = SupportSQLiteQueryBuilder.builder(tableName)
        .columns(arrayOf("*"))
        .selection("_id = ?", arrayOf<Any?>(id))
        .create()
    // Copying into a RoomRawQuery keeps the SQL text and a binding function that puts the id
    // argument in place once the statement is prepared.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // The LiveData observes the JobSite table, and each invalidation of that table reruns this
    // block on a new statement. false means the query runs outside a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("JobSite"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: JobSite?
        if (_stmt.step()) {
          // Only the first row is read; a missing id yields null rather than an exception.
          _result = __entityStatementConverter_comSolnoniaVtlibModelImplJobSite(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even if binding or conversion throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs any caller-built query and converts each row into a JobSite in cursor order; an empty
   * result gives an empty list.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<JobSite> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // isReadOnly is true and inTransaction is false, so reads do not open a write transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<JobSite> = mutableListOf<JobSite>()
        while (_stmt.step()) {
          val _item: JobSite
          // The converter looks columns up by name, so a query that projects only some columns
          // still builds JobSites, with the unprojected fields left at their JobSite defaults.
          _item = __entityStatementConverter_comSolnoniaVtlibModelImplJobSite(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Delegates to rawQueryLocalIds with the same database.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Reads column 0 of each row as a Long whatever its name, so the query must put the wanted id
   * first.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf<Long>()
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
   * Reads a single scalar, column 0 of the first row, as from a COUNT or MAX query.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Long?
        if (_stmt.step()) {
          // A SQL NULL in the first row, as MAX gives over an empty table, and an empty result
          // both return null.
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
   * Delegates to rawQueryTableInfo with the same database.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * The connection passed to the block is ignored; the base implementation is called while the
   * write transaction is open, and its count is returned.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
    super@JobSiteDao_Impl.deleteBatchByServerIds(serverIds)
  }

  /**
   * Uses the same transaction wrapper around the base deleteByServerId.
   */
  public override fun deleteByServerId(serverId: Long): Int = performBlocking(__db, false, true) { _ ->
    super@JobSiteDao_Impl.deleteByServerId(serverId)
  }

  /**
   * Uses the same transaction wrapper around the base deleteByUserServerId.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
    super@JobSiteDao_Impl.deleteByUserServerId(userServerId)
  }

  /**
   * Runs the base updateRestState inside a write transaction, so its statements commit or roll
   * back together.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
    super@JobSiteDao_Impl.updateRestState(id, restState)
  }

  // The flag arguments are passed on to the base update.
  public override fun update(
    obj: JobSite,
    firstFlag: Boolean,
    secondFlag: Boolean,
  ): Int = performBlocking(__db, false, true) { _ ->
    super@JobSiteDao_Impl.update(obj, firstFlag, secondFlag)
  }

  /**
   * Runs the base update with both flags false.
   */
  public override fun update(obj: JobSite): Int = performBlocking(__db, false, true) { _ ->
    super@JobSiteDao_Impl.update(obj, false, false)
  }

  /**
   * Builds a JobSite from the current row of a statement that has already been stepped. Each
   * column is looked up by name. getColumnIndex gives -1 when the column is not in the result, and
   * that field is then left as the JobSite constructor set it.
   */
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplJobSite(statement: SQLiteStatement): JobSite {
    val _fullAddressIndex: Int = getColumnIndex(statement, "fullAddress")
    val _cityIndex: Int = getColumnIndex(statement, "city")
    val _countryIndex: Int = getColumnIndex(statement, "country")
    val _postalCodeIndex: Int = getColumnIndex(statement, "postalCode")
    val _stateIndex: Int = getColumnIndex(statement, "state")
    val _streetIndex: Int = getColumnIndex(statement, "street")
    val _nameIndex: Int = getColumnIndex(statement, "name")
    val _noteIndex: Int = getColumnIndex(statement, "note")
    val _latitudeIndex: Int = getColumnIndex(statement, "latitude")
    val _longitudeIndex: Int = getColumnIndex(statement, "longitude")
    val _idIndex: Int = getColumnIndex(statement, "_id")
    val _versionNumIndex: Int = getColumnIndex(statement, "versionNum")
    val _serverIdIndex: Int = getColumnIndex(statement, "serverId")
    val _lastChangedDateIndex: Int = getColumnIndex(statement, "lastChangedDate")
    val _restStateIndex: Int = getColumnIndex(statement, "restState")
    // A fresh instance is made for each row, and fields are filled by assignment, so the converter
    // relies on JobSite's no-argument constructor and mutable properties.
    val _result: JobSite = JobSite()
    if (_fullAddressIndex != -1) {
      val _tmpFullAddress: String
      _tmpFullAddress = statement.getText(_fullAddressIndex)
      _result.fullAddress = _tmpFullAddress
    }
    if (_cityIndex != -1) {
      val _tmpCity: String
      _tmpCity = statement.getText(_cityIndex)
      _result.city = _tmpCity
    }
    if (_countryIndex != -1) {
      val _tmpCountry: String
      _tmpCountry = statement.getText(_countryIndex)
      _result.country = _tmpCountry
    }
    if (_postalCodeIndex != -1) {
      val _tmpPostalCode: String
      _tmpPostalCode = statement.getText(_postalCodeIndex)
      _result.postalCode = _tmpPostalCode
    }
    if (_stateIndex != -1) {
      val _tmpState: String
      _tmpState = statement.getText(_stateIndex)
      _result.state = _tmpState
    }
    if (_streetIndex != -1) {
      val _tmpStreet: String
      _tmpStreet = statement.getText(_streetIndex)
      _result.street = _tmpStreet
    }
    if (_nameIndex != -1) {
      val _tmpName: String
      _tmpName = statement.getText(_nameIndex)
      _result.name = _tmpName
    }
    if (_noteIndex != -1) {
      val _tmpNote: String
      _tmpNote = statement.getText(_noteIndex)
      _result.note = _tmpNote
    }
    if (_latitudeIndex != -1) {
      val _tmpLatitude: Double
      _tmpLatitude = statement.getDouble(_latitudeIndex)
      _result.latitude = _tmpLatitude
    }
    if (_longitudeIndex != -1) {
      val _tmpLongitude: Double
      _tmpLongitude = statement.getDouble(_longitudeIndex)
      _result.longitude = _tmpLongitude
    }
    if (_idIndex != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_idIndex)
      _result.id = _tmpId
    }
    if (_versionNumIndex != -1) {
      val _tmpVersionNum: Long
      _tmpVersionNum = statement.getLong(_versionNumIndex)
      _result.versionNum = _tmpVersionNum
    }
    // serverId keeps SQL NULL as null.
    if (_serverIdIndex != -1) {
      if (statement.isNull(_serverIdIndex)) {
        _result.serverId = null
      } else {
        val _tmpServerId: Long
        _tmpServerId = statement.getLong(_serverIdIndex)
        _result.serverId = _tmpServerId
      }
    }
    // A NULL column gives a null Long, which is passed to dateTimeFromTimestamp as it is.
    if (_lastChangedDateIndex != -1) {
      val _tmp: Long?
      if (statement.isNull(_lastChangedDateIndex)) {
        _tmp = null
      } else {
        _tmp = statement.getLong(_lastChangedDateIndex)
      }
      val _tmpLastChangedDate: RDateTime?
      _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmpLastChangedDate == null) {
        // lastChangedDate is non-null on JobSite, so a null converted value throws
        // IllegalStateException through error(), which ends the whole read.
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _result.lastChangedDate = _tmpLastChangedDate
      }
    }
    if (_restStateIndex != -1) {
      val _tmp_1: String?
      if (statement.isNull(_restStateIndex)) {
        _tmp_1 = null
      } else {
        _tmp_1 = statement.getText(_restStateIndex)
      }
      val _tmpRestState: RestState
      // restStateFromString receives null for a NULL column and must still return a RestState,
      // since the field is non-null.
      _tmpRestState = Converters.restStateFromString(_tmp_1)
      _result.restState = _tmpRestState
    }
    return _result
  }

  /**
   * Updates a single row in a transaction and returns the number of rows changed, which is 0 if no
   * row has that id.
   */
  override fun _update(obj: JobSite): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfJobSite.handle(_connection, obj)
  }

  /**
   * handleMultiple runs the update for each element on one connection within one transaction and
   * returns the total row count.
   */
  override fun _update(objects: List<JobSite>): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfJobSite.handleMultiple(_connection, objects)
  }

  /**
   * Inserts each object with the aborting adapter in one transaction and returns the ids in list
   * order. If one insert aborts, the exception propagates and the transaction is rolled back.
   */
  override fun _insert(objects: List<JobSite>): List<Long> = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfJobSite.insertAndReturnIdsList(_connection, objects)
  }
}
