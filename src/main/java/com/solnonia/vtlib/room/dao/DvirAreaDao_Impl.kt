/*
 * Reads and writes DvirArea rows in SQLite for the DvirAreaDao contract, using Room's blocking
 * connection helpers. Every write goes through performBlocking as a writable transaction, either
 * through an insert, update or delete adapter built in init or by wrapping an inherited superclass
 * method. Every read runs read-only without a transaction. Raw queries are copied into a
 * RoomRawQuery, stepped row by row and mapped to DvirArea by the private row converter, which
 * tolerates missing columns. Inserts use DvirAreaInsertAdapter: one instance aborts on conflict
 * and the other replaces the existing row.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

@Suppress("unused", "ClassName", "RedundantVisibilityModifier", "MemberVisibilityCanBePrivate")
public class DvirAreaDao_Impl(
    __db: AppDatabase,
) : DvirAreaDao(__db) {
    /**
     * Database that every operation here runs against through performBlocking; the same
     * constructor argument is also handed to the DvirAreaDao superclass.
     */
    private val __db: AppDatabase

    /**
     * Insert adapter built with classId 0, the abort-on-conflict mode, shared by the single and
     * list forms of _insert.
     */
    private val __insertAdapterOfDvirArea: DvirAreaInsertAdapter

    /**
     * Insert adapter built with classId 1, the replace-on-conflict mode, used only by
     * _insertWithReplaceOnConflict.
     */
    private val __insertAdapterOfDvirArea_1: DvirAreaInsertAdapter

    private val __deleteAdapterOfDvirArea: EntityDeleteOrUpdateAdapter<DvirArea>

    private val __updateAdapterOfDvirArea: EntityDeleteOrUpdateAdapter<DvirArea>

    internal val __converters: Converters = Converters()
    init {
        this.__db = __db
        this.__insertAdapterOfDvirArea = DvirAreaInsertAdapter(this, 0)
        this.__insertAdapterOfDvirArea_1 = DvirAreaInsertAdapter(this, 1)
        // Deletes by key alone: only entity.id is bound, so the entity's other fields play no part
        // in which row is removed, and handle reports the number of rows deleted.
        this.__deleteAdapterOfDvirArea = object : EntityDeleteOrUpdateAdapter<DvirArea>() {
            protected override fun createQuery(): String = "DELETE FROM `DvirArea` WHERE `_id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: DvirArea) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfDvirArea = object : EntityDeleteOrUpdateAdapter<DvirArea>() {
            // Parameters bind in the order of the SET list, with the match key last; nullif(?, 0)
            // turns a bound 0 into NULL, and OR ABORT makes a constraint violation abort the
            // statement.
            protected override fun createQuery(): String =
                "UPDATE OR ABORT `DvirArea` SET `dvirFormId` = ?,`orderIndex` = ?,`name` = ?,`_id` = nullif(?, 0),`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: DvirArea) {
                statement.bindLong(1, entity.dvirFormId)
                statement.bindLong(2, entity.index.toLong())
                statement.bindText(3, entity.name)
                // Slots 4 and 9 both take entity.id, so the SET cannot move a row to another id:
                // for id 42 it runs SET _id = 42 WHERE _id = 42.
                statement.bindLong(4, entity.id)
                statement.bindLong(5, entity.versionNum)
                // A null serverId is stored as SQL NULL rather than as a number.
                val _tmp: Long? = entity.serverId
                if (_tmp == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp)
                }
                val _tmp_1: RDateTime = entity.lastChangedDate
                // A null result from the converter is bound as NULL, while the reading side
                // rejects a NULL lastChangedDate with an error.
                val _tmp_2: Long? = Converters.dateTimeToTimestamp(_tmp_1)
                if (_tmp_2 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp_2)
                }
                val _tmp_3: RestState = entity.restState
                // getAllFromDvirFormIdQuery compares this column with the text 'DELETING', so that
                // filter depends on the exact string this converter writes.
                val _tmp_4: String? = Converters.restStateToString(_tmp_3)
                if (_tmp_4 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmp_4)
                }
                statement.bindLong(9, entity.id)
            }
        }
    }

    /**
     * performBlocking(db, false, true) runs the block on a writable connection inside a
     * transaction; the result is the number of rows the delete adapter removed.
     */
    public override fun _delete(entity: DvirArea): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += __deleteAdapterOfDvirArea.handle(_connection, entity)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Returns the row id reported for the inserted row; with OR ABORT a conflict surfaces as an
     * exception rather than as a return value.
     */
    public override fun _insert(entity: DvirArea): Long {
        val _result: Long = performBlocking(__db, false, true) { _connection ->
            val _result_1: Long = __insertAdapterOfDvirArea.insertAndReturnId(_connection,
                    entity)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Same as _insert but through the replace adapter, so a conflicting row is removed and the new
     * one written in its place.
     */
    public override fun _insertWithReplaceOnConflict(entity: DvirArea): Long {
        val _result: Long = performBlocking(__db, false, true) { _connection ->
            val _result_1: Long = __insertAdapterOfDvirArea_1.insertAndReturnId(_connection,
                    entity)
            return@performBlocking _result_1
        }
        return _result
    }

    public override fun _update(entity: DvirArea): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += __updateAdapterOfDvirArea.handle(_connection, entity)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Inserts every entity in one transaction and returns their ids in input order, so an empty
     * list yields an empty list. If one insert throws, the transaction ends and this call's
     * earlier inserts are rolled back.
     */
    public override fun _insert(entities: List<DvirArea>): List<Long> {
        val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
            val _result_1: List<Long> = __insertAdapterOfDvirArea.insertAndReturnIdsList(_connection,
                    entities)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Sums the rows changed across all entities inside one transaction; an entity whose id matches
     * no row adds 0.
     */
    public override fun _update(entities: List<DvirArea>): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += __updateAdapterOfDvirArea.handleMultiple(_connection, entities)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Reuses getViaQuery's mapping and skips rows whose restState is 'DELETING'. A row with NULL
     * restState is skipped too, because NULL != 'DELETING' evaluates to NULL in SQL.
     */
    public override fun getAllFromDvirFormIdQuery(dvirFormId: Long): List<DvirArea> =
        getViaQuery(SimpleSQLiteQuery("SELECT * FROM DvirArea WHERE dvirFormId = ? AND restState != 'DELETING'", arrayOf<Any?>(dvirFormId)))

    /**
     * Returns the first match, or null when there is none; unlike the list query, this query does
     * not exclude rows in the DELETING state.
     */
    public override fun getByNameQuery(dvirFormId: Long, name: String): DvirArea? =
        getViaQuery(SimpleSQLiteQuery("SELECT * FROM DvirArea WHERE dvirFormId = ? AND name = ? LIMIT 1", arrayOf<Any?>(dvirFormId, name))).firstOrNull()

    public override fun getViaQuery(sqlQuery: SupportSQLiteQuery): List<DvirArea> {
        // The caller's SupportSQLiteQuery is copied into Room's raw query form, so its SQL and
        // bind arguments can be applied to a statement prepared on the connection.
        val query: RoomRawQuery = RoomSQLiteQuery.copyFrom(sqlQuery).toRoomRawQuery()
        val _sql: String = query.sql
        // Read-only and outside a transaction: performBlocking(db, true, false).
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The caller's arguments must be bound before the first step, because SQLite
                // treats unbound placeholders as NULL.
                query.getBindingFunction().invoke(_stmt)
                val _result: MutableList<DvirArea> = mutableListOf<DvirArea>()
                while (_stmt.step()) {
                    val _item: DvirArea
                    _item = __entityStatementConverter_comSolnoniaVtlibModelImplDvirArea(_stmt)
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                // Closing in finally releases the statement even when the row converter throws,
                // for example on a NULL lastChangedDate.
                _stmt.close()
            }
        }
    }

    public override fun getServerIdsViaQuery(sqlQuery: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, sqlQuery)

    /**
     * Returns the first column of the first row, or null both when no row comes back and when that
     * value is NULL, so callers cannot tell those cases apart; any later rows are ignored.
     */
    public override fun getLongViaQuery(sqlQuery: SupportSQLiteQuery): Long? {
        val query: RoomRawQuery = RoomSQLiteQuery.copyFrom(sqlQuery).toRoomRawQuery()
        val _sql: String = query.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                query.getBindingFunction().invoke(_stmt)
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
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getLocalIdsByServerIdsViaQuery(sqlQuery: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, sqlQuery)

    public override fun getTableInfo(sqlQuery: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, sqlQuery)

    /**
     * Runs the inherited delete inside a writable transaction; the count is whatever the
     * superclass returns, since the accumulator starts at 0.
     */
    public override fun delete(id: Long): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += super@DvirAreaDao_Impl.delete(id)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Wraps the inherited batch delete so that all of its work runs within one write transaction.
     */
    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += super@DvirAreaDao_Impl.deleteBatchByServerIds(serverIds)
            return@performBlocking _result_1
        }
        return _result
    }

    public override fun deleteByUserServerId(serverId: Long): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += super@DvirAreaDao_Impl.deleteByUserServerId(serverId)
            return@performBlocking _result_1
        }
        return _result
    }

    // Delegates with the flags the caller passes.
    public override fun update(model: DvirArea, exceptLocalChanges: Boolean, force: Boolean): Int {
        val area = model
        // The superclass update, with the caller's flags, runs within a single write transaction.
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += super@DvirAreaDao_Impl.update(area, exceptLocalChanges, force)
            return@performBlocking _result_1
        }
        return _result
    }

    public override fun update(model: DvirArea): Int {
        val area = model
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            // Both flags are false here, unlike the three-argument overload, which passes the
            // caller's flags.
            _result_1 += super@DvirAreaDao_Impl.update(area, false, false)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Same transactional wrapper, here around the inherited restState update.
     */
    public override fun updateRestState(id: Long, restState: RestState): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _result_1: Int = 0
            _result_1 += super@DvirAreaDao_Impl.updateRestState(id, restState)
            return@performBlocking _result_1
        }
        return _result
    }

    /**
     * Maps the current row to a new DvirArea. Each column is looked up by name and skipped when
     * absent (index -1), so a query that selects only some columns leaves the other fields at the
     * defaults from DvirArea().
     */
    private fun __entityStatementConverter_comSolnoniaVtlibModelImplDvirArea(statement: SQLiteStatement): DvirArea {
        val _entity: DvirArea = DvirArea()
        val _columnIndexOfDvirFormId: Int = getColumnIndex(statement, "dvirFormId")
        if (_columnIndexOfDvirFormId != -1) {
            val _tmpDvirFormId: Long
            _tmpDvirFormId = statement.getLong(_columnIndexOfDvirFormId)
            _entity.dvirFormId = _tmpDvirFormId
        }
        val _columnIndexOfIndex: Int = getColumnIndex(statement, "orderIndex")
        if (_columnIndexOfIndex != -1) {
            val _tmpIndex: Int
            // orderIndex is read as a 64-bit value and truncated with toInt, so a stored
            // 4294967301 would become 5.
            _tmpIndex = statement.getLong(_columnIndexOfIndex).toInt()
            _entity.index = _tmpIndex
        }
        val _columnIndexOfName: Int = getColumnIndex(statement, "name")
        if (_columnIndexOfName != -1) {
            val _tmpName: String
            _tmpName = statement.getText(_columnIndexOfName)
            _entity.name = _tmpName
        }
        val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
        if (_columnIndexOfId != -1) {
            val _tmpId: Long
            _tmpId = statement.getLong(_columnIndexOfId)
            _entity.id = _tmpId
        }
        val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
        if (_columnIndexOfVersionNum != -1) {
            val _tmpVersionNum: Long
            _tmpVersionNum = statement.getLong(_columnIndexOfVersionNum)
            _entity.versionNum = _tmpVersionNum
        }
        val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
        if (_columnIndexOfServerId != -1) {
            val _tmpServerId: Long?
            if (statement.isNull(_columnIndexOfServerId)) {
                _tmpServerId = null
            } else {
                _tmpServerId = statement.getLong(_columnIndexOfServerId)
            }
            _entity.serverId = _tmpServerId
        }
        val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement,
                "lastChangedDate")
        if (_columnIndexOfLastChangedDate != -1) {
            val _tmp: Long?
            if (statement.isNull(_columnIndexOfLastChangedDate)) {
                _tmp = null
            } else {
                _tmp = statement.getLong(_columnIndexOfLastChangedDate)
            }
            // If the converter returns null, error throws IllegalStateException and the whole
            // query fails, since lastChangedDate is set only from a non-null value.
            val _tmp_1: RDateTime? = Converters.dateTimeFromTimestamp(_tmp)
            if (_tmp_1 == null) {
                error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
            }
            _entity.lastChangedDate = _tmp_1
        }
        val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
        if (_columnIndexOfRestState != -1) {
            val _tmp_2: String?
            if (statement.isNull(_columnIndexOfRestState)) {
                _tmp_2 = null
            } else {
                _tmp_2 = statement.getText(_columnIndexOfRestState)
            }
            // A NULL restState column is still passed to the converter, whose result is assigned
            // as a non-null RestState.
            val _tmp_3: RestState = Converters.restStateFromString(_tmp_2)
            _entity.restState = _tmp_3
        }
        return _entity
    }
}
