/*
 * Runs a raw SQL query on a connection and turns its rows into one of four result shapes, chosen
 * by the integer given at construction. An instance is used as a function: invoke takes the
 * connection as an untyped argument, prepares the sql text, applies the binding function carried
 * by the RoomRawQuery, steps through the rows and closes the statement before it returns. The
 * shapes are a list of ServerIdToLocalId pairs, a list of Long from the first column, a list of
 * TableInfo built from a name column, and a single nullable Long from the first row. Ids 26 to 28
 * go through private helpers. Any id without its own branch falls through to the TableInfo
 * mapping.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndex

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Implements (Any?) -> Any?, so both the argument and the result are untyped. The caller must pass
 * a SQLiteConnection and cast the returned list or Long? to the type that matches classId. All
 * three properties are read-only, and each call prepares and closes its own statement, so one
 * instance can be invoked repeatedly.
 */
internal class RawQueryLambda(
        private val classId: Int,
        private val query: RoomRawQuery,
        val sql: String
) : (Any?) -> Any? {
    /**
     * Each branch follows the same order: fetch the bindings, cast the argument, prepare, bind,
     * read the rows, and close in finally. If the cast or prepare throws, this happens before the
     * try block, when no statement is open, so there is nothing to close.
     */
    override fun invoke(p1: Any?): Any? {
        // Ids grouped by result shape: ServerIdToLocalId lists for 0, 7, 10, 17, 21 and 25. Long
        // lists for 1, 5, 11, 15, 20, 22 and 26. A single nullable Long for 3, 6, 8, 16, 18, 24
        // and 28. TableInfo lists for 2, 4, 9, 12, 13, 14, 19, 23 and 27, and for every id not
        // listed.
        when (classId) {
            // Maps each row to a ServerIdToLocalId and tolerates a result set that lacks either
            // column.
            0 -> {
                // Fetched before the cast and prepare, but only applied once a statement exists.
                val _stmtBindings = query.getBindingFunction()
                // Smart-casts p1 for the rest of the branch. A null argument or any other type
                // throws a ClassCastException here.
                p1 as SQLiteConnection
                // The statement belongs to this call alone. The finally below releases it whether
                // the branch returns or throws.
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    // Binding must happen before the first step, or the query would run with its
                    // parameters unset.
                    _stmtBindings.invoke(_stmt)
                    // Column positions are looked up once by name, not once per row, so the query
                    // may select serverId and _id in either order. A result of -1 marks a column
                    // the result set does not have.
                    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
                    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                    // A new list is built on each call, so the returned list is never shared with
                    // another invocation.
                    val _result: MutableList<ServerIdToLocalId> = mutableListOf()
                    // step returns false once the rows run out. With zero rows the loop never runs
                    // and an empty list is returned.
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        val _tmp: Long
                        // A missing serverId column gives 0 for every row instead of an error.
                        if (_columnIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            // getLong is called without an isNull check, so a NULL cell is not
                            // turned into a Kotlin null here.
                            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                        }
                        // The _id column feeds localId. For example, a row with serverId 42 and
                        // _id 7 becomes ServerIdToLocalId(serverId = 42, localId = 7). Without an
                        // _id column, the same row becomes (42, 0).
                        if (_columnIndexOfId == -1) {
                            _tmp = 0
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfId)
                        }
                        _item = ServerIdToLocalId(serverId = _tmpServerId, localId = _tmp)
                        _result.add(_item)
                    }
                    // Returning inside try still runs the finally block, so the statement is
                    // closed before the caller receives the list.
                    return _result
                } finally {
                    // Placing close in finally covers a failure during binding, stepping or
                    // reading, as well as the normal return.
                    _stmt.close()
                }
            }

            // Collects the first column of every row as a Long, whatever that column is named.
            1 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _result: MutableList<Long> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: Long
                        // Reads by position 0 and does no isNull check, unlike the single-value
                        // branches. Rows holding 3, 8, 8 give [3, 8, 8], keeping duplicates and
                        // row order.
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Builds one TableInfo per row from the text of the name column.
            2 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    // Looked up before any row is read, but a -1 result is only acted on inside
                    // the loop.
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        // This check sits inside the loop. A result without a name column but with
                        // zero rows therefore returns an empty list instead of throwing. With one
                        // or more rows, the first iteration throws.
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        // getText supplies the non-null String that TableInfo's name needs. No
                        // isNull check is made first.
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Returns at most one value: the first column of the first row, or null.
            3 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    // Declared without a value, so each path below must assign it exactly once.
                    val _result: Long?
                    if (_stmt.step()) {
                        // Only the first row is read. Any further rows are never stepped and are
                        // dropped when the statement closes, so rows holding 5 and 9 give 5.
                        val _tmp: Long?
                        if (_stmt.isNull(0)) {
                            // A SQL NULL in the first row becomes Kotlin null, so the caller
                            // cannot tell it apart from an empty result.
                            _tmp = null
                        } else {
                            _tmp = _stmt.getLong(0)
                        }
                        _result = _tmp
                    } else {
                        // No rows at all also gives null. An aggregate such as MAX over an empty
                        // table yields one NULL row and takes the branch above. A filter that
                        // matches nothing takes this one. Both return null.
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Same TableInfo mapping as branch 2. It throws only when a row exists and the name
            // column is missing.
            4 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Same first-column Long list as branch 1: no name lookup, and positional read only.
            5 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _result: MutableList<Long> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: Long
                        // Position 0 assumes the query selects at least one column.
                        _item = _stmt.getLong(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Same single nullable Long as branch 3. Zero rows and a NULL first cell both give
            // null.
            6 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Same ServerIdToLocalId mapping as branch 0. Each absent column reads as 0.
            7 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
                    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                    val _result: MutableList<ServerIdToLocalId> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        val _tmp: Long
                        // A real serverId of 0 looks the same as a missing column, so the output
                        // alone does not show which case occurred.
                        if (_columnIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                        }
                        if (_columnIndexOfId == -1) {
                            _tmp = 0
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfId)
                        }
                        _item = ServerIdToLocalId(serverId = _tmpServerId, localId = _tmp)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Single nullable Long from the first row, as in branch 3.
            8 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // TableInfo list from the name column, as in branch 2.
            9 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // ServerIdToLocalId list, as in branch 0. Column indices are resolved once before the
            // loop.
            10 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
                    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                    val _result: MutableList<ServerIdToLocalId> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        val _tmp: Long
                        if (_columnIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                        }
                        if (_columnIndexOfId == -1) {
                            _tmp = 0
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfId)
                        }
                        _item = ServerIdToLocalId(serverId = _tmpServerId, localId = _tmp)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // List of first-column Longs, as in branch 1. An empty result gives an empty list, not
            // null.
            11 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _result: MutableList<Long> = mutableListOf()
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

            // TableInfo list, as in branch 2.
            12 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // TableInfo list, as in branch 2. A missing name column throws on the first row.
            13 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // TableInfo list, as in branch 2.
            14 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // List of first-column Longs, as in branch 1.
            15 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _result: MutableList<Long> = mutableListOf()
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

            // Single nullable Long, as in branch 3. Rows after the first are ignored.
            16 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // ServerIdToLocalId list, as in branch 0.
            17 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
                    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                    val _result: MutableList<ServerIdToLocalId> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        val _tmp: Long
                        if (_columnIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                        }
                        if (_columnIndexOfId == -1) {
                            _tmp = 0
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfId)
                        }
                        _item = ServerIdToLocalId(serverId = _tmpServerId, localId = _tmp)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Single nullable Long, as in branch 3.
            18 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // TableInfo list, as in branch 2.
            19 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // List of first-column Longs, as in branch 1.
            20 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _result: MutableList<Long> = mutableListOf()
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

            // ServerIdToLocalId list, as in branch 0.
            21 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
                    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                    val _result: MutableList<ServerIdToLocalId> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        val _tmp: Long
                        if (_columnIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                        }
                        if (_columnIndexOfId == -1) {
                            _tmp = 0
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfId)
                        }
                        _item = ServerIdToLocalId(serverId = _tmpServerId, localId = _tmp)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // List of first-column Longs, as in branch 1.
            22 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _result: MutableList<Long> = mutableListOf()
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

            // TableInfo list, as in branch 2.
            23 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
                    val _result: MutableList<TableInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: TableInfo
                        val _tmpName: String
                        if (_columnIndexOfName == -1) {
                            throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                        }
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        _item = TableInfo(name = _tmpName)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // Single nullable Long, as in branch 3.
            24 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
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
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // ServerIdToLocalId list, as in branch 0. A result set with neither column still
            // yields one (0, 0) pair per row.
            25 -> {
                val _stmtBindings = query.getBindingFunction()
                p1 as SQLiteConnection
                val _stmt: SQLiteStatement = p1.prepare(sql)
                try {
                    _stmtBindings.invoke(_stmt)
                    val _columnIndexOfServerId: Int = getColumnIndex(_stmt, "serverId")
                    val _columnIndexOfId: Int = getColumnIndex(_stmt, "_id")
                    val _result: MutableList<ServerIdToLocalId> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: ServerIdToLocalId
                        val _tmpServerId: Long
                        val _tmp: Long
                        if (_columnIndexOfServerId == -1) {
                            _tmpServerId = 0
                        } else {
                            _tmpServerId = _stmt.getLong(_columnIndexOfServerId)
                        }
                        if (_columnIndexOfId == -1) {
                            _tmp = 0
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfId)
                        }
                        _item = ServerIdToLocalId(serverId = _tmpServerId, localId = _tmp)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            // From 26 on, each shape is reached through a private helper. The helpers read the
            // same sql and query properties, so their results match the inline branches of the
            // same shape.
            26 -> return this.queryLongList(p1)
            // Helper for the TableInfo shape, with the same in-loop check for a missing name
            // column.
            27 -> return this.queryTableInfoList(p1)
            // Helper for the single nullable Long shape.
            28 -> return this.querySingleLong(p1)
        }
        // Reached for every classId without a branch above, such as 29 or -1, because the when has
        // no else. It runs the TableInfo mapping.
        val _stmtBindings = query.getBindingFunction()
        p1 as SQLiteConnection
        val _stmt: SQLiteStatement = p1.prepare(sql)
        try {
            _stmtBindings.invoke(_stmt)
            val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
            val _result: MutableList<TableInfo> = mutableListOf()
            while (_stmt.step()) {
                val _item: TableInfo
                val _tmpName: String
                // As in the inline branches, a missing name column throws only when at least one
                // row is returned.
                if (_columnIndexOfName == -1) {
                    throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                }
                _tmpName = _stmt.getText(_columnIndexOfName)
                _item = TableInfo(name = _tmpName)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a List<Long> typed as Any? to match invoke. It takes p1 unchecked and does the
     * connection cast itself.
     */
    private fun queryLongList(p1: Any?): Any? {
        val _stmtBindings = query.getBindingFunction()
        p1 as SQLiteConnection
        val _stmt: SQLiteStatement = p1.prepare(sql)
        try {
            _stmtBindings.invoke(_stmt)
            val _result: MutableList<Long> = mutableListOf()
            while (_stmt.step()) {
                val _item: Long
                // Reads column 0 of each row in step order, with no isNull check.
                _item = _stmt.getLong(0)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a List<TableInfo> typed as Any?. The name column index is resolved once per call.
     */
    private fun queryTableInfoList(p1: Any?): Any? {
        val _stmtBindings = query.getBindingFunction()
        p1 as SQLiteConnection
        val _stmt: SQLiteStatement = p1.prepare(sql)
        try {
            _stmtBindings.invoke(_stmt)
            val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
            val _result: MutableList<TableInfo> = mutableListOf()
            while (_stmt.step()) {
                val _item: TableInfo
                val _tmpName: String
                // With zero rows this check never runs, so an empty list comes back even when the
                // name column is absent.
                if (_columnIndexOfName == -1) {
                    throw IllegalStateException("Missing column 'name' for a NON-NULL value, column not found in result.")
                }
                _tmpName = _stmt.getText(_columnIndexOfName)
                _item = TableInfo(name = _tmpName)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a Long? typed as Any?. The result is null both when there are no rows and when the
     * first cell is NULL.
     */
    private fun querySingleLong(p1: Any?): Any? {
        val _stmtBindings = query.getBindingFunction()
        p1 as SQLiteConnection
        val _stmt: SQLiteStatement = p1.prepare(sql)
        try {
            _stmtBindings.invoke(_stmt)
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
                // The no-row case. Together with the NULL case above, every path assigns _result
                // before the return.
                _result = null
            }
            return _result
        } finally {
            // Runs after either return path or any exception, so no prepared statement outlives
            // the call.
            _stmt.close()
        }
    }
}
