/*
 * Runs a full sync for the account named in the "extra_account" input, with a time gate kept per
 * account in device preferences. The gate stores the earliest time the next full sync may run, so
 * a run before that time returns success without doing anything. Otherwise the worker waits for
 * the sync job to finish, sends the driver status unless the account is an unidentified driver
 * account, and then moves the gate 12 hours ahead.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import com.solnonia.hosrules.time.RDuration

import timber.log.Timber

class SyncWorker(
    appContext: Context,
    private val accountGeneral: AccountGeneral,
    private val driverStatusSender: DriverStatusSender,
    private val devicePrefs: VtDevicePreferences,
    private val syncHelper: SyncHelper,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val accountName = inputData.getString("extra_account") ?: ""
        Timber.tag(TAG).i("doWork for $accountName")

        val lastFullSyncTriggered = devicePrefs.getLastFullSyncTriggered(accountName)
        // The stored value is a future deadline, not a past timestamp. For example, a sync
        // finishing at 08:00 stores 20:00, so a run at 15:00 stops here.
        if (lastFullSyncTriggered > RDateTime.now()) {
            Timber.tag(TAG).i("lastFullSyncTriggered: $lastFullSyncTriggered greater than currentTime: ${RDateTime.now()}")
            return Result.success()
        }

        // If no account has this name, the unique work for that name is cancelled so it does not
        // keep running. Success is returned so the work is not retried.
        val account = accountGeneral.getAccountByName(accountName)
            ?: run {
                WorkManager.getInstance(applicationContext).cancelUniqueWork("TASK_PERFORM_SYNC_$accountName")
                Timber.tag(TAG).i("Sync called without an account")
                return Result.success()
            }

        // The join suspends until the sync job completes, so the status and the new gate follow
        // the finished sync.
        syncHelper.createSyncRequest(
            account,
            ServerObjectType.ALL,
            SyncRequestType.FULL_SYNC
        ).job.join()

        if (!accountGeneral.isUnidentifiedDriverAccount(account)) {
            val userId = accountGeneral.getUserServerIdFromAccount(account)
            driverStatusSender.sendDriverStatusToServer(account, userId)
        }

        // The gate is moved only after a completed pass.
        val maxHoursBetweenSync = RDuration.standardHours(12)
        val nextLastFullSyncTriggered = RDateTime.now().plus(maxHoursBetweenSync)
        devicePrefs.setLastFullSyncTriggered(accountName, nextLastFullSyncTriggered)

        return Result.success()
    }

    companion object {
        private const val TAG = "SyncWorker"
    }
}
