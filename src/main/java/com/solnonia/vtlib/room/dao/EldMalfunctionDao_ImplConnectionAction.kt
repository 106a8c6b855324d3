/*
 * Runs one write for a single EldMalfunction on the given connection, using one of four adapters
 * held by the DAO, so the write can be passed wherever a connection-taking function is expected.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.EldMalfunction

// classId picks the adapter call: 0 update, 1 insert, 2 delete, otherwise the second insert adapter
class EldMalfunctionDao_ImplConnectionAction(
    private val dao: EldMalfunctionDao_Impl,
    private val malfunction: EldMalfunction,
    private val classId: Int
) : Function1<SQLiteConnection, Any?> {
    /**
     * The result is whatever the chosen adapter returns: the insert branches give the row id from
     * insertAndReturnId, and the update and delete branches give the result of handle.
     */
    override fun invoke(_connection: SQLiteConnection): Any? = when (classId) {
    0 -> dao.__updateAdapterOfEldMalfunction.handle(_connection, malfunction)
    1 -> dao.__insertAdapterOfEldMalfunction.insertAndReturnId(_connection, malfunction)
    2 -> dao.__deleteAdapterOfEldMalfunction.handle(_connection, malfunction)
    else -> dao.__insertAdapterOfEldMalfunction_1.insertAndReturnId(_connection, malfunction)
    }
}
