/*
 * Maps DvirFormMediaMap entities to and from the `DvirFormMediaMap` table for DvirFormMediaDao,
 * using the AppDatabase passed to the constructor. Four statement adapters are built once in init
 * and reused by the write methods: insert with abort on conflict, insert with replace on conflict,
 * delete by `_id`, and update by `_id`. Each write runs one adapter inside performBlocking on a
 * writable connection in a transaction. The raw-query readers copy a SupportSQLiteQuery, bind its
 * arguments, step through the rows and build entities or single long values, closing the statement
 * afterwards. Overrides of the base class's own methods run the base implementation inside the
 * same kind of write transaction.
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
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

@Suppress("unchecked_cast")
class DvirFormMediaDao_Impl(
    __db: AppDatabase,
) : DvirFormMediaDao(__db) {
    /**
     * Connection source for every performBlocking call below; set in init from the constructor
     * argument of the same name.
     */
    private val __db: AppDatabase

    /**
     * Used by both `_insert` overloads; on a constraint conflict, SQLite aborts the statement and
     * the insert throws.
     */
    private val __insertAdapterOfDvirFormMediaMap: EntityInsertAdapter<DvirFormMediaMap>

    /**
     * Used only by `_insertWithReplaceOnConflict`; a conflicting existing row is removed before
     * the new one is written.
     */
    private val __insertAdapterOfDvirFormMediaMap_1: EntityInsertAdapter<DvirFormMediaMap>

    private val __deleteAdapterOfDvirFormMediaMap: EntityDeleteOrUpdateAdapter<DvirFormMediaMap>

    /**
     * Rewrites all six columns of the row whose `_id` matches the entity's id.
     */
    private val __updateAdapterOfDvirFormMediaMap: EntityDeleteOrUpdateAdapter<DvirFormMediaMap>

    private val __converters: Converters = Converters()

    init {
        this.__db = __db
        this.__insertAdapterOfDvirFormMediaMap =
            object : EntityInsertAdapter<DvirFormMediaMap>() {
                override fun createQuery(): String {
                    // The `_id` value goes through nullif, so an entity whose id is 0 is inserted
                    // with a NULL key, while an id of 42 is inserted as 42.
                    return "INSERT OR ABORT INTO `DvirFormMediaMap` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"
                }

                override fun bind(
                    statement: SQLiteStatement,
                    entity: DvirFormMediaMap
                ) {
                    // Binding positions follow the column list in createQuery: 1 absolutePath, 2
                    // modelReferenceId, 3 _id, 4 serverId, 5 lastChangedDate, 6 restState.
                    statement.bindText(1, entity.absolutePath)
                    statement.bindLong(2, entity.modelReferenceId)
                    statement.bindLong(3, entity.id)
                    // A null serverId becomes SQL NULL, because bindLong only takes a non-null
                    // value.
                    val _tmpServerId: Long? = entity.serverId
                    if (_tmpServerId == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindLong(4, _tmpServerId)
                    }
                    // lastChangedDate is stored as the Long produced by
                    // Converters.dateTimeToTimestamp, and a null result from that call binds NULL.
                    val _tmpLastChangedDate: Long? =
                        Converters.dateTimeToTimestamp(entity.lastChangedDate)
                    if (_tmpLastChangedDate == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindLong(5, _tmpLastChangedDate)
                    }
                    // restState is stored as the text from Converters.restStateToString, and NULL
                    // is bound when that call returns null.
                    val _tmp: String? = Converters.restStateToString(entity.restState)
                    if (_tmp == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmp)
                    }
                }
            }
        this.__insertAdapterOfDvirFormMediaMap_1 =
            object : EntityInsertAdapter<DvirFormMediaMap>() {
                override fun createQuery(): String {
                    // The column list and the bind order match the abort adapter above, so the two
                    // adapters differ only in their conflict clause.
                    return "INSERT OR REPLACE INTO `DvirFormMediaMap` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"
                }

                override fun bind(
                    statement: SQLiteStatement,
                    entity: DvirFormMediaMap
                ) {
                    statement.bindText(1, entity.absolutePath)
                    statement.bindLong(2, entity.modelReferenceId)
                    statement.bindLong(3, entity.id)
                    val _tmpServerId: Long? = entity.serverId
                    if (_tmpServerId == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindLong(4, _tmpServerId)
                    }
                    val _tmpLastChangedDate: Long? =
                        Converters.dateTimeToTimestamp(entity.lastChangedDate)
                    if (_tmpLastChangedDate == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindLong(5, _tmpLastChangedDate)
                    }
                    val _tmp: String? = Converters.restStateToString(entity.restState)
                    if (_tmp == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmp)
                    }
                }
            }
        this.__deleteAdapterOfDvirFormMediaMap =
            object : EntityDeleteOrUpdateAdapter<DvirFormMediaMap>() {
                override fun createQuery(): String {
                    // Only the entity's id is bound here, so the other fields do not affect which
                    // row is deleted.
                    return "DELETE FROM `DvirFormMediaMap` WHERE `_id` = ?"
                }

                override fun bind(
                    statement: SQLiteStatement,
                    entity: DvirFormMediaMap
                ) {
                    statement.bindLong(1, entity.id)
                }
            }
        this.__updateAdapterOfDvirFormMediaMap =
            object : EntityDeleteOrUpdateAdapter<DvirFormMediaMap>() {
                override fun createQuery(): String {
                    // There are seven placeholders: six SET values followed by the WHERE key.
                    return "UPDATE OR ABORT `DvirFormMediaMap` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
                }

                override fun bind(
                    statement: SQLiteStatement,
                    entity: DvirFormMediaMap
                ) {
                    statement.bindText(1, entity.absolutePath)
                    statement.bindLong(2, entity.modelReferenceId)
                    statement.bindLong(3, entity.id)
                    val _tmpServerId: Long? = entity.serverId
                    if (_tmpServerId == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindLong(4, _tmpServerId)
                    }
                    val _tmpLastChangedDate: Long? =
                        Converters.dateTimeToTimestamp(entity.lastChangedDate)
                    if (_tmpLastChangedDate == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindLong(5, _tmpLastChangedDate)
                    }
                    val _tmp: String? = Converters.restStateToString(entity.restState)
                    if (_tmp == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmp)
                    }
                    // The WHERE key and the SET value for `_id` both come from entity.id, so an
                    // update never moves a row to a different key.
                    statement.bindLong(7, entity.id)
                }
            }
    }

    /**
     * Returns the rowid of the inserted row; a conflict raises an exception instead of returning a
     * value.
     */
    override fun _insert(obj: DvirFormMediaMap): Long {
        return performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfDvirFormMediaMap.insertAndReturnId(
                _connection,
                obj
            )
        }
    }

    /**
     * Unlike `_insert`, a conflict on a constraint does not fail, because the old row is replaced
     * and the new row's id is returned.
     */
    override fun _insertWithReplaceOnConflict(obj: DvirFormMediaMap): Long {
        return performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfDvirFormMediaMap_1.insertAndReturnId(
                _connection,
                obj
            )
        }
    }

    /**
     * Returns the number of rows removed: 0 when no row has the entity's id, otherwise 1 if `_id`
     * is unique.
     */
    override fun _delete(obj: DvirFormMediaMap): Int {
        return performBlocking(__db, false, true) { _connection ->
            __deleteAdapterOfDvirFormMediaMap.handle(
                _connection,
                obj
            )
        }
    }

    /**
     * Returns the count of changed rows; 0 means no row carried the entity's id.
     */
    override fun _update(obj: DvirFormMediaMap): Int {
        return performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfDvirFormMediaMap.handle(
                _connection,
                obj
            )
        }
    }

    /**
     * All inserts run in one transaction, so an exception on any element rolls back the whole
     * list; the returned ids are in the same order as the input.
     */
    override fun _insert(objects: List<DvirFormMediaMap>): List<Long> {
        return performBlocking(__db, false, true) { _connection ->
            val _result: List<Long> =
                __insertAdapterOfDvirFormMediaMap.insertAndReturnIdsList(
                    _connection,
                    objects
                )
            _result
        }
    }

    /**
     * handleMultiple runs the update once per entity and returns the total number of rows changed.
     */
    override fun _update(objects: List<DvirFormMediaMap>): Int {
        return performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfDvirFormMediaMap.handleMultiple(
                _connection,
                objects
            )
        }
    }

    override fun getViaQuery(query: SupportSQLiteQuery): List<DvirFormMediaMap> {
        // The caller's SQL and argument binder are captured once here, before the connection is
        // acquired.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        // The arguments mean a read-only connection with no transaction.
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Applies the caller's bound arguments to the freshly prepared statement before
                // the first step.
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<DvirFormMediaMap> = mutableListOf()
                // step returns false once the rows run out, so a query with no matches yields an
                // empty list.
                while (_stmt.step()) {
                    val _item: DvirFormMediaMap =
                        __entityStatementConverter_comSolnoniaVtlibMediaDvirFormMediaMap(_stmt)
                    _result.add(_item)
                }
                _result
            } finally {
                // Runs even when binding or row conversion throws, so the prepared statement is
                // always released.
                _stmt.close()
            }
        }
    }

    /**
     * Reads only column 0 of each row; for rows (5), (NULL), (7) the result is [5, null, 7].
     */
    override fun getServerIdsViaQuery(query: SupportSQLiteQuery): MutableList<Long?> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Long?> = ArrayList<Long?>()
                while (_stmt.step()) {
                    val _item: Long?
                    if (_stmt.isNull(0)) {
                        _item = null
                    } else {
                        _item = _stmt.getLong(0)
                    }
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

    /**
     * Every write made by the base saveAll shares one transaction, so the writes commit or roll
     * back together.
     */
    override fun saveAll(mediaList: List<DvirFormMediaMap>, userServerId: Long) {
        performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.saveAll(
                mediaList,
                userServerId
            )
            // The block must produce a value, so Unit is returned explicitly.
            Unit
        }
    }

    /**
     * Runs the base implementation inside a write transaction and returns its count unchanged.
     */
    override fun updateRestState(userServerId: Long, restState: RestState): Int {
        return performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.updateRestState(userServerId, restState)
        }
    }

    /**
     * Same wrapping pattern: the base delete runs in a transaction, and its result is passed
     * through.
     */
    override fun delete(id: Long): Int {
        return performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.delete(id)
        }
    }

    /**
     * The base deletion for this user runs inside a write transaction, and its count is returned
     * as is.
     */
    override fun deleteByUserServerId(userServerId: Long): Int {
        return performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.deleteByUserServerId(userServerId)
        }
    }

    /**
     * A single transaction covers the base batch delete for the whole collection.
     */
    override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        return performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.deleteBatchByServerIds(
                serverIds
            )
        }
    }

    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

    /**
     * Only the first row is read; no rows, or NULL in column 0, both give null, and any later rows
     * are ignored.
     */
    override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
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
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Both flags are passed through unchanged to the base update, which runs inside a write
     * transaction.
     */
    override fun update(
        obj: DvirFormMediaMap,
        shouldCreateNewVersion: Boolean,
        notifyChange: Boolean
    ): Int {
        return performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.update(
                obj,
                shouldCreateNewVersion,
                notifyChange
            )
        }
    }

    /**
     * Calls the base three-argument update directly, not the override above, so only one
     * performBlocking wraps the work; both flags are false.
     */
    override fun update(obj: DvirFormMediaMap): Int {
        return performBlocking(__db, false, true) { _ ->
            super@DvirFormMediaDao_Impl.update(
                obj,
                false,
                false
            )
        }
    }

    // Columns missing from the result set leave the entity's defaults untouched.
    private fun __entityStatementConverter_comSolnoniaVtlibMediaDvirFormMediaMap(
        statement: SQLiteStatement
    ): DvirFormMediaMap {
        // getColumnIndex returns -1 for a column the query did not select, and each guard below
        // tests for that value.
        val _columnIndexOfAbsolutePath: Int = getColumnIndex(statement, "absolutePath")
        val _columnIndexOfModelReferenceId: Int = getColumnIndex(statement, "modelReferenceId")
        val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
        val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
        // Unselected fields keep whatever the no-argument constructor assigns.
        val _item = DvirFormMediaMap()
        if (_columnIndexOfAbsolutePath != -1) {
            _item.absolutePath = statement.getText(_columnIndexOfAbsolutePath)
        }
        if (_columnIndexOfModelReferenceId != -1) {
            _item.modelReferenceId = statement.getLong(_columnIndexOfModelReferenceId)
        }
        if (_columnIndexOfId != -1) {
            _item.id = statement.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfServerId != -1) {
            // A NULL serverId is kept as null, not read as 0.
            if (statement.isNull(_columnIndexOfServerId)) {
                _item.serverId = null
            } else {
                _item.serverId = statement.getLong(_columnIndexOfServerId)
            }
        }
        if (_columnIndexOfLastChangedDate != -1) {
            // Reads the timestamp as nullable first, so SQL NULL reaches the converter as null
            // rather than 0.
            val _tmpLastChangedDate: Long? =
                if (statement.isNull(_columnIndexOfLastChangedDate)) null
                else statement.getLong(_columnIndexOfLastChangedDate)
            val _tmpLastChangedDate_1: RDateTime? =
                Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
            // If the column is selected but the converter yields null, for example from a NULL
            // timestamp, reading the row fails with IllegalStateException.
            checkNotNull(_tmpLastChangedDate_1) { "Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL." }
            _item.lastChangedDate = _tmpLastChangedDate_1
        }
        if (_columnIndexOfRestState != -1) {
            val _tmpRestState: String? =
                if (statement.isNull(_columnIndexOfRestState)) null
                else statement.getText(_columnIndexOfRestState)
            // A NULL restState is passed to the converter as null, and whatever it returns is
            // assigned.
            _item.restState = Converters.restStateFromString(_tmpRestState)
        }
        return _item
    }
}
