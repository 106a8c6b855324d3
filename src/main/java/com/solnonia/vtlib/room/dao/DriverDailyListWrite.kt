package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.DriverDaily

/**
 * Writes a list of dailies; [kind] 0 updates them, any other value inserts them and returns their ids.
 */
class DriverDailyListWrite(
    private val dao: DriverDailyDao_Impl,
    private val list: List<DriverDaily>,
    private val kind: Int,
) : Function1<SQLiteConnection, Any?> {

    /**
     * The result is Any?, so callers cast by kind: kind 0 gives the update adapter's result, and
     * any other kind gives the list of inserted ids.
     */
    override operator fun invoke(connection: SQLiteConnection): Any? {
        return when (kind) {
            0 -> dao.__updateAdapterOfDriverDaily.handleMultiple(connection, list)
            else -> dao.__insertAdapterOfDriverDaily.insertAndReturnIdsList(connection, list)
        }
    }
}
