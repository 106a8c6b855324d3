package com.solnonia.vtlib.work.workers

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessaging
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.MessagingToken
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A [CoroutineWorker] designed to register a SolnoNia account to receive cloud messages from the SolnoNia server
 */
class FcmRegistrationWorker(
    appContext: Context, workerParams: WorkerParameters,
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private var token: String,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val devicePreferences: VtDevicePreferences
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Send a message to SolnoNia server to register device for a given account
     * @param acct The account to register device to
     * @return True if successful
     */
    private suspend fun sendRegistrationIdToBackend(acct: Account): Boolean {
        val success: Boolean
        Timber.tag(TAG).d("Sending GCM token '%s' for account '%s': ", token, acct.name)
        // Any failure is turned into false so one account's error does not stop the loop over the
        // remaining accounts.
        success = try {
            val userServerId = accountGeneral.getUserServerIdFromAccount(acct)
            val messagingToken = MessagingToken(token, userServerId)
            messagingTokenApiRequest.create(acct, messagingToken)
            true
        } catch (ex: Exception) {
            Timber.tag(TAG).e(ex, "Error registering GCM token with SolnoNia server:")
            false
        }
        return success
    }

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {

        /**
         * If no token was provided, fetch the current one from Firebase
         */
        if (TextUtils.isEmpty(token)) {
            val tokenTask = FirebaseMessaging.getInstance().token

            // The listener stores the fetched value in the token field, so later code and
            // sendRegistrationIdToBackend use it; if the task fails, await throws out of doWork.
            tokenTask.addOnSuccessListener { token = it }

            token = tokenTask.await()

            //If still empty, there is nothing more to do
            if (TextUtils.isEmpty(token)) {
                // Returning success rather than retry means an empty token does not reschedule
                // this work.
                return@withContext Result.success()
            }
        }

        var completed = true

        // With no accounts, completed stays true and the work succeeds.
        accountGeneral.getVtAccounts().forEach { acct ->
            val backendId = accountManager.getUserData(acct, "GCM_REGISTRATION_ID")

            // Accounts whose stored id already equals the token are skipped, so a retried run only
            // resends to accounts not yet saved.
            if (token != backendId) {
                if (sendRegistrationIdToBackend(acct)) {
                    // Save the GCM registration token in AccountManager, so that we don't have to send the
                    // token again until it changes.
                    accountManager.setUserData(acct, "GCM_REGISTRATION_ID", token)
                } else {
                    // Other accounts are still processed; a single failure makes the whole run
                    // retry.
                    completed = false
                }
            }
        }

        return@withContext if (completed) {
            Result.success()
        } else {
            Result.retry()
        }

    }
}
