package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.DriverDaily

/**
 * Runs one DAO write for [daily] on a connection.
 * [kind] selects it: 0 and 1 insert through the two insert adapters, 2 deletes, anything else updates.
 */
class DriverDailyDaoOperation(
    private val dao: DriverDailyDao_Impl,
    private val daily: DriverDaily,
    private val kind: Int
) : Function1<SQLiteConnection, Any?> {
    override fun invoke(connection: SQLiteConnection): Any? {
        // Callers get back a different type depending on kind: the inserts return the new row id,
        // while delete and update return how many rows they changed.
        return when (kind) {
            0 -> dao.__insertAdapterOfDriverDaily_1.insertAndReturnId(connection, daily)
            1 -> dao.__insertAdapterOfDriverDaily.insertAndReturnId(connection, daily)
            2 -> dao.__deleteAdapterOfDriverDaily.handle(connection, daily)
            else -> dao.__updateAdapterOfDriverDaily.handle(connection, daily)
        }
    }
}
