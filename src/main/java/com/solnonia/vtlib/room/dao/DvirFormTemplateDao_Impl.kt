/*
 * Reads and writes DvirForm rows through Room. Fixed SQL queries map each row into a fully
 * populated DvirForm, raw queries run caller-built SQL, and writes go through four adapters built
 * once in init. Every call runs inside performBlocking on the AppDatabase, read-only for lookups
 * and in a write transaction for changes, and every prepared statement is closed in a finally
 * block. The list queries skip rows whose restState is 'DELETING', and one list is exposed as
 * LiveData that re-queries when the DvirForm table changes. The delete and update wrappers near
 * the end only run the base class method inside a transaction.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * The database is stored here and also handed to the base DvirFormTemplateDao.
 */
public class DvirFormTemplateDao_Impl(
    __db: AppDatabase,
) : DvirFormTemplateDao(__db) {
    /**
     * This is the database that every query and write in this class runs against through
     * performBlocking.
     */
    private val __db: AppDatabase

    internal val __converters: Converters = Converters()

    /**
     * Built with replaceOnConflict false, so an insert that collides with an existing key fails
     * instead of overwriting it. Both _insert overloads use it.
     */
    private val __insertAdapterOfDvirForm: EntityInsertAdapter<DvirForm>

    /**
     * Built with replaceOnConflict true and used only by _insertWithReplaceOnConflict, where a
     * colliding row is replaced.
     */
    private val __insertAdapterOfDvirForm_1: EntityInsertAdapter<DvirForm>

    /**
     * Deletes by `_id` alone, so every other field of the passed object is ignored.
     */
    private val __deleteAdapterOfDvirForm: EntityDeleteOrUpdateAdapter<DvirForm>

    /**
     * Full-row update matched on `_id`. handle reports how many rows changed, which is 0 when no
     * row has that id.
     */
    private val __updateAdapterOfDvirForm: EntityDeleteOrUpdateAdapter<DvirForm>

    /**
     * The adapters are created once per DAO instance and reused for every call.
     */
    init {
        this.__db = __db
        this.__insertAdapterOfDvirForm = DvirFormInsertAdapter(this, false)
        this.__insertAdapterOfDvirForm_1 = DvirFormInsertAdapter(this, true)
        this.__deleteAdapterOfDvirForm = object : EntityDeleteOrUpdateAdapter<DvirForm>() {
            protected override fun createQuery(): String = "DELETE FROM `DvirForm` WHERE `_id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfDvirForm = object : EntityDeleteOrUpdateAdapter<DvirForm>() {
            // Sets all thirteen columns, `_id` included, and picks the row by `_id`. OR ABORT
            // makes a constraint violation fail the statement.
            protected override fun createQuery(): String =
                "UPDATE OR ABORT `DvirForm` SET `accountServerId` = ?,`deletedAt` = ?,`description` = ?,`status` = ?,`equipmentId` = ?,`name` = ?,`isTemplate` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

            // Indexes 1 to 13 follow the SET list in the same order as the insert bind, and index
            // 14 is the WHERE key.
            protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
                statement.bindLong(1, entity.accountServerId)
                val _tmp: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
                if (_tmp == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmp)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpDescription)
                }
                val _tmp_1: String = Converters.dvirStatusToString(entity.status)
                statement.bindText(4, _tmp_1)
                val _tmpEquipmentId: Long? = entity.equipmentId
                if (_tmpEquipmentId == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmpEquipmentId)
                }
                statement.bindText(6, entity.name)
                val _tmp_2: Int = if (entity.isTemplate) 1 else 0
                statement.bindLong(7, _tmp_2.toLong())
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
                val _tmp_3: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_3 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmp_3)
                }
                val _tmp_4: String? = Converters.restStateToString(entity.restState)
                if (_tmp_4 == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmp_4)
                }
                // The id is bound twice, at 9 for the SET and at 14 for the WHERE, so `_id` is
                // written back with the value it already has.
                statement.bindLong(14, entity.id)
            }
        }
    }

    /**
     * Finds a template by exact name. It returns null when none matches and only the first row
     * when several match.
     */
    public override fun getFormTemplateByNameQuery(name: String): DvirForm? {
        // For a row whose restState is NULL, restState != 'DELETING' evaluates to NULL rather than
        // true, so those rows are left out too. deletedAt is not tested here, so a template with
        // deletedAt set can still be found.
        val _sql: String = "\n" +
                "        SELECT a.* FROM DvirForm a\n" +
                "        WHERE a.isTemplate = 1\n" +
                "        AND a.name = ?\n" +
                "        AND a.restState != 'DELETING'\n" +
                "    "
        // The flags ask for a read-only connection outside a transaction, and the block's value
        // becomes the method's result.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                var _argIndex: Int = 1
                if (name == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, name)
                }
                // Column positions are looked up by name once per call. If the result lacks any of
                // these columns, getColumnIndexOrThrow throws before a row is read.
                val _columnIndexOfAccountServerId: Int =
                    getColumnIndexOrThrow(_stmt, "accountServerId")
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
                val _columnIndexOfLastChangedDate: Int =
                    getColumnIndexOrThrow(_stmt, "lastChangedDate")
                val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
                // There is a single step, so at most one row is read; an empty result gives null.
                val _result: DvirForm?
                if (_stmt.step()) {
                    // Columns are copied one by one into a new DvirForm. A NULL cell becomes null
                    // for nullable fields.
                    val _item: DvirForm = DvirForm()
                    val _tmpAccountServerId: Long
                    _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
                    _item.accountServerId = _tmpAccountServerId
                    val _tmpDeletedAt: RDateTime?
                    val _tmp: Long?
                    _tmp =
                        if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
                    // The nullable timestamp goes to Converters, and the converter's result is
                    // assigned as is.
                    _tmpDeletedAt = Converters.dateTimeFromTimestamp(_tmp)
                    _item.deletedAt = _tmpDeletedAt
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    _item.description = _tmpDescription
                    val _tmpStatus: DvirStatus
                    val _tmp_1: String
                    // status is read as text with no NULL check and is mapped to a DvirStatus by
                    // Converters.
                    _tmp_1 = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = Converters.dvirStatusFromString(_tmp_1)
                    _item.status = _tmpStatus
                    val _tmpEquipmentId: Long?
                    if (_stmt.isNull(_columnIndexOfEquipmentId)) {
                        _tmpEquipmentId = null
                    } else {
                        _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
                    }
                    _item.equipmentId = _tmpEquipmentId
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    _item.name = _tmpName
                    val _tmpIsTemplate: Boolean
                    val _tmp_2: Int
                    // The stored integer reads as true only when it equals 1. For example, 0 and 2
                    // both give false.
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
                    _tmpIsTemplate = _tmp_2 == 1
                    _item.isTemplate = _tmpIsTemplate
                    val _tmpUserServerId: Long?
                    if (_stmt.isNull(_columnIndexOfUserServerId)) {
                        _tmpUserServerId = null
                    } else {
                        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                    }
                    _item.userServerId = _tmpUserServerId
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    _item.id = _tmpId
                    val _tmpVersionNum: Long
                    _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
                    _item.versionNum = _tmpVersionNum
                    val _tmpServerId: Long?
                    if (_stmt.isNull(_columnIndexOfServerId)) {
                        _tmpServerId = null
                    } else {
                        _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                    }
                    _item.serverId = _tmpServerId
                    val _tmpLastChangedDate: RDateTime?
                    val _tmp_3: Long?
                    _tmp_3 =
                        if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else _stmt.getLong(_columnIndexOfLastChangedDate)
                    _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_3)
                    // lastChangedDate must convert to a non-null value. Otherwise error() throws
                    // IllegalStateException and the whole call fails instead of returning a form.
                    if (_tmpLastChangedDate == null) {
                        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                    }
                    _item.lastChangedDate = _tmpLastChangedDate
                    val _tmpRestState: RestState?
                    val _tmp_4: String?
                    if (_stmt.isNull(_columnIndexOfRestState)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfRestState)
                    }
                    // The nullable text, NULL included, is handed to Converters, and its result
                    // becomes restState.
                    _tmpRestState = Converters.restStateFromString(_tmp_4)
                    _item.restState = _tmpRestState
                    _result = _item
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closing in finally frees the statement even when a column lookup or a conversion
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Returns LiveData listing every form that is not being deleted and has no deletedAt.
     */
    public override fun getAllDvirFormsLiveDataQuery(): LiveData<List<DvirForm>> {
        val _sql: String = "\n" +
                "        SELECT * FROM DvirForm \n" +
                "        WHERE restState != 'DELETING'\n" +
                "        AND deletedAt IS NULL\n" +
                "    "
        // Only the DvirForm table is observed, so changes to other tables do not refresh the list.
        // The false flag runs each re-query outside a transaction.
        return __db.invalidationTracker.createLiveData(arrayOf("DvirForm"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@createLiveData try {
                val _columnIndexOfAccountServerId: Int =
                    getColumnIndexOrThrow(_stmt, "accountServerId")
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
                val _columnIndexOfLastChangedDate: Int =
                    getColumnIndexOrThrow(_stmt, "lastChangedDate")
                val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
                // If no row passes the filter, the observer gets an empty list, not null.
                val _result: MutableList<DvirForm> = mutableListOf()
                // Each step maps one row the same way getFormTemplateByNameQuery does.
                while (_stmt.step()) {
                    val _item: DvirForm
                    _item = DvirForm()
                    val _tmpAccountServerId: Long
                    _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
                    _item.accountServerId = _tmpAccountServerId
                    val _tmpDeletedAt: RDateTime?
                    val _tmp: Long?
                    _tmp =
                        if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
                    _tmpDeletedAt = Converters.dateTimeFromTimestamp(_tmp)
                    _item.deletedAt = _tmpDeletedAt
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    _item.description = _tmpDescription
                    val _tmpStatus: DvirStatus
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = Converters.dvirStatusFromString(_tmp_1)
                    _item.status = _tmpStatus
                    val _tmpEquipmentId: Long?
                    if (_stmt.isNull(_columnIndexOfEquipmentId)) {
                        _tmpEquipmentId = null
                    } else {
                        _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
                    }
                    _item.equipmentId = _tmpEquipmentId
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    _item.name = _tmpName
                    val _tmpIsTemplate: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
                    _tmpIsTemplate = _tmp_2 == 1
                    _item.isTemplate = _tmpIsTemplate
                    val _tmpUserServerId: Long?
                    if (_stmt.isNull(_columnIndexOfUserServerId)) {
                        _tmpUserServerId = null
                    } else {
                        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                    }
                    _item.userServerId = _tmpUserServerId
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    _item.id = _tmpId
                    val _tmpVersionNum: Long
                    _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
                    _item.versionNum = _tmpVersionNum
                    val _tmpServerId: Long?
                    if (_stmt.isNull(_columnIndexOfServerId)) {
                        _tmpServerId = null
                    } else {
                        _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                    }
                    _item.serverId = _tmpServerId
                    val _tmpLastChangedDate: RDateTime?
                    val _tmp_3: Long?
                    _tmp_3 =
                        if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else _stmt.getLong(_columnIndexOfLastChangedDate)
                    _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_3)
                    // A single row whose lastChangedDate converts to null makes the whole list
                    // fail, not just that row.
                    if (_tmpLastChangedDate == null) {
                        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                    }
                    _item.lastChangedDate = _tmpLastChangedDate
                    val _tmpRestState: RestState?
                    val _tmp_4: String?
                    if (_stmt.isNull(_columnIndexOfRestState)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfRestState)
                    }
                    _tmpRestState = Converters.restStateFromString(_tmp_4)
                    _item.restState = _tmpRestState
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the forms linked to one DVIR through DvirToDvirForm, skipping any being deleted.
     * Forms with deletedAt set are still returned.
     */
    public override fun getDvirFormFromDvirQuery(dvirLocalId: Long): List<DvirForm> {
        // The join has no ON clause; the WHERE a._id = b.dvirFormId match turns it into an
        // ordinary inner join. A form linked twice to the same DVIR therefore appears twice.
        val _sql: String = "\n" +
                "        SELECT a.* FROM DvirForm a\n" +
                "        INNER JOIN DvirToDvirForm b\n" +
                "        WHERE a._id = b.dvirFormId\n" +
                "        AND a.restState != 'DELETING'\n" +
                "        AND b.dvirId = ?\n" +
                "    "
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                var _argIndex: Int = 1
                // dvirLocalId fills the only placeholder, b.dvirId.
                _stmt.bindLong(_argIndex, dvirLocalId)
                val _columnIndexOfAccountServerId: Int =
                    getColumnIndexOrThrow(_stmt, "accountServerId")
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
                val _columnIndexOfLastChangedDate: Int =
                    getColumnIndexOrThrow(_stmt, "lastChangedDate")
                val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
                // A DVIR with no links gives an empty list.
                val _result: MutableList<DvirForm> = mutableListOf()
                while (_stmt.step()) {
                    val _item: DvirForm
                    _item = DvirForm()
                    val _tmpAccountServerId: Long
                    _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
                    _item.accountServerId = _tmpAccountServerId
                    val _tmpDeletedAt: RDateTime?
                    val _tmp: Long?
                    _tmp =
                        if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
                    _tmpDeletedAt = Converters.dateTimeFromTimestamp(_tmp)
                    _item.deletedAt = _tmpDeletedAt
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    _item.description = _tmpDescription
                    val _tmpStatus: DvirStatus
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = Converters.dvirStatusFromString(_tmp_1)
                    _item.status = _tmpStatus
                    val _tmpEquipmentId: Long?
                    if (_stmt.isNull(_columnIndexOfEquipmentId)) {
                        _tmpEquipmentId = null
                    } else {
                        _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
                    }
                    _item.equipmentId = _tmpEquipmentId
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    _item.name = _tmpName
                    val _tmpIsTemplate: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
                    _tmpIsTemplate = _tmp_2 == 1
                    _item.isTemplate = _tmpIsTemplate
                    val _tmpUserServerId: Long?
                    if (_stmt.isNull(_columnIndexOfUserServerId)) {
                        _tmpUserServerId = null
                    } else {
                        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                    }
                    _item.userServerId = _tmpUserServerId
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    _item.id = _tmpId
                    val _tmpVersionNum: Long
                    _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
                    _item.versionNum = _tmpVersionNum
                    val _tmpServerId: Long?
                    if (_stmt.isNull(_columnIndexOfServerId)) {
                        _tmpServerId = null
                    } else {
                        _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                    }
                    _item.serverId = _tmpServerId
                    val _tmpLastChangedDate: RDateTime?
                    val _tmp_3: Long?
                    _tmp_3 =
                        if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else _stmt.getLong(_columnIndexOfLastChangedDate)
                    _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_3)
                    // A null-converting lastChangedDate on any linked form throws, so the caller
                    // gets no list at all.
                    if (_tmpLastChangedDate == null) {
                        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                    }
                    _item.lastChangedDate = _tmpLastChangedDate
                    val _tmpRestState: RestState?
                    val _tmp_4: String?
                    if (_stmt.isNull(_columnIndexOfRestState)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfRestState)
                    }
                    _tmpRestState = Converters.restStateFromString(_tmp_4)
                    _item.restState = _tmpRestState
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Lists every template that is neither being deleted nor has deletedAt set, using the same row
     * mapping as the other list queries.
     */
    public override fun getAllDvirFormTemplatesQuery(): List<DvirForm> {
        // isTemplate = 1 matches the 1 the insert and update adapters write for true.
        val _sql: String = "\n" +
                "        SELECT * FROM DvirForm \n" +
                "        WHERE restState != 'DELETING'\n" +
                "        AND isTemplate = 1\n" +
                "        AND deletedAt IS NULL\n" +
                "    "
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                val _columnIndexOfAccountServerId: Int =
                    getColumnIndexOrThrow(_stmt, "accountServerId")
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
                val _columnIndexOfLastChangedDate: Int =
                    getColumnIndexOrThrow(_stmt, "lastChangedDate")
                val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
                // When there are no templates, the result is an empty list.
                val _result: MutableList<DvirForm> = mutableListOf()
                while (_stmt.step()) {
                    val _item: DvirForm
                    _item = DvirForm()
                    val _tmpAccountServerId: Long
                    _tmpAccountServerId = _stmt.getLong(_columnIndexOfAccountServerId)
                    _item.accountServerId = _tmpAccountServerId
                    val _tmpDeletedAt: RDateTime?
                    val _tmp: Long?
                    _tmp =
                        if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
                    _tmpDeletedAt = Converters.dateTimeFromTimestamp(_tmp)
                    _item.deletedAt = _tmpDeletedAt
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    _item.description = _tmpDescription
                    val _tmpStatus: DvirStatus
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = Converters.dvirStatusFromString(_tmp_1)
                    _item.status = _tmpStatus
                    val _tmpEquipmentId: Long?
                    if (_stmt.isNull(_columnIndexOfEquipmentId)) {
                        _tmpEquipmentId = null
                    } else {
                        _tmpEquipmentId = _stmt.getLong(_columnIndexOfEquipmentId)
                    }
                    _item.equipmentId = _tmpEquipmentId
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    _item.name = _tmpName
                    val _tmpIsTemplate: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
                    _tmpIsTemplate = _tmp_2 == 1
                    _item.isTemplate = _tmpIsTemplate
                    val _tmpUserServerId: Long?
                    if (_stmt.isNull(_columnIndexOfUserServerId)) {
                        _tmpUserServerId = null
                    } else {
                        _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                    }
                    _item.userServerId = _tmpUserServerId
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    _item.id = _tmpId
                    val _tmpVersionNum: Long
                    _tmpVersionNum = _stmt.getLong(_columnIndexOfVersionNum)
                    _item.versionNum = _tmpVersionNum
                    val _tmpServerId: Long?
                    if (_stmt.isNull(_columnIndexOfServerId)) {
                        _tmpServerId = null
                    } else {
                        _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                    }
                    _item.serverId = _tmpServerId
                    val _tmpLastChangedDate: RDateTime?
                    val _tmp_3: Long?
                    _tmp_3 =
                        if (_stmt.isNull(_columnIndexOfLastChangedDate)) null else _stmt.getLong(_columnIndexOfLastChangedDate)
                    _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_3)
                    // Same check as the other readers: a null lastChangedDate aborts the whole
                    // list.
                    if (_tmpLastChangedDate == null) {
                        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                    }
                    _item.lastChangedDate = _tmpLastChangedDate
                    val _tmpRestState: RestState?
                    val _tmp_4: String?
                    if (_stmt.isNull(_columnIndexOfRestState)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfRestState)
                    }
                    _tmpRestState = Converters.restStateFromString(_tmp_4)
                    _item.restState = _tmpRestState
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads only the equipmentId column of the form with this local id.
     */
    public override fun getEquipmentId(localId: Long): Long {
        val _sql: String = "SELECT equipmentId FROM DvirForm WHERE _id = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localId)
                val _result: Long
                // A missing row takes the else branch and returns 0L, and getLong reads a NULL
                // equipmentId as 0 too. A caller sees 0 in both cases and cannot tell them apart.
                if (_stmt.step()) {
                    _result = _stmt.getLong(0)
                } else {
                    _result = 0L
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Row mapping for this query is done by rawQueryLocalIds using this database.
     */
    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

    /**
     * Returns the first column of the first row of a caller-built query.
     */
    public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
        // copyFrom takes the SupportSQLiteQuery's SQL and arguments into a RoomRawQuery, and its
        // binding function later fills the prepared statement.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                _rawQuery.getBindingFunction().invoke(_stmt)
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
     * Collects the first column of every row as a Long and ignores any other columns.
     */
    public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Long> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Long
                    // getLong reads a NULL cell as 0, so a NULL in the first column adds 0 to the
                    // list.
                    _item = _stmt.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Mapping to ModelTableInfo is done by rawQueryTableInfo with this database.
     */
    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

    /**
     * The caller's SQL may select any set of columns, so rows are mapped by the tolerant converter
     * at the end of the class instead of fixed column lookups.
     */
    public override fun getViaQuery(query: SupportSQLiteQuery): List<DvirForm> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            return@performBlocking try {
                // Arguments must be bound before the first step; they come from the query the
                // caller built.
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<DvirForm> = mutableListOf()
                while (_stmt.step()) {
                    val _item: DvirForm
                    _item = __entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(_stmt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets restState to the given name on every form linked to the DVIR. Forms without such a link
     * are untouched.
     */
    public override fun updateAllRestStateFromDvir(dvirId: Long, restStateName: String) {
        val _sql: String = "\n" +
                "        UPDATE DvirForm SET restState = ?\n" +
                "        WHERE _id IN (SELECT dvirFormId FROM DvirToDvirForm WHERE dvirId = ?)\n" +
                "    "
        // The flags run this on a writable connection inside a transaction.
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Placeholder order matters here: 1 is the new restState, and 2 is the dvirId
                // inside the subquery.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, restStateName)
                _argIndex = 2
                _stmt.bindLong(_argIndex, dvirId)
                // One step executes the UPDATE. The number of changed rows is not returned.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs the base delete inside one write transaction, so all statements it issues commit or
     * roll back together. The wrappers below do the same for their base methods.
     */
    public override fun delete(localId: Long): Int = performBlocking(__db, false, true) { _ ->
        super.delete(localId)
    }

    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false, true) { _ ->
        super.deleteBatchByServerIds(serverIds)
    }

    public override fun deleteByServerId(serverId: Long): Int = performBlocking(__db, false, true) { _ ->
        super.deleteByServerId(serverId)
    }

    public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false, true) { _ ->
        super.deleteByUserServerId(userServerId)
    }

    public override fun updateRestState(localId: Long, restState: RestState): Int = performBlocking(__db, false, true) { _ ->
        super.updateRestState(localId, restState)
    }

    // The passed flags are forwarded to the base update.
    public override fun update(
        obj: DvirForm,
        firstFlag: Boolean,
        secondFlag: Boolean,
    ): Int = performBlocking(__db, false, true) { _ ->
        super.update(obj, firstFlag, secondFlag)
    }

    /**
     * Forwards to the three-argument base update with both flags false.
     */
    public override fun update(obj: DvirForm): Int = performBlocking(__db, false, true) { _ ->
        super.update(obj, false, false)
    }

    /**
     * Plain insert that fails on a key clash. It returns the row id of the inserted row.
     */
    public override fun _insert(obj: DvirForm): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDvirForm.insertAndReturnId(_connection, obj)
    }

    /**
     * All items are inserted in one transaction, so a failure on any item rolls back the whole
     * list. Ids come back in input order.
     */
    public override fun _insert(objects: List<DvirForm>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDvirForm.insertAndReturnIdsList(_connection, objects)
    }

    /**
     * If a row with the same key exists, it is removed and this one is written in its place. The
     * new row id is returned.
     */
    public override fun _insertWithReplaceOnConflict(obj: DvirForm): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDvirForm_1.insertAndReturnId(_connection, obj)
    }

    /**
     * Returns 1 when a row with obj.id was updated and 0 when none exists.
     */
    public override fun _update(obj: DvirForm): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfDvirForm.handle(_connection, obj)
    }

    /**
     * Updates every object in one transaction and returns the total number of rows changed.
     */
    public override fun _update(objects: List<DvirForm>): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfDvirForm.handleMultiple(_connection, objects)
    }

    /**
     * Removes the row whose `_id` equals obj.id and returns 1 or 0.
     */
    public override fun _delete(obj: DvirForm): Int = performBlocking(__db, false, true) { _connection ->
        __deleteAdapterOfDvirForm.handle(_connection, obj)
    }

    // Maps a row of a raw query; columns missing from the result are left unset.
    private fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirForm(statement: SQLiteStatement): DvirForm {
        // This runs once per row, so the column lookups are repeated on every step. For example, a
        // query selecting only `_id` and name yields forms with just id and name set.
        val _entity: DvirForm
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
        // A field whose column is absent keeps whatever DvirForm() gives it.
        _entity = DvirForm()
        if (_columnIndexOfAccountServerId != -1) {
            val _tmpAccountServerId: Long
            _tmpAccountServerId = statement.getLong(_columnIndexOfAccountServerId)
            _entity.accountServerId = _tmpAccountServerId
        }
        if (_columnIndexOfDeletedAt != -1) {
            val _tmpDeletedAt: RDateTime?
            val _tmp: Long?
            _tmp =
                if (statement.isNull(_columnIndexOfDeletedAt)) null else statement.getLong(_columnIndexOfDeletedAt)
            _tmpDeletedAt = Converters.dateTimeFromTimestamp(_tmp)
            _entity.deletedAt = _tmpDeletedAt
        }
        if (_columnIndexOfDescription != -1) {
            val _tmpDescription: String?
            if (statement.isNull(_columnIndexOfDescription)) {
                _tmpDescription = null
            } else {
                _tmpDescription = statement.getText(_columnIndexOfDescription)
            }
            _entity.description = _tmpDescription
        }
        if (_columnIndexOfStatus != -1) {
            val _tmpStatus: DvirStatus
            val _tmp_1: String
            // A status column that is present is read as text with no NULL check.
            _tmp_1 = statement.getText(_columnIndexOfStatus)
            _tmpStatus = Converters.dvirStatusFromString(_tmp_1)
            _entity.status = _tmpStatus
        }
        if (_columnIndexOfEquipmentId != -1) {
            val _tmpEquipmentId: Long?
            if (statement.isNull(_columnIndexOfEquipmentId)) {
                _tmpEquipmentId = null
            } else {
                _tmpEquipmentId = statement.getLong(_columnIndexOfEquipmentId)
            }
            _entity.equipmentId = _tmpEquipmentId
        }
        if (_columnIndexOfName != -1) {
            val _tmpName: String
            _tmpName = statement.getText(_columnIndexOfName)
            _entity.name = _tmpName
        }
        if (_columnIndexOfIsTemplate != -1) {
            val _tmpIsTemplate: Boolean
            val _tmp_2: Int
            // As in the fixed queries, only a stored 1 reads as true.
            _tmp_2 = statement.getLong(_columnIndexOfIsTemplate).toInt()
            _tmpIsTemplate = _tmp_2 == 1
            _entity.isTemplate = _tmpIsTemplate
        }
        if (_columnIndexOfUserServerId != -1) {
            val _tmpUserServerId: Long?
            if (statement.isNull(_columnIndexOfUserServerId)) {
                _tmpUserServerId = null
            } else {
                _tmpUserServerId = statement.getLong(_columnIndexOfUserServerId)
            }
            _entity.userServerId = _tmpUserServerId
        }
        if (_columnIndexOfId != -1) {
            val _tmpId: Long
            _tmpId = statement.getLong(_columnIndexOfId)
            _entity.id = _tmpId
        }
        if (_columnIndexOfVersionNum != -1) {
            val _tmpVersionNum: Long
            _tmpVersionNum = statement.getLong(_columnIndexOfVersionNum)
            _entity.versionNum = _tmpVersionNum
        }
        if (_columnIndexOfServerId != -1) {
            val _tmpServerId: Long?
            if (statement.isNull(_columnIndexOfServerId)) {
                _tmpServerId = null
            } else {
                _tmpServerId = statement.getLong(_columnIndexOfServerId)
            }
            _entity.serverId = _tmpServerId
        }
        if (_columnIndexOfLastChangedDate != -1) {
            val _tmpLastChangedDate: RDateTime?
            val _tmp_3: Long?
            _tmp_3 =
                if (statement.isNull(_columnIndexOfLastChangedDate)) null else statement.getLong(_columnIndexOfLastChangedDate)
            _tmpLastChangedDate = Converters.dateTimeFromTimestamp(_tmp_3)
            // An absent lastChangedDate column is tolerated, but a present one that converts to
            // null still throws.
            if (_tmpLastChangedDate == null) {
                error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
            }
            _entity.lastChangedDate = _tmpLastChangedDate
        }
        if (_columnIndexOfRestState != -1) {
            val _tmpRestState: RestState?
            val _tmp_4: String?
            if (statement.isNull(_columnIndexOfRestState)) {
                _tmp_4 = null
            } else {
                _tmp_4 = statement.getText(_columnIndexOfRestState)
            }
            _tmpRestState = Converters.restStateFromString(_tmp_4)
            _entity.restState = _tmpRestState
        }
        return _entity
    }
}
