/*
 * Runs one sync request for a single account by building an ordered list of data syncs when
 * constructed and running them one after another in performSync. Construction injects
 * dependencies, then picks syncs from the user's enabled features, driver permission, a user
 * preference and whether the account is the unidentified-driver account. performSync checks the
 * user's status, reports the progress total, blocks for an auth token, then runs each sync. Every
 * sync writes into the same SyncResult and error code, and these decide early stopping, the
 * last-success timestamp and the final completion report. Listener callbacks are always made on
 * the main dispatcher.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.SyncResult
import android.content.res.Resources
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.exceptions.DataAccessException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.TransactionException
import com.solnonia.vtlib.exceptions.TransactionTimeoutException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtInterruptedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtTimeoutException
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.model.impl.isWorkOrderEnabled
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.sync.AbstractDataSync
import com.solnonia.vtlib.sync.AccountPropertySync
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.sync.DriverDailySync
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.DvirFormRecordSync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.DvirSync
import com.solnonia.vtlib.sync.EldMalfunctionSync
import com.solnonia.vtlib.sync.IDataSync
import com.solnonia.vtlib.sync.JobSiteSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.UserPreferenceSync
import com.solnonia.vtlib.sync.UserSync
import com.solnonia.vtlib.sync.VbusDataSync
import com.solnonia.vtlib.sync.WorkOrderSync
import com.solnonia.vtlib.sync.service.ServerRequestParams
import javax.inject.Inject
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds the state for a single sync request; context and userId are used only while constructing,
 * and syncListeners is a copy-on-write set, so listeners may be added or removed while a callback
 * loop is iterating it.
 */
