/*
 * Runs a raw query against a connection and maps result rows to User objects through the user
 * DAO's statement converter. The statement is prepared from the sql argument, and the RoomRawQuery
 * supplies only the parameter bindings. In both branches the statement is closed in a finally
 * block, even when binding or conversion throws.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.User

import java.util.ArrayList

/**
 * Runs a raw user query; [classId] 0 returns all matching users, any other value the first match or null.
 */
class DaoRawQueryFunction(private val sql: String, private val rawQuery: RoomRawQuery, private val dao: UserDao_Impl, private val classId: Int)
    : Function1<SQLiteConnection, Any?> {

    override fun invoke(connection: SQLiteConnection): Any? {
        when (classId) {
            0 -> {
                val query = rawQuery
                val impl = dao
                val statement = connection.prepare(sql)
                try {
                    // Arguments are bound before the first step so that the placeholders in sql
                    // are filled.
                    query.getBindingFunction().invoke(statement)
                    val list = ArrayList<User>()
                    while (statement.step()) {
                        list.add(impl.__entityStatementConverter_comSolnoniaVtlibModelImplUser(statement))
                    }
                    return list
                } finally {
                    statement.close()
                }
            }
            else -> {
                val query = rawQuery
                val impl = dao
                val statement = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(statement)
                    // Only the first row is converted and any further rows are ignored; an empty
                    // result yields null here, whereas branch 0 returns an empty list.
                    return if (statement.step()) {
                        impl.__entityStatementConverter_comSolnoniaVtlibModelImplUser(statement)
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
        }
    }
}
