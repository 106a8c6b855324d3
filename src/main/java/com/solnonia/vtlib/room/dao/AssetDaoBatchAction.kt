package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

// Inserts (classId 0) or updates (any other classId) a batch of assets on the given connection.
class AssetDaoBatchAction(
    private val dao: AssetDao_Impl,
    private val items: List<*>,
    private val classId: Int
) : Function1<SQLiteConnection, Any?> {

    override fun invoke(connection: SQLiteConnection): Any? {
        return when (this.classId) {
            // The two branches return different shapes. classId 0 yields the list of inserted row
            // ids, and any other value yields whatever handleMultiple returns.
            0 ->
                return dao.__insertAdapterOfAsset.insertAndReturnIdsList(
                    connection,
                    items
                )
            else -> dao.__updateAdapterOfAsset.handleMultiple(connection, items)
        }
    }

}
