/*
 * Empties the named tables in one immediate write transaction on a pooled connection, rolling back
 * and rethrowing if any step fails.
 */
package androidx.room


internal suspend fun RoomDatabase.performClear(
    hasForeignKeys: Boolean,
    vararg tableNames: String
) {
    connectionManager.connectionPool.useConnection(isReadOnly = false) {
        it.execSQL("BEGIN IMMEDIATE TRANSACTION")
        try {
            // Foreign key checks wait until commit, so the tables can be cleared in any order.
            if (hasForeignKeys) it.prepare("PRAGMA defer_foreign_keys = TRUE").use { stmt -> stmt.step() }
            tableNames.forEach { tableName -> it.execSQL("DELETE FROM `$tableName`") }
            it.execSQL("END TRANSACTION")
        } catch (e: Throwable) {
            it.execSQL("ROLLBACK TRANSACTION")
            throw e
        }
    }
}
