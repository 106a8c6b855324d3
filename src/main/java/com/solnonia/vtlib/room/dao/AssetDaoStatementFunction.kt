/*
 * Runs one SQL statement on an androidx.sqlite SQLiteConnection and turns its rows into a Kotlin
 * value chosen by an integer set at construction. Every branch follows the same order: prepare the
 * SQL, apply the query's binding function, step through the rows, then close the statement in a
 * finally block. There are four row readers. Ids 0, 4, 8, 14, 19, 22, 24 and 28 read a single
 * nullable Long from the first row. Ids 1, 7, 11, 15, 18, 23 and 27 read a list of
 * ServerIdToLocalId from the serverId and _id columns. Ids 3, 5, 9, 12, 17, 21 and 26 read a list
 * of TableInfo from the name column, and ids 2, 6, 10, 13, 16, 20, 25 and every other value read a
 * list of Long from column 0. The result is returned as Any?, so a caller has to cast it to the
 * type that matches the classId it passed.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndex

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection

/**
 * Runs [sql] on a connection with the bindings of [query]; [classId] selects how the result rows are read.
 */
class AssetDaoStatementFunction(private val classId: Int, private val query: RoomRawQuery, private val sql: String) :
    ((Any?) -> Any?) {

    /**
     * The argument is cast to SQLiteConnection inside the chosen branch, so passing any other
     * object throws ClassCastException before a statement exists. Because prepare runs before the
     * try, a failing prepare leaves nothing to close. Once prepare succeeds, the finally block
     * closes the statement on a normal return and on any throw from binding, stepping, reading or
     * error().
     */
    override fun invoke(connection: Any?): Any? {
        // classId is fixed in the constructor, so one instance always reads rows the same way. No
        // value is rejected: anything outside 0 to 28, including negative values, falls through to
        // the else branch and is read as a list of Long.
        when (classId){
            // Single-value reader: it steps at most once and returns a Long? taken from column 0
            // of the first row.
            0 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    // Binding has to happen before the first step(). The binding function writes
                    // the query's arguments into this freshly prepared statement, so moving this
                    // line below step() would run the SQL with its parameters still unbound.
                    query.getBindingFunction().invoke(_stmt)
                    val _result: Long?
                    if (_stmt.step()) {
                        // The isNull check is needed because getLong has no way to return null. A
                        // row that holds SQL NULL, such as MAX over an empty table, maps to null
                        // here instead of to a number.
                        if (_stmt.isNull(0)) {
                            _result = null
                        } else {
                            _result = _stmt.getLong(0)
                        }
                    } else {
                        // When step() finds no row at all, the result is also null. A caller
                        // therefore cannot tell an empty result apart from a row whose first
                        // column is NULL.
                        _result = null
                    }
                    // step() ran only once, so any second or later rows are never read. For
                    // example, a query that returns rows 5, 6 and 7 yields 5.
                    return _result
                } finally {
                    // Closing in finally releases the statement even when the binding function or
                    // getLong throws.
                    _stmt.close()
                }
            }
            // Mapping reader: it builds one ServerIdToLocalId per row from the serverId and _id
            // columns and returns them as a MutableList typed as Any?.
            1 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    // Column positions are looked up by name once, before any step, and reused for
                    // every row. The checks below compare each index with -1, which getColumnIndex
                    // returns when the result has no column of that name.
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    // A new list is created on each call. It stays empty, never null, when step()
                    // finds no rows.
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        // A missing serverId column is not an error here: every row then gets 0.
                        // For example, a query that selects only _id with values 7 and 9 yields
                        // the pairs (0, 7) and (0, 9).
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        // The _id column supplies the local id, and when that column is absent it
                        // also defaults to 0 for every row.
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        // The arguments are positional, serverId first and local id second.
                        // Swapping them would swap the two ids in every mapping without any error.
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        _result.add(_item)
                    }
                    // Rows stay in the order the SQL produced them; nothing here sorts them or
                    // removes duplicate pairs.
                    return _result
                } finally {
                    // The statement is released here whether the loop finished or getLong threw
                    // partway through.
                    _stmt.close()
                }
            }
            // Id-list reader: it collects column 0 of every row as a Long, whatever that column is
            // named.
            2 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    // The loop runs until step() reports no more rows. For example, a query that
                    // returns the rows 4, 8 and 15 yields [4, 8, 15] in that order.
                    while (_stmt.step()) {
                        val _item: Long
                        // Column 0 is read with getLong alone; there is no isNull branch here as
                        // there is in the single-value reader.
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader: it wraps the name column of each row in a TableInfo.
            3 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    // Unlike the mapping reader, a missing column here cannot fall back to a
                    // default, because TableInfo is built from a non-null String.
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        // error() throws IllegalStateException, but only inside the loop. If the
                        // query returns no rows, a missing name column goes unnoticed and an empty
                        // list is returned. With one or more rows the first iteration throws, and
                        // the finally block still closes the statement.
                        if (_cursorIndexOfName == -1) {
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            // getText reads the column as a String at the index that was resolved
                            // once before the loop.
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        // Each TableInfo carries only the name; no other column of the row is
                        // read.
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    // Names come back in row order, and duplicates are kept.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // This branch reads exactly like classId 0: the first row's column 0, or null when
            // there is no row or the value is NULL.
            4 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader again. A missing name column throws only once a row has been stepped to.
            5 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        // The index is fixed before the loop, so this check fails on the very
                        // first row and never partway through the list.
                        if (_cursorIndexOfName == -1) {
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Id-list reader: every row adds one Long from its first column, and zero rows give an
            // empty list.
            6 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    // Rows are appended in the order step() delivers them, so the list length
                    // equals the row count.
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mapping reader, the same as classId 1: it returns pairs of serverId and _id, with 0
            // for any absent column.
            7 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    // _id is resolved once, even when the result has no serverId column; the two
                    // lookups do not depend on each other.
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        // Each pair is appended in the order its row was read.
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Single-value reader: there is at most one step, so extra rows remain unread when the
            // statement closes.
            8 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result: Long?
                    if (_stmt.step()) {
                        // A NULL in the first column returns null rather than 0.
                        if (_stmt.isNull(0)) {
                            _result = null
                        } else {
                            _result = _stmt.getLong(0)
                        }
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader: each row's name becomes one TableInfo, and a missing column fails on
            // the first row.
            9 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_cursorIndexOfName == -1) {
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Id-list reader over column 0; the column's name is never looked up.
            10 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mapping reader: each row becomes one ServerIdToLocalId.
            11 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    // If both columns are absent, every row maps to (0, 0), and the list still
                    // holds one entry per row.
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader: the list of TableInfo follows the row order of the SQL.
            12 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_cursorIndexOfName == -1) {
                            // This throw happens after binding, so the statement is closed by the
                            // finally block below.
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Id-list reader: one Long per row from the first column.
            13 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Single-value reader: the result is null for an empty result set or a NULL value, and
            // otherwise the first row's Long.
            14 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mapping reader, with 0 in place of any missing serverId or _id column.
            15 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Id-list reader: an empty result gives an empty list, not null.
            16 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader: it throws only when rows exist but the result has no name column.
            17 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_cursorIndexOfName == -1) {
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mapping reader: the serverId and _id positions are found once and then reused for
            // every row.
            18 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Single-value reader: it reads only the first row, column 0.
            19 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Id-list reader that collects column 0 of every row.
            20 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader: TableInfo values are built in row order.
            21 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_cursorIndexOfName == -1) {
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Single-value reader: a NULL in the first column and a missing row both give null.
            22 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mapping reader: a missing column becomes 0 and is not reported as an error.
            23 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Single-value reader, read the same way as classId 0.
            24 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Id-list reader: every row adds its first column as a Long.
            25 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Name reader: zero rows give an empty list, even when the name column is missing.
            26 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfName = getColumnIndex(_stmt, "name")
                    val _result = mutableListOf<TableInfo>()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_cursorIndexOfName == -1) {
                            error("Missing column 'name' for a NON-NULL value, column not found in result.")
                        } else {
                            _tmpName = _stmt.getText(_cursorIndexOfName)
                        }
                        _item = TableInfo(_tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mapping reader: serverId goes first and the local id second in each pair.
            27 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _cursorIndexOfServerId = getColumnIndex(_stmt, "serverId")
                    val _cursorIndexOfId = getColumnIndex(_stmt, "_id")
                    val _result = mutableListOf<ServerIdToLocalId>()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        if (_cursorIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_cursorIndexOfServerId)
                        }
                        val _tmpLocalId: Long
                        if (_cursorIndexOfId == -1) {
                            _tmpLocalId = 0
                        } else {
                            _tmpLocalId = _stmt.getLong(_cursorIndexOfId)
                        }
                        _item =
                            ServerIdToLocalId(
                                _tmpServerId,
                                _tmpLocalId,
                            )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // 28 is the highest classId with a branch of its own; this one is a single-value
            // reader.
            28 -> {
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // Fallback for every classId that has no branch of its own, for example 29 or -1;
                // these are read as a list of Long from column 0.
                val _stmt = (connection as SQLiteConnection).prepare(sql)
                try {
                    // Binding happens before stepping here too, so the query's arguments are in
                    // place for the first row.
                    query.getBindingFunction().invoke(_stmt)
                    val _result = mutableListOf<Long>()
                    while (_stmt.step()) {
                        val _item: Long
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    // An empty result set returns an empty list.
                    return _result
                } finally {
                    // The statement is closed here too, so no branch leaves a prepared statement
                    // open after invoke returns or throws.
                    _stmt.close()
                }
            }
        }
    }
}
