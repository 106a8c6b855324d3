/*
 * Deletes an account's locally stored records and then the account itself. The account's "USER_ID"
 * user data, when present, picks the rows that each injected DAO and the driver daily document and
 * request metric DAOs delete.
 */
package com.solnonia.vtlib.work.workers

import android.accounts.Account
import android.text.TextUtils
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.dao.AbstractModelDao
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber
import java.lang.Long.parseLong
import java.util.HashSet

class RemoveAccountTask(
    private val dbHelpers: HashSet<AbstractModelDao<*>>,
    private val appDatabase: AppDatabase,
    val accountGeneral: AccountGeneral) {

    /**
     * Removes all data related to an account
     * @param account The account to remove
     */
    suspend fun executeTask(account: Account) {

        val accountUserIdStr = accountGeneral.accountManager.getUserData(account, "USER_ID")

        // With no USER_ID stored, no rows are deleted, but the account is still removed below.
        if (!TextUtils.isEmpty(accountUserIdStr)) {
            // A non-numeric value makes parseLong throw, which stops the task before the account
            // is deleted.
            val accountUserId = parseLong(accountUserIdStr)

            dbHelpers.forEach { dbHelper ->
                val recordsDeleted = dbHelper.deleteByUserServerId(accountUserId)
                Timber.tag(TAG).d("%s records deleted from %s", recordsDeleted, dbHelper.tableName)
            }

            // Remove all driver daily documents
            appDatabase.driverDailyDocumentDao().deleteByUserServerId(accountUserId)

            appDatabase.requestMetricDao().deleteByUserServerId(accountUserId)
        }

        // Runs last, so the account's user data can still be read above.
        accountGeneral.deleteAccount(account)
    }
}
