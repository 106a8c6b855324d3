/*
 * Sends one long key and a SQLite connection to an operation on one of several DAO objects, chosen
 * by classId. Each branch casts target to the DAO type for its classId, so classId and target must
 * be built to match, or the cast throws ClassCastException. Values 0–3 and 5 call static helpers
 * on their DAOs with the key and connection. Value 4 deletes directly, and any other value goes to
 * UserDao_Impl.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

class DvirDaoDispatchFunction(private val classId: Int, private val key: Long, private val target: Any) :
    (SQLiteConnection) -> Any? {
    override fun invoke(driver: SQLiteConnection): Any? {
        return when (classId) {
            0 -> {
                val dao = target as DvirDao_Impl
                DvirDao_Impl.executeForKey(dao, key, driver)
            }
            1 -> {
                val dao = target as DeviceManagerConnectionStatusDao_Impl
                DeviceManagerConnectionStatusDao_Impl.`deleteOldConnectionStatuses$lambda$1`(dao, key, driver)
            }
            2 -> {
                val dao = target as DvirToDvirFormDao_Impl
                DvirToDvirFormDao_Impl.`deleteAllForUser$lambda$3`(dao, key, driver)
            }
            3 -> {
                val dao = target as LoggedInUserDao_Impl
                LoggedInUserDao_Impl.`deleteUsersNotInListedIds$lambda$3`(dao, key, driver)
            }
            4 -> {
                val dao = target as RequestMetricDao_Impl
                // Only delete when the table actually has a userServerId column
                if (dao.availableColumns.contains("userServerId")) {
                    // This branch writes through the DAO's own writable database, not the
                    // connection passed to invoke. The key fills the single placeholder, and
                    // delete returns the number of rows removed.
                    dao.database.openHelper.writableDatabase
                        .delete(dao.tableName, "userServerId = ?", arrayOf<Any?>(key))
                } else {
                    // Returning 0 keeps the same result type as delete, so callers see zero rows
                    // removed when the column is absent.
                    0
                }
            }
            5 -> {
                val dao = target as TerminalDao_Impl
                TerminalDao_Impl.`deleteAllForTerminalAuthorityServerId$lambda$4`(dao, key, driver)
            }
            else -> {
                val dao = target as UserDao_Impl
                UserDao_Impl.`markAsPendingDeleteOnServer$lambda$0`(dao, key, driver)
            }
        }
    }
}