class Sync(
    context: Context,
    userId: Long,
    request: SyncRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val syncRequestId: Long,
    private val syncListeners: CopyOnWriteArraySet<SyncListener>
) {

    private val account = request.account
    private val appContext: Context = context.applicationContext
    /**
     * When true, the loop in performSync stops after the first sync that leaves syncResult
     * reporting an error.
     */
    private val cancelOnError = request.cancelOnError
    /**
     * Built once and passed unchanged to every data sync's handleRequest.
     */
    private val reqParams = ServerRequestParams(request.syncRequestType, request.serverObjectType)
    /**
     * Server object type of the last sync that counts toward the progress total reported to
     * listeners.
     */
    private val syncCountServerType = request.syncCountServerType
    private val syncObjectType = request.serverObjectType
    /**
     * One instance shared by all syncs, so its counters add up across the run and hasError stays
     * true once any sync has failed.
     */
    private val syncResult = SyncResult()

    /**
     * These lateinit fields are filled by the inject call in init; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var accountPropertySync: AccountPropertySync

    @Inject
    internal lateinit var assetSync: AssetSync

    @Inject
    internal lateinit var driverCalcSync: DriverCalcSync

    @Inject
    internal lateinit var driverDailyDocumentSync: DriverDailyDocumentSync

    @Inject
    internal lateinit var driverDailySync: DriverDailySync

    @Inject
    internal lateinit var driverHistorySync: DriverHistorySync

    @Inject
    internal lateinit var dvirFormRecordSync: DvirFormRecordSync

    @Inject
    internal lateinit var dvirFormTemplateSync: DvirFormTemplateSync

    @Inject
    internal lateinit var dvirSync: DvirSync

    @Inject
    internal lateinit var eldMalfunctionSync: EldMalfunctionSync

    @Inject
    internal lateinit var jobSiteSync: JobSiteSync

    @Inject
    internal lateinit var terminalSync: TerminalSync

    @Inject
    internal lateinit var userPreferenceSync: UserPreferenceSync

    @Inject
    internal lateinit var userSync: UserSync

    @Inject
    internal lateinit var vbusDataSync: VbusDataSync

    @Inject
    internal lateinit var workOrderSync: WorkOrderSync

    @Inject
    internal lateinit var accountGeneral: AccountGeneral

    @Inject
    internal lateinit var acctPropUtils: AccountPropertyUtil

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var userPreferenceDao: UserPreferenceDao

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var res: Resources

    @Inject
    internal lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    /**
     * Assigned in init from the preference store for the constructor's userId; read for the user's
     * server id and the vbus setting.
     */
    private val userPreferences: UserPreferenceUtil

    /**
     * Execution order of the data syncs, fixed in init and never changed afterward.
     */
    private val syncs: ArrayList<IDataSync>

    /**
     * Reports to the listeners how many syncs count toward progress and returns that number.
     */
    private suspend fun calculateSyncObjectCount(): Int {
        // For example, with syncs [accountProperty, terminal, user, …] and syncCountServerType
        // matching user at index 2, the total is 3; with no match it is the full list size. The
        // loop still runs every sync, so progress indexes can go above this total.
        val index = syncs.indexOfFirst { (it as AbstractDataSync<*>).serverObjectType == syncCountServerType }
        val syncTotal = if (index >= 0) index + 1 else syncs.size
        withContext(dispatcherProvider.main) {
            syncListeners.forEach {
                it.onSyncStarted(syncRequestId, syncObjectType, syncTotal)
            }
        }
        return syncTotal
    }

    /**
     * Ends the sync and reports an authentication error when the user is inactive or deleted.
     *
     * @return true if the user is inactive or deleted.
     */
    private suspend fun checkUserInactiveOrDeleted(): Boolean {

        // If no user is found for this id, the check returns false and the sync goes ahead.
        val userId = userPreferences.userServerId
        val user = userUtils.getUserByServerId(userId)

        if (user != null && user.isInactiveOrDeleted) {
            // Listeners get a completion with a null error code, and performSync then returns
            // without fetching a token or running any sync.
            notifyObserversSyncComplete(null)
            val message = "User ${account.name} is inactive. Skipped syncing."
            Timber.tag(TAG).w(message)
            OkHttpHelper.showAuthenticationErrorNotification(appContext)
            val exception = VtAuthenticationException(
                appContext.getString(R.string.error_driver_deactivated),
                null
            )
            // Publishes the deactivation error as a local broadcast event, alongside the
            // notification shown just above.
            vtLocalBroadcastEvents.publishHttpCapturedExceptionEvent(exception)
            return true
        }
        return false
    }

    /**
     * Each path through performSync ends with exactly one call here: a skipped inactive user, a
     * missing token, or the end of the loop.
     */
    private suspend fun notifyObserversSyncComplete(errorCode: Int?) {
        Timber.tag(TAG).d("End Sync object: ${reqParams.objectType.servName} type: ${reqParams.requestType}")
        withContext(dispatcherProvider.main) {
            syncListeners.forEach {
                it.onSyncComplete(syncRequestId, syncObjectType, syncResult, errorCode)
            }
        }
    }

    /**
     * Must be called after construction; it suspends for listener callbacks and blocks its thread
     * while fetching the auth token.
     */
    internal suspend fun performSync() {
        if (checkUserInactiveOrDeleted()) {
            return
        }
        Timber.tag(TAG).d("Begin Sync object: %s  type: %s", reqParams.objectType.servName, reqParams.requestType)
        val syncTotal = calculateSyncObjectCount()
        var errorCode: Int? = null
        val authToken: String? = try {
            // Blocks the calling thread; passing true asks the account manager to notify the user
            // if the authenticator needs input.
            accountGeneral.accountManager.blockingGetAuthToken(account, "Full access", true)
        } catch (e: AuthenticatorException) {
            errorCode = ErrorCode.AuthenticationError.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "AuthenticatorException")
            null
        } catch (e: OperationCanceledException) {
            errorCode = ErrorCode.AuthenticationError.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "OperationCanceledException")
            null
        } catch (e: IOException) {
            errorCode = ErrorCode.IoError.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "IOException")
            null
        }
        // After a caught exception the IO counter has risen by two in total. A null token returned
        // without an exception raises it by one and leaves errorCode null.
        if (authToken == null) {
            Timber.tag(TAG).e("Authentication Token is null")
            syncResult.stats.numIoExceptions += 1L
            notifyObserversSyncComplete(errorCode)
            return
        }
        val syncCount = syncs.size
        // Index is zero-based here but reported to listeners as index + 1, so the first sync shows
        // as step 1.
        for (index in 0 until syncCount) {
            val dataSync = syncs[index]
            Timber.tag(TAG).d(
                java.lang.String.format(
                    "starting sync: Account = %s, RequestType = %s, RequestId = %s, IDataSync = %s, ObjectType = %s",
                    *arrayOf<Any>(
                        account.name,
                        reqParams.requestType.requestName,
                        syncRequestId,
                        dataSync.javaClass.simpleName,
                        reqParams.objectType.servName
                    )
                )
            )
            // STARTING is sent before the sync runs and FINISHING after, both carrying the shared
            // syncResult.
            withContext(dispatcherProvider.main) {
                syncListeners.forEach {
                    it.onSyncProgress(syncRequestId, (dataSync as AbstractDataSync<*>).serverObjectType, syncTotal, index + 1, syncResult, "STARTING")
                }
            }
            val syncError = syncObjects(dataSync)
            // errorCode keeps the latest non-null code; a later successful sync never clears it.
            if (syncError != null) {
                errorCode = syncError
            }
            withContext(dispatcherProvider.main) {
                syncListeners.forEach {
                    it.onSyncProgress(syncRequestId, (dataSync as AbstractDataSync<*>).serverObjectType, syncTotal, index + 1, syncResult, "FINISHING")
                }
            }
            // Continues when no error has been counted yet or cancelOnError is off. For example,
            // with cancelOnError true, a VtIoException in the second sync sets numIoExceptions to
            // 1 and the rest are skipped.
            if (!syncResult.hasError() || !cancelOnError) {
                continue
            }
            break
        }
        // RemoveOldAccountsWorker reads this to find accounts that stopped syncing.
        if (errorCode == null && !syncResult.hasError()) {
            // Written only when no error code was returned and no stats counter shows an error.
            accountGeneral.setLastSuccessfulSyncForAccount(account, RDateTime.now())
        }
        // Sends the final error code, or null when every sync succeeded.
        notifyObserversSyncComplete(errorCode)
    }

    /**
     * Runs one data sync for the account.
     *
     * @return ErrorCode value of error or null if no errors occurred.
     */
    private suspend fun syncObjects(dataSync: IDataSync): Int? {
        // Kotlin uses the first catch clause whose type matches, so the order of these clauses
        // decides which error code and log message a given exception gets.
        try {
            dataSync.handleRequest(account, reqParams)
        } catch (e: VtTimeoutException) {
            // Each specific exception passes on its own code and counts as an IO exception in the
            // shared stats.
            val errorCode = e.code.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "Sync VtTimeoutException occurred")
            return errorCode
        } catch (e: VtInterruptedException) {
            val errorCode = e.code.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "Sync VtInterruptedException occurred")
            return errorCode
        } catch (e: VtIoException) {
            val errorCode = e.code.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "Sync VtIoException occurred")
            return errorCode
        } catch (e: TransactionTimeoutException) {
            val errorCode = e.code.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "Sync TransactionTimeoutException occurred")
            return errorCode
        } catch (e: TransactionException) {
            val errorCode = e.code.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "Sync TransactionException occurred")
            return errorCode
        } catch (e: DataAccessException) {
            val errorCode = e.code.value
            syncResult.stats.numIoExceptions += 1L
            Timber.tag(TAG).e(e, "Sync DataAccessException occurred")
            return errorCode
        } catch (e: Exception) {
            // Any other exception maps to UnknownError and is reported to Crashlytics with the
            // server object type and account name.
            val errorCode = ErrorCode.UnknownError.value
            FirebaseCrashlytics.getInstance()
                .recordException(
                    VtReportErrorException(
                        String.format(
                            "An error occurred while syncing %s data for account %s.",
                            *arrayOf<Any?>(
                                (dataSync as AbstractDataSync<*>).serverObjectType,
                                account.name
                            )
                        ), e
                    )
                )
            // Counted as a parse exception rather than an IO exception, which still makes
            // syncResult report an error.
            syncResult.stats.numParseExceptions += 1L
            Timber.tag(TAG).e(e, "Sync Unknown Exception occurred")
            return errorCode
        }
        // Null tells performSync this sync succeeded and leaves its running errorCode unchanged.
        return null
    }

    init {
        // Injection has to come first, because userUtils, accountGeneral and the other injected
        // fields are read straight after it.
        VtApplication.instance.appComponent.inject(this)

        val dataSyncFeatures = userUtils.getEnabledFeatures(userId)
        val unidentifiedDriverAccount = accountGeneral.isUnidentifiedDriverAccount(account)
        userPreferences = UserPreferenceUtil(
            acctPropUtils,
            unidentifiedDriverAccount,
            UserPreferenceDataStore(userId, userPreferenceDao),
            res
        )
        // Driver permission gates the HOS driver-log, ELD malfunction and vbus syncs below.
        val isPermDriver = accountGeneral.getUserPermissions(account).contains(UserPermission.PERM_IS_DRIVER)

        val dvirEnabled = dataSyncFeatures.isDvirEnabled(devicePrefs)
        val eldEnabled = dataSyncFeatures.isEldEnabled(devicePrefs)
        val hosEnabled = dataSyncFeatures.isHosEnabled(devicePrefs)
        val dvirOnly = dataSyncFeatures.isDvirOnly()
        val workOrderEnabled = dataSyncFeatures.isWorkOrderEnabled(devicePrefs)

        // Syncs run in the order they are added here.
        syncs = arrayListOf()
        // Always added first, so the list is never empty. For example, with HOS enabled, driver
        // permission, a regular account and all other features off, the list has 9 syncs:
        // accountProperty, terminal, user, asset, userPreference, driverDaily,
        // driverDailyDocument, driverHistory and driverCalc.
        syncs.add(accountPropertySync)
        if (hosEnabled) syncs.add(terminalSync)

        // The unidentified-driver account skips user, asset, DVIR record, DVIR, daily document,
        // job site and work order syncs.
        if (!unidentifiedDriverAccount) syncs.add(userSync)
        if (dvirEnabled) syncs.add(dvirFormTemplateSync)
        if ((hosEnabled || dvirEnabled) && !unidentifiedDriverAccount) syncs.add(assetSync)
        syncs.add(userPreferenceSync)

        if (dvirEnabled && !unidentifiedDriverAccount) syncs.add(dvirFormRecordSync)
        if (dvirEnabled && !unidentifiedDriverAccount) syncs.add(dvirSync)
        if ((isPermDriver && hosEnabled)) syncs.add(driverDailySync)

        if ((isPermDriver && hosEnabled) && !unidentifiedDriverAccount) syncs.add(driverDailyDocumentSync)
        // DVIR-only setups get driver history even without driver permission or HOS.
        if ((isPermDriver && hosEnabled) || dvirOnly) syncs.add(driverHistorySync)
        if ((isPermDriver && hosEnabled)) syncs.add(driverCalcSync)
        if ((isPermDriver && eldEnabled)) syncs.add(eldMalfunctionSync)
        // This one depends on a user preference rather than an enabled feature.
        if ((isPermDriver && userPreferences.vbusDataSyncEnabled)) syncs.add(vbusDataSync)

        // Job sites are added before work orders under the same condition, so they always run
        // first.
        if (workOrderEnabled && !unidentifiedDriverAccount) {
            syncs.add(jobSiteSync)
        }

        if (workOrderEnabled && !unidentifiedDriverAccount) {
            syncs.add(workOrderSync)
        }
    }
}
