/*
 * Builds WorkManager workers whose constructors need injected dependencies, matching the requested
 * class name against each known worker class. The DAOs, API requests, account helpers, preferences
 * and dispatcher provider held by this factory are shared: the same instances go to every worker
 * it creates. Any unlisted name yields null, which lets WorkManager fall back to its default
 * reflective creation for that worker.
 */
package com.solnonia.vtlib.work

import android.accounts.AccountManager
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.work.workers.CacheWebPagesWorker
import com.solnonia.vtlib.work.workers.DeleteOldFilesWorker
import com.solnonia.vtlib.work.workers.FcmRegistrationWorker
import com.solnonia.vtlib.work.workers.RemoveAccountTask
import com.solnonia.vtlib.work.workers.RemoveOldAccountsWorker
import com.solnonia.vtlib.work.workers.SyncWorker
import com.solnonia.vtlib.work.workers.VbusDataTableCleanerWorker

class VtWorkerFactory(
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val driverStatusSender: DriverStatusSender,
    private val devicePrefs: VtDevicePreferences,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val syncHelper: SyncHelper,
    private val removeAccountTask: RemoveAccountTask,
    private val vbusDataDao: VbusDataDao,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
): WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Keys are fully qualified names from Class.name, the same string WorkManager records for
        // an enqueued request of that class.
        return when (workerClassName) {
            CacheWebPagesWorker::class.java.name -> CacheWebPagesWorker(
                appContext,
                workerParameters,
                webPageCacheInfoDao,
                dispatcherProvider
            )
            // This worker takes no injected collaborators, only the context and parameters.
            DeleteOldFilesWorker::class.java.name -> DeleteOldFilesWorker(
                appContext,
                workerParameters
            )
            // The registration id is read from the preferences once, here at creation time, and
            // passed as a plain value alongside the preferences object itself.
            FcmRegistrationWorker::class.java.name -> FcmRegistrationWorker(
                appContext,
                workerParameters,
                accountGeneral,
                accountManager,
                messagingTokenApiRequest,
                devicePrefs.getGcmRegistrationId(),
                dispatcherProvider,
                devicePrefs
            )
            // The inactive-account day count and the account type are read from app resources each
            // time this worker is created, so both can be changed through resources alone.
            RemoveOldAccountsWorker::class.java.name -> RemoveOldAccountsWorker(
                appContext,
                workerParameters,
                accountGeneral,
                myUserApiRequest,
                removeAccountTask,
                appContext.resources.getInteger(R.integer.num_days_keep_inactive_account),
                appContext.getString(R.string.account_type),
                dispatcherProvider
            )
            // Argument order differs from the other workers: workerParameters comes last here, and
            // the context comes first.
            SyncWorker::class.java.name -> SyncWorker(
                appContext,
                accountGeneral,
                driverStatusSender,
                devicePrefs,
                syncHelper,
                workerParameters
            )
            // Gets only the context, the DAO and the parameters; as with the others, a constructor
            // change must be mirrored in this branch.
            VbusDataTableCleanerWorker::class.java.name -> VbusDataTableCleanerWorker(
                appContext,
                vbusDataDao,
                workerParameters
            )
            else -> null
        }
    }
}
