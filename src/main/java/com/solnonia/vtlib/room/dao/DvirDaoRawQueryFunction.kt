/*
 * Implements a function object that takes a SQLiteConnection, prepares the stored sql, binds
 * parameters through the RoomRawQuery's binding function, then steps through the rows and returns
 * one of four result shapes chosen by classId. Each branch closes its statement in a finally
 * block, so it is released even if binding or reading throws. The argument must be a
 * SQLiteConnection, or the cast fails.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndex

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection

// Runs a raw query on the given connection; classId selects how the result rows are read.
class DvirDaoRawQueryFunction(
    val classId: Int,
    val query: RoomRawQuery,
    val sql: String
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val connection = arg as SQLiteConnection
        return when (classId) {
            0, 2, 4, 7, 11, 15, 25, 28 -> {
                val statement = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(statement)
                    // A missing column gives index -1 and is read as 0L instead of failing, so a
                    // row without serverId becomes ServerIdToLocalId(0, localId).
                    val messageColumnIndex = getColumnIndex(statement, "serverId")
                    val dvirColumnIndex = getColumnIndex(statement, "_id")
                    val results = ArrayList<ServerIdToLocalId>()
                    while (statement.step()) {
                        results += ServerIdToLocalId(
                            if (messageColumnIndex == -1) 0L else statement.getLong(messageColumnIndex),
                            if (dvirColumnIndex == -1) 0L else statement.getLong(dvirColumnIndex)
                        )
                    }
                    results
                } finally {
                    statement.close()
                }
            }
            1, 5, 8, 13, 17, 20, 24, 27 -> {
                val statement = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(statement)
                    val nameIndex = getColumnIndex(statement, "name")
                    val results = ArrayList<TableInfo>()
                    while (statement.step()) {
                        // A missing name column is an error here, unlike the id branch. The check
                        // only runs inside the loop, so an empty result returns an empty list
                        // without raising it.
                        val name = if (nameIndex == -1) error("Missing column 'name' for a NON-NULL value, column not found in result.") else statement.getText(nameIndex)
                        results += TableInfo(name)
                    }
                    results
                } finally {
                    statement.close()
                }
            }
            6, 9, 12, 16, 21, 23, 26 -> {
                val statement = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(statement)
                    val results = ArrayList<Long>()
                    while (statement.step()) {
                        // Reads the first column by position, whatever its name.
                        results += statement.getLong(0)
                    }
                    results
                } finally {
                    statement.close()
                }
            }
            else -> {
                val statement = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(statement)
                    // Only the first row is read. The result is null both when no row comes back
                    // and when that row's first column is SQL NULL.
                    if (statement.step() && !statement.isNull(0)) statement.getLong(0) else null
                } finally {
                    statement.close()
                }
            }
        }
    }
}
