package com.solnonia.vtlib.work.workers

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import android.accounts.Account
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Checks for VT accounts that haven't synced within the configured number of inactive days.
 * If it finds an inactive account, it checks whether the server id returned for that account
 * differs from the USER_ID stored in the account.
 *
 * If all conditions are met, it removes the account and all data associated with that account
 */
class RemoveOldAccountsWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val accountGeneral: AccountGeneral,
    private val myUserApiRequest: MyUserApiRequest,
    private val removeAccountTask: RemoveAccountTask,
    inactiveDays: Int,
    private val accountType: String,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) : CoroutineWorker(appContext, workerParams) {

    /**
     * The cutoff is computed once, when the worker is built, so every account in this run is
     * compared against the same instant. For example, inactiveDays = 30 flags accounts last synced
     * more than 30 days before construction.
     */
    private val maxAllowedInactiveDate: KotlinxDateTime = RDateTime.now().minusDays(inactiveDays)
    private val accountManager = accountGeneral.accountManager

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {
        try {
            with(applicationContext) {
                for (account in accountGeneral.getVtAccounts()) {
                    val lastSuccessfulSync = accountGeneral.getLastSuccessfulSyncForAccount(account)
                    // An account with no recorded successful sync gives null here, not true, so it
                    // is never treated as inactive.
                    if (lastSuccessfulSync?.isBefore(maxAllowedInactiveDate) == true) {
                        // Only remove the account when its user has changed on the server
                        if (detectUserIdChanged(account)) {
                            Timber.tag(this@RemoveOldAccountsWorker.TAG).i("Account ${account.name} detected with changed user. Deleting.")
                            // Deletes the user's rows, then the account.
                            removeAccountTask.executeTask(account)
                        }
                    }
                }
                // Any exception stops the loop, and the run reports failure. Accounts already
                // removed earlier in the loop stay removed.
                return@withContext Result.success()
            }
        } catch (e: Exception) {
            Timber.tag(this@RemoveOldAccountsWorker.TAG).e(e, "Error removing inactive accounts.")
        }
        Result.failure()
    }

    /**
     * Detects whether the user behind this account has changed. We do this by calling the
     * myUser endpoint for this account, then comparing the server id of the returned user
     * with the USER_ID stored in the account.
     */
    @Suppress("DEPRECATION", "SwallowedException")
    private suspend fun detectUserIdChanged(account: Account): Boolean {
        try {
            // Refresh the auth token before requesting the user
            val token = accountManager.peekAuthToken(account, "Full access")
            // Dropping the cached token forces blockingGetAuthToken to fetch a fresh one, so the
            // myUser request below does not run with a stale token.
            accountManager.invalidateAuthToken(accountType, token)
            accountManager.blockingGetAuthToken(account, "Full access", true)
            // A missing or non-numeric USER_ID throws here and is caught below, which keeps the
            // account.
            val idFromAccount = accountGeneral.accountManager.getUserData(account, "USER_ID").toLong()

            val myUserResponse = myUserApiRequest.getData(account)
            @Suppress("UNCHECKED_CAST")
            val myUserList = myUserResponse.body
            if (!(myUserList.isNullOrEmpty())) {
                // Only the first returned user is compared.
                return myUserList[0].serverId != idFromAccount
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Error getting user details.")
        }
        // Errors and empty or null responses all count as unchanged, so they never cause the
        // account to be removed.
        return false
    }

    companion object {
        /** Runs once a day; a run already scheduled is kept. */
        @JvmStatic
        fun schedule(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "TASK_REMOVE_OLD_ACCOUNTS",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(RemoveOldAccountsWorker::class.java, 1, TimeUnit.DAYS).build()
            )
        }
    }
}
