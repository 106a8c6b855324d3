/*
 * Wraps one DriverHistory write as a function of a connection: classId picks which of the DAO's
 * adapters handles the record, and the two insert cases return the new row id.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.DriverHistory

internal class DriverHistoryDaoImplLambda0(
    private val dao: DriverHistoryDao_Impl,
    private val history: DriverHistory,
    private val classId: Int
) : (Any?) -> Any? {

    // classId picks the operation: 0 update, 1 delete, 2 insert (second adapter), otherwise insert
    override fun invoke(p1: Any?): Any {
        // An argument that is not an SQLiteConnection fails here with a ClassCastException before
        // any adapter runs.
        val connection = p1 as SQLiteConnection
        return when (classId) {
            0 -> dao.__updateAdapterOfDriverHistory.handle(connection, history)
            1 -> dao.__deleteAdapterOfDriverHistory.handle(connection, history)
            2 -> dao.__insertAdapterOfDriverHistory_1.insertAndReturnId(connection, history)
            else -> dao.__insertAdapterOfDriverHistory.insertAndReturnId(connection, history)
        }
    }
}
