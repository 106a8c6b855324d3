/*
 * Reads and writes VtAccount rows of the LoggedInUser table through Room's SQLite statement API.
 * Methods that change rows run through performBlocking as non-read-only transactions on __db. The
 * query methods that prepare their own statements run read-only and outside a transaction.
 * Inserts, deletes and updates go through the adapters built in init. Each row read back becomes a
 * VtAccount through the single statement converter, which getViaQuery and observe both use, and
 * several methods only wrap inherited LoggedInUserDao logic in such a transaction.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

class LoggedInUserDao_Impl(database: AppDatabase) : LoggedInUserDao(database, VtAccount::class.java, 1) {
    val __converters: Converters

    /**
     * Database whose connections every statement here runs on; performBlocking and the
     * invalidation tracker both come from it.
     */
    val __db: AppDatabase

    /**
     * Insert adapter built with selector 0, which aborts on a constraint conflict; used by both
     * _insert overloads.
     */
    val __insertAdapterOfVtAccount: EntityInsertAdapter<VtAccount>

    /**
     * Insert adapter built with selector 1, which replaces a conflicting row; used only by
     * _insertWithReplaceOnConflict.
     */
    val __insertAdapterOfVtAccount_1: EntityInsertAdapter<VtAccount>

    val __deleteAdapterOfVtAccount: EntityDeleteOrUpdateAdapter<VtAccount>

    val __updateAdapterOfVtAccount: EntityDeleteOrUpdateAdapter<VtAccount>

    init {
        this.__converters = Converters()
        this.__db = database
        this.__insertAdapterOfVtAccount = VtAccountInsertAdapter(this, 0)
        this.__insertAdapterOfVtAccount_1 = VtAccountInsertAdapter(this, 1)
        this.__deleteAdapterOfVtAccount = object : EntityDeleteOrUpdateAdapter<VtAccount>() {
            override fun createQuery(): String = "DELETE FROM `LoggedInUser` WHERE `_id` = ?"

            // Deletes by primary key alone, so the entity's other fields are ignored; handle
            // returns the rows removed, 0 if no row had that id.
            override fun bind(statement: SQLiteStatement, entity: VtAccount) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfVtAccount = object : EntityDeleteOrUpdateAdapter<VtAccount>() {
            override fun createQuery(): String =
                "UPDATE OR ABORT `LoggedInUser` SET `email` = ?,`isForegroundAccount` = ?,`isBackgroundAccount` = ?,`_id` = ? WHERE `_id` = ?"

            // The id is bound twice, as the new _id value and as the WHERE key, so an update never
            // moves a row to another key. Booleans are stored as 1 or 0.
            override fun bind(statement: SQLiteStatement, entity: VtAccount) {
                statement.bindText(1, entity.accountName)
                statement.bindLong(2, if (entity.isForegroundAccount) 1L else 0L)
                statement.bindLong(3, if (entity.isBackgroundAccount) 1L else 0L)
                statement.bindLong(4, entity.id)
                statement.bindLong(5, entity.id)
            }
        }
    }

    /**
     * Builds a VtAccount from the statement's current row by looking columns up by name, so it
     * works for any SELECT that includes them, in any order. A missing email column throws
     * IllegalStateException; a missing flag column reads as false, and a missing _id leaves the id
     * the VtAccount constructor gave it.
     */
    fun __entityStatementConverter_comSolnoniaVtlibModelImplVtAccount(statement: SQLiteStatement): VtAccount {
        val _columnIndexOfEmail: Int = getColumnIndex(statement, "email")
        val _columnIndexOfIsForegroundAccount: Int = getColumnIndex(statement, "isForegroundAccount")
        val _columnIndexOfIsBackgroundAccount: Int = getColumnIndex(statement, "isBackgroundAccount")
        val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
        val _result: VtAccount
        val _tmpEmail: String
        if (_columnIndexOfEmail == -1) {
            error("Missing column 'email' for a NON-NULL value, column not found in result.")
        } else {
            _tmpEmail = statement.getText(_columnIndexOfEmail)
        }
        val _tmpIsForegroundAccount: Boolean
        if (_columnIndexOfIsForegroundAccount != -1) {
            val _foregroundValue: Int = statement.getLong(_columnIndexOfIsForegroundAccount).toInt()
            // Only a stored 1 counts as true; 0, 2 or -1 all give false, and the background flag
            // below follows the same rule.
            _tmpIsForegroundAccount = _foregroundValue == 1
        } else {
            _tmpIsForegroundAccount = false
        }
        val _tmpIsBackgroundAccount: Boolean
        if (_columnIndexOfIsBackgroundAccount != -1) {
            val _backgroundValue: Int = statement.getLong(_columnIndexOfIsBackgroundAccount).toInt()
            _tmpIsBackgroundAccount = _backgroundValue == 1
        } else {
            _tmpIsBackgroundAccount = false
        }
        _result = VtAccount(_tmpEmail, _tmpIsForegroundAccount, _tmpIsBackgroundAccount)
        if (_columnIndexOfId != -1) {
            _result.id = statement.getLong(_columnIndexOfId)
        }
        return _result
    }

    /**
     * Returns the new row id; a constraint conflict throws instead of returning.
     */
    public override fun _insert(obj: VtAccount): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfVtAccount.insertAndReturnId(_connection, obj)
    }

    /**
     * One id per entity, in the same order as objects.
     */
    public override fun _insert(objects: List<VtAccount>): List<Long> = performBlocking(__db, false,
            true) { _connection ->
        __insertAdapterOfVtAccount.insertAndReturnIdsList(_connection, objects)
    }

    public override fun _insertWithReplaceOnConflict(obj: VtAccount): Long = performBlocking(__db, false,
            true) { _connection ->
        __insertAdapterOfVtAccount_1.insertAndReturnId(_connection, obj)
    }

    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

    public override fun _delete(obj: VtAccount): Int = performBlocking(__db, false, true) { _connection ->
        __deleteAdapterOfVtAccount.handle(_connection, obj).toInt()
    }

    /**
     * Returns how many rows matched the entity's id, so 0 means no such row existed.
     */
    public override fun _update(obj: VtAccount): Int = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfVtAccount.handle(_connection, obj).toInt()
    }

    /**
     * The result sums the changed-row counts of all entities, e.g. three entities of which one has
     * no row give 2.
     */
    public override fun _update(objects: List<VtAccount>): Int = performBlocking(__db, false,
            true) { _connection ->
        __updateAdapterOfVtAccount.handleMultiple(_connection, objects).toInt()
    }

    /**
     * The lambda ignores its connection and only provides the write transaction around
     * super.update.
     */
    public override fun update(obj: VtAccount, firstFlag: Boolean, secondFlag: Boolean): Int = performBlocking(__db,
            false, true) { _ ->
        super.update(obj, firstFlag, secondFlag)
    }

    /**
     * Same path as the three-argument overload with both flags false.
     */
    public override fun update(obj: VtAccount): Int = performBlocking(__db, false, true) { _ ->
        super.update(obj, false, false)
    }

    public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(__db, false,
            true) { _ ->
        super.updateRestState(id, restState)
    }

    /**
     * Copies the caller's query into a RoomRawQuery so its SQL and arguments can be replayed on a
     * prepared statement. Each result row becomes a VtAccount, and no rows give an empty list.
     */
    public override fun getViaQuery(query: SupportSQLiteQuery): List<VtAccount> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Arguments are bound before the first step, as stepping starts execution.
                _rawQuery.getBindingFunction().invoke(_stmt)
                buildList {
                    while (_stmt.step()) {
                        val _item: VtAccount
                        _item = __entityStatementConverter_comSolnoniaVtlibModelImplVtAccount(_stmt)
                        add(_item)
                    }
                }
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads only column 0 of the first row. It returns null both when the query yields no row and
     * when that value is NULL, so the two cases look the same to callers.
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
     * Collects column 0 of every row as a Long, in the order the query returns them.
     */
    public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                buildList {
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        add(_item)
                    }
                }
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

    /**
     * Like updateRestState, wraps the inherited delete in a write transaction so its statements
     * commit or roll back together.
     */
    public override fun deleteByUserServerId(userServerId: Long): Int = performBlocking(__db, false,
            true) { _ ->
        super.deleteByUserServerId(userServerId)
    }

    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(__db, false,
            true) { _ ->
        super.deleteBatchByServerIds(serverIds)
    }

    /**
     * Removes every row whose email equals accountName exactly and returns how many went, e.g. 0
     * when none matched.
     */
    public override fun deleteByAccountName(accountName: String): Int = performBlocking(__db, false,
            true) { _connection ->
        val _sql: String = "\n            DELETE\n            FROM LoggedInUser\n            WHERE email = ?\n        "
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, accountName)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }

    /**
     * Counts rows with the given email and reports whether the count is nonzero. A null name binds
     * NULL, and in SQL email = NULL is never true, so the count is 0 and the result false.
     */
    public override fun isVtAccountLoggedIn(accountName: String?): Boolean = performBlocking(__db, true,
            false) { _connection ->
        val _sql: String = "SELECT COUNT (*) FROM LoggedInUser WHERE email = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            if (accountName == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, accountName)
            }
            val _result: Boolean
            // COUNT yields one row for the query; the false branch only covers a step that returns
            // none.
            if (_stmt.step()) {
                val _tmp: Int = _stmt.getLong(0).toInt()
                _result = _tmp != 0
            } else {
                _result = false
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * The LiveData re-runs the full-table SELECT whenever the invalidation tracker reports a
     * change to LoggedInUser, so observers get the whole list again after any write. The false
     * argument keeps that query out of a transaction.
     */
    public override fun observe(): LiveData<List<VtAccount>> =
        __db.invalidationTracker.createLiveData(arrayOf("LoggedInUser"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM LoggedInUser")
            try {
                val _result: MutableList<VtAccount> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplVtAccount(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
}
