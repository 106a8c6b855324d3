package com.solnonia.vtlib.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.solnonia.vtlib.work.workers.FcmRegistrationWorker
import com.solnonia.vtlib.work.workers.SyncWorker
import java.util.concurrent.TimeUnit

/**
 * Enqueues the account's periodic full sync (SyncWorker) as unique work
 * "TASK_PERFORM_SYNC_<accountName>"; SyncWorker reads the account from "extra_account" and itself
 * keeps full syncs at least 12 hours apart. An already queued sync for the account is kept.
 */
fun schedulePeriodicFullSync(context: Context, accountName: String) {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    val request = PeriodicWorkRequest.Builder(SyncWorker::class.java, 1, TimeUnit.HOURS)
        .setInputData(workDataOf("extra_account" to accountName))
        .addTag("TASK_PERFORM_SYNC_$accountName")
        .setConstraints(constraints)
        .build()
    WorkManager.getInstance(context)
        .enqueueUniquePeriodicWork("TASK_PERFORM_SYNC_$accountName", ExistingPeriodicWorkPolicy.KEEP, request)
}

/**
 * Enqueues a one-time FcmRegistrationWorker run (once a network is there) that sends the push token
 * to the server; a newer request replaces one not yet run.
 */
fun scheduleFcmRegistrationTask(context: Context) {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    val request = OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
        .addTag("TASK_FCM_REGISTRATION")
        .setConstraints(constraints)
        .build()
    WorkManager.getInstance(context)
        .enqueueUniqueWork("TASK_FCM_REGISTRATION", ExistingWorkPolicy.REPLACE, request)
}
