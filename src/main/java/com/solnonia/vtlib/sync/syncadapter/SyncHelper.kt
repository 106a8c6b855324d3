/*
 * Runs background syncs of server object types for device accounts and tells listeners when a sync
 * is cancelled or times out. sync() either returns the context of an equal request that is still
 * registered or registers a new request under a fresh id and starts a coroutine for it on the IO
 * dispatcher. That coroutine waits for one of two process-wide mutexes, runs the sync under a
 * five-minute limit, then removes its entry from the map. The convenience methods all end in
 * createSyncRequest(), which builds a SyncRequest and hands it to sync().
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.Context

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

class SyncHelper(
    context: Context,
    val accountGeneral: AccountGeneral,
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
) {
    private var requestIdCounter = 0L
    /**
     * Keeps the application context, not the one passed in, so the helper does not hold on to a
     * short-lived Activity context.
     */
    private val appContext: Context = context.applicationContext

    // For synchronizing requestIdCounter
    private val lock = Any()

    /**
     * Holds one entry per pending or running request, from registration in sync() until the
     * coroutine passes its timeout block.
     */
    private val requestIdToSyncRequestMap = Collections.synchronizedMap(HashMap<Long, SyncContext>())

    // Use CopyOnWriteArraySet so that we can iterate over it without a ConcurrentModificationException
    val syncListeners = CopyOnWriteArraySet<SyncListener>()

    fun addSyncListener(listener: SyncListener) {
        syncListeners.add(listener)
    }

    fun removeSyncListener(listener: SyncListener) {
        syncListeners.remove(listener)
    }

    /**
     * The job lets a caller wait for or cancel the sync; the id is the one listeners receive.
     */
    data class SyncContext(val requestId: Long, val syncRequest: SyncRequest, val job: Job)

    enum class SyncPriority {
        SYNC_NORMAL,
        SYNC_EXPEDITED
    }

    /**
     * Equal requests collapse into one in sync(), so calling this twice for the same account, type
     * and request type while the first is still registered returns the same context.
     */
    fun createSyncRequest(account: Account, objectType: ServerObjectType, requestType: SyncRequestType): SyncContext {
        val syncRequest = SyncRequest.Builder(account, objectType)
            .apply { syncRequestType = requestType }
            .build()

        return sync(syncRequest)
    }

    // Iterating a synchronized map requires holding its monitor
    fun getSyncContextBySyncRequest(syncRequest: SyncRequest): SyncContext? =
        synchronized(requestIdToSyncRequestMap) {
            requestIdToSyncRequestMap.values.find { it.syncRequest == syncRequest }
        }

    fun sync(syncRequest: SyncRequest): SyncContext {
        synchronized(lock) {
            // Checking and inserting under the same lock keeps two threads with equal requests
            // from both launching a job.
            return getSyncContextBySyncRequest(syncRequest)
                ?: run {
                    // Pre-increment makes 1 the first id, so ids are unique and increasing for
                    // this instance.
                    val requestId = ++requestIdCounter
                    // LAZY start keeps the job from running before its entry is stored; otherwise
                    // the removal below could run first and leave an entry that never goes away.
                    val job = applicationScope.launch(dispatcherProvider.io, start = CoroutineStart.LAZY) {
                        // The limit also counts time spent waiting for a mutex. If another sync
                        // holds the mutex for four minutes, this one has about one minute left to
                        // run.
                        val isSyncSuccessful = withTimeoutOrNull(SYNC_TIMEOUT_IN_PROGRESS.millis) {
                            val account = syncRequest.account

                            try {
                                // This may throw a number format exception if the user has no user id and the logic for creating
                                // an account has changed.
                                val userId = accountGeneral.getUserServerIdFromAccount(account)

                                val sync = Sync(
                                    appContext,
                                    userId,
                                    syncRequest,
                                    dispatcherProvider,
                                    requestId,
                                    syncListeners
                                )

                                // Do not allow concurrent syncs of the same account type.
                                if (accountGeneral.isUnidentifiedDriverAccount(account)) {
                                    // The mutexes live in the companion object, so they are shared
                                    // by every instance. Unidentified-driver syncs run one at a
                                    // time, other syncs run one at a time, and one of each may run
                                    // at once.
                                    unidentifiedDriverSyncMutex.withLock {
                                        sync.performSync()
                                    }
                                } else {
                                    mainSyncMutex.withLock {
                                        sync.performSync()
                                    }
                                }
                            } catch (e: NumberFormatException) {
                                // Listeners get a cancel notice here, and the block still returns
                                // true below, so no timeout notice follows.
                                Timber.tag(TAG).d(e, "Invalid user id for account: %s", account.name)
                                notifyObserversSyncCancelled(requestId, syncRequest)
                            } catch (e: IllegalStateException) {
                                Timber.tag(TAG).d(e, "Error during sync")
                                notifyObserversSyncCancelled(requestId, syncRequest)
                            }

                            // Any non-null result means the block ended within the limit,
                            // including the cancelled cases above.
                            true
                        }

                        // Once the entry is removed, an equal request passed to sync() launches a
                        // new job instead of returning this one.
                        requestIdToSyncRequestMap.remove(requestId)

                        // A null result means the sync did not finish within the timeout
                        if (isSyncSuccessful == null) {
                            Timber.tag(this@SyncHelper.TAG).d(
                                "Sync cancelled due to timeout. RequestId: %s, Account: %s, ObjectType: %s".format(
                                    requestId,
                                    syncRequest.account.name,
                                    syncRequest.serverObjectType.servName
                                )
                            )
                            notifyObserversSyncTimeout(requestId, syncRequest)
                        }
                    }

                    SyncContext(requestId, syncRequest, job).also {
                        // The lock is still held, so requestIdCounter equals requestId here.
                        requestIdToSyncRequestMap[requestIdCounter] = it
                        it.job.start()
                    }
                }
        }
    }

    /**
     * Listeners are called on the provider's main dispatcher, not on the IO thread that ran the
     * sync.
     */
    private suspend fun notifyObserversSyncTimeout(requestId: Long, syncRequest: SyncRequest) {
        withContext(dispatcherProvider.main) {
            syncListeners.forEach { it.onSyncTimeout(requestId, syncRequest.serverObjectType) }
        }
    }

    private suspend fun notifyObserversSyncCancelled(requestId: Long, syncRequest: SyncRequest) {
        withContext(dispatcherProvider.main) {
            syncListeners.forEach { it.onSyncCancelled(requestId, syncRequest.serverObjectType) }
        }
    }

    companion object {
        private val mainSyncMutex: Mutex = Mutex()
        private val unidentifiedDriverSyncMutex: Mutex = Mutex()
        /**
         * Five minutes covers both the mutex wait and the sync itself.
         */
        private val SYNC_TIMEOUT_IN_PROGRESS: KotlinxDuration = 5.minutes
    }

    /**
     * Each of these wrappers syncs one object type incrementally or fully for the session's
     * account and drops the returned context.
     */
    fun syncAssets(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.ASSET, requestType)
    }

    fun syncDriverDaily(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.DRIVER_DAILY, requestType)
    }

    fun syncDriverDailyDocument(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.DRIVER_DAILY_DOCUMENT, requestType)
    }

    fun syncDriverHistory(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.DRIVER_HISTORY, requestType)
    }

    fun syncDvirs(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.DVIR, requestType)
    }

    fun syncEldMalfunction(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.ELD_MALFUNCTION, requestType)
    }

    fun syncJobSites(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.JOB_SITE, requestType)
    }

    fun syncUserPreference(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.USER_PREFERENCE, requestType)
    }

    fun syncUsers(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.USER, requestType)
    }

    fun syncWorkOrders(requestType: SyncRequestType, userSession: UserSession) {
        createSyncRequest(userSession.androidAccount, ServerObjectType.WORK_ORDER, requestType)
    }

    /**
     * Syncs one object type for the account of the given user, when that account is on this
     * device. The requester is the screen asking; the sync outlives it.
     */
    fun bulkSync(userServerId: Long, objectType: ServerObjectType, @Suppress("UNUSED_PARAMETER") requester: Any?) {
        // Returns without syncing when no account on this device matches the id.
        val account = accountGeneral.getAccountByUserServerId(userServerId) ?: return
        // Always incremental, whatever the caller's earlier requests were.
        createSyncRequest(account, objectType, SyncRequestType.INCREMENTAL_SYNC)
    }

    /**
     * Syncs every object type of each account on this device. The unidentified driver's account
     * is included only while a selected vehicle is powered on, the only time it records events.
     */
    fun syncData(selectedVehicleId: Long?, isVehiclePowerOn: Boolean, fullSync: Boolean = false) {
        // The one request type applies to every account in the loop.
        val requestType = if (fullSync) SyncRequestType.FULL_SYNC else SyncRequestType.INCREMENTAL_SYNC
        for (account in accountGeneral.getVtAccounts()) {
            val vehicleRunning = selectedVehicleId != null && isVehiclePowerOn
            // For example, a null selectedVehicleId with power on still skips the unidentified
            // driver's account, while other accounts each get an ALL request.
            if (accountGeneral.isUnidentifiedDriverAccount(account) && !vehicleRunning) continue
            createSyncRequest(account, ServerObjectType.ALL, requestType)
        }
    }
}
