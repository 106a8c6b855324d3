package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * The Any result depends on kind, so each caller must cast it to either the update result or the
 * list of new row ids.
 */
internal class DriverHistoryDao_ImplWrite(
    private val dao: DriverHistoryDao_Impl,
    private val items: List<DriverHistory>,
    private val kind: Int,
) : (SQLiteConnection) -> Any {
    // Kind 0 updates the given histories; any other kind inserts them and returns the new row ids.
    override fun invoke(_connection: SQLiteConnection): Any = when (kind) {
        0 -> dao.__updateAdapterOfDriverHistory.handleMultiple(_connection, items)
        else -> dao.__insertAdapterOfDriverHistory.insertAndReturnIdsList(_connection, items)
    }
}
