/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each data message may first be logged as
 * a data-usage metric. Its "type" field then routes it to one of several paths: a multiple-session
 * warning, a forced-logout warning, a debug log upload, a local delete by server id, or a sync
 * request for the addressed account. onCreate copies every collaborator from the application
 * component into lateinit fields, so the other callbacks depend on it having run first. A
 * recipient containing "@unassigned.example" is treated as the unidentified driver: it gets no
 * login or logout warnings, but it is let past the logged-in check. onNewToken stores a refreshed
 * token, clears the copy kept on each account and schedules registration again.
 */
package com.solnonia.vtlib.fcm

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.LoggedInUserDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import com.solnonia.vtlib.work.scheduleFcmRegistrationTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class FcmService : FirebaseMessagingService() {

    internal lateinit var accountGeneral: AccountGeneral

    /**
     * Both the metric insert and the USER account removal are launched in this scope; the message
     * handler never waits for them.
     */
    lateinit var applicationScope: CoroutineScope

    lateinit var appUtils: AppUtils

    internal lateinit var appComponent: ApplicationComponent

    lateinit var appState: ApplicationState

    lateinit var crashlytics: FirebaseCrashlytics

    internal lateinit var devicePrefs: VtDevicePreferences

    lateinit var loggedInUserDao: LoggedInUserDao

    lateinit var activityInitializerFactory: ActivityInitializerFactory

    lateinit var requestDataMetricDao: RequestDataMetricDao

    lateinit var syncHelper: SyncHelper

    override fun onCreate() {
        super.onCreate()
        // Every lateinit field is filled here from the component's getters, before any callback
        // can read it.
        val appComponent = VtApplication.getInstance().appComponent
        accountGeneral = appComponent.accountGeneral
        applicationScope = appComponent.applicationScope
        appUtils = appComponent.appUtils
        this.appComponent = appComponent
        appState = appComponent.applicationState
        crashlytics = appComponent.firebaseCrashlytics
        devicePrefs = appComponent.devicePrefs
        loggedInUserDao = appComponent.loggedInUserDao()
        activityInitializerFactory = appComponent.activityInitializerFactory
        requestDataMetricDao = appComponent.requestDataMetricDao
        syncHelper = appComponent.syncHelper
    }

    /**
     * Message data is read only from the string map, so every field arrives as a nullable String
     * and each missing key is handled separately below.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.tag(TAG).d("New Notification received: %s", remoteMessage.data.map { "${it.key}: ${it.value}" }.joinToString(", "))

        if (devicePrefs.isLogDataUsage()) {
            val data = remoteMessage.data
            val now = RDateTime.now()
            val command = "GCM $data"
            val destination = remoteMessage.data["to"] ?: ""
            // The size is the UTF-8 byte length of the map's string form, so a payload of only
            // to=a, printed as {to=a}, counts as 6 bytes.
            val requestBytes = data.toString().toByteArray().size.toLong()

            val metric = RequestDataMetric(0, command, destination, now, now, -1, -1, -1, requestBytes)

            // The insert is launched rather than run inline, so routing below continues whether or
            // not the row has been written yet.
            applicationScope.launch {
                saveDataUsageMetric(context = this@FcmService, packet = metric)
            }
        }

        val payload = remoteMessage.data
        val recipient = payload["to"]
        // A null recipient gives false here, so such messages are not treated as
        // unidentified-driver traffic.
        val toUnidentifiedDriver = recipient?.contains("@unassigned.example") == true

        val type: SyncRequestType
        try {
            val typeName = payload["type"]
            // The name is matched case-insensitively; a missing or unknown "type" matches nothing,
            // because equals(null) is false, so the message falls back to INCREMENTAL_SYNC.
            type = SyncRequestType.entries.firstOrNull { it.requestName.equals(typeName, ignoreCase = true) }
                ?: SyncRequestType.INCREMENTAL_SYNC
        } catch (e: IllegalArgumentException) {
            Timber.tag(TAG).e(e, "Invalid SyncRequestType")
            return
        }

        when (type) {
            // The "payload" field holds the sender's device identifier; a blank value or this
            // device's own identifier means nothing is shown. Every LOGIN message returns at the
            // end of this branch and never reaches the sync code.
            SyncRequestType.LOGIN -> {
                val sender = payload["payload"] ?: ""
                if (sender.isNotBlank() && !appUtils.getDeviceIdentifier().equals(sender, ignoreCase = true)) {
                    if (recipient != null) {
                        if (recipient.contains("@unassigned.example")) {
                            Timber.tag(TAG).w("Ignore UnidentifiedDriver login notification")
                            return
                        }

                        val userSession = appState.getUserSessionByAccountName(recipient)
                        // The warning needs both the DAO to report the account logged in and the
                        // app state to hold a session for it.
                        if (loggedInUserDao.isVtAccountLoggedIn(recipient) && userSession != null) {
                            val title = getString(R.string.driver_multiple_session)
                            val message = String.format(
                                getString(R.string.driver_multiple_session_msg_format),
                                userSession.username
                            )
                            val activityIntent = Intent(this, StartMainActivity::class.java)
                            activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            val contentIntent = PendingIntent.getActivity(
                                this,
                                0,
                                activityIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )

                            // The notification should use the default sound.
                            val builder = NotificationCompat.Builder(this, "vt_alert_channel")
                                .setContentTitle(title)
                                .setContentText(message)
                                .setContentIntent(contentIntent)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setOngoing(true)
                                .setSmallIcon(R.drawable.ic_account_alert_white_24dp)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(message))

                            // Posting with a fixed id replaces any earlier warning with the same
                            // id instead of stacking a new one. setOngoing keeps the user from
                            // swiping it away.
                            NotificationManagerCompat.from(this).notify(180000, builder.build())

                            // Cache so that we can check against the force logout request.
                            devicePrefs.setForceLogoutAccountName(userSession.androidAccount.name, true)
                            // The true flag stored just above is what makes the FORCE_LOGOUT
                            // branch skip its own warning later.
                            activityInitializerFactory.create().sendDriverMultWarn(userSession.androidAccount)
                        } else {
                            Timber.tag(TAG).w("Recipient is currently not logged in.")
                        }
                    } else {
                        Timber.tag(TAG).w("No recipient to process.")
                    }
                }

                return
            }
            // This branch does not return, so after it the message still goes through the
            // logged-in check and the objectType lookup, and then leaves without syncing.
            SyncRequestType.FORCE_LOGOUT -> {
                if (recipient == null) {
                    Timber.tag(TAG).w("No recipient to process.")
                } else if (recipient.contains("@unassigned.example")) {
                    Timber.tag(TAG).w("Ignore Unidentified Driver")
                } else {
                    val userSession = appState.getUserSessionByAccountName(recipient)
                    if (loggedInUserDao.isVtAccountLoggedIn(recipient) && userSession != null) {
                        val lastForceLogoutAccountNamePair = devicePrefs.getForceLogoutAccountName()

                        // The check uses only the flag, not the cached name. After a LOGIN warning
                        // stores (name, true), later force logouts are silent. Storing (name,
                        // false) here lets a repeated FORCE_LOGOUT warn again.
                        if (lastForceLogoutAccountNamePair == null || lastForceLogoutAccountNamePair.second == false) {
                            // Cache so that we can check against the force logout request.
                            devicePrefs.setForceLogoutAccountName(userSession.androidAccount.name, false)
                            activityInitializerFactory.create().sendForceLogoutWarn(userSession.androidAccount)
                        }
                    } else {
                        Timber.tag(TAG).w("Recipient is currently not logged in.")
                    }
                }
            }
            // Unlike the other cases, log upload needs neither a recipient nor a logged-in
            // account.
            SyncRequestType.LOG_UPLOAD -> {
                // Start uploading the debug logs
                VtFileUtils.uploadDebugLogs(null, showMessage = false)
                return
            }
            else -> {
                // do nothing
            }
        }

        // These actions should always be processed
        if (type != SyncRequestType.DELETE_FROM_GCM_MESSAGE && !toUnidentifiedDriver) {
            // Delete messages and unidentified-driver messages skip this check; every other
            // message stops here unless the recipient is logged in.
            if (!loggedInUserDao.isVtAccountLoggedIn(recipient)) {
                return
            }
        }

        val objectTypeName = payload["objectType"]
        // An unknown or missing objectType ends processing for deletes and syncs alike.
        val objectType = ServerObjectType.entries.firstOrNull { it.servName.equals(objectTypeName, ignoreCase = true) } ?: run {
            Timber.tag(TAG).e("Unknown objectType: $objectTypeName")
            return
        }

        if (type == SyncRequestType.DELETE_FROM_GCM_MESSAGE) {
            // For deletes, the "payload" field carries the server id of the row to remove.
            val serverId = (payload["payload"] ?: "").toLong()
            val component = appComponent

            // These actions do not require us viewing logged in user requiring us to pass the logged in user
            // flag since these actions should always be processed.
            when (objectType) {
                ServerObjectType.ASSET -> component.assetDao.deleteByServerId(serverId)
                // DRIVER_CALC and DRIVER_VIOLATION deletes are accepted but change nothing
                // locally.
                ServerObjectType.DRIVER_CALC -> {
                    /* do nothing */
                }
                ServerObjectType.DRIVER_DAILY -> component.getDriverDailyDao().deleteByServerId(serverId)
                ServerObjectType.DRIVER_HISTORY -> component.getDriverHistoryDao().deleteByServerId(serverId)
                ServerObjectType.DRIVER_DAILY_DOCUMENT -> component.appDatabase.driverDailyDocumentDao().deleteByServerId(serverId)
                ServerObjectType.DRIVER_VIOLATION -> {
                    /* do nothing */
                }
                ServerObjectType.WORK_ORDER -> component.workOrderDao.deleteByServerId(serverId)
                ServerObjectType.DVIR_FORM_TEMPLATE -> component.dvirFormDao.deleteByServerId(serverId)
                ServerObjectType.JOB_SITE -> component.getJobSiteDao().deleteByServerId(serverId)
                ServerObjectType.ACCOUNT_PROPERTY -> component.appDatabase.accountPropertyDao().deleteByServerId(serverId)
                ServerObjectType.USER_PREFERENCE -> component.userPreferenceDao.deleteByServerId(serverId)
                ServerObjectType.USER -> {
                    // Execute the job to get it done
                    applicationScope.launch {
                        val job = VtApplication.getInstance().appComponent.removeAccountTask

                        job.accountGeneral.getAccountByUserServerId(serverId)?.let { job.executeTask(it) }
                    }
                    return
                }

                else -> {
                    Timber.tag(TAG).e("Unknown delete objectType: $objectType")
                }
            }
            // Every delete path ends here, so a delete never triggers a sync.
            return
        }

        // Only incremental and full syncs reach SyncHelper. Any other type that gets this far,
        // such as FORCE_LOGOUT, ends without further action.
        if (type == SyncRequestType.INCREMENTAL_SYNC || type == SyncRequestType.FULL_SYNC) {
            val account = if (toUnidentifiedDriver) {
                accountGeneral.getUnidentifiedAccount()
            } else {
                accountGeneral.getAccountByName(recipient)
            }

            // If no account is found for the recipient, or no unidentified account exists, the
            // message is dropped quietly.
            account?.let { acc ->
                if (!toUnidentifiedDriver && type == SyncRequestType.INCREMENTAL_SYNC && objectType == ServerObjectType.USER) {
                    val accountManager = accountGeneral.accountManager
                    accountManager.invalidateAuthToken(
                        acc.type,
                        accountManager.peekAuthToken(acc, "Full access")
                    )
                }

                // Each request names the object type, the sync type and the account that
                // SyncHelper will work on.
                val builder = SyncRequest.Builder()
                builder.serverObjectType = objectType
                builder.syncRequestType = type
                builder.account = acc
                val job = SyncRequest(builder)

                syncHelper.sync(job)
            }
        }
    }

    /**
     * Stores one data-usage row for a received push, as DataUsageInterceptor does for HTTP calls.
     */
    private fun saveDataUsageMetric(context: Context, packet: RequestDataMetric) {
        (context.applicationContext as VtApplication).appComponent.requestDataMetricDao.insert(packet)
    }

    /**
     * The token is stored before it is checked, so an empty token is still saved; it is only
     * reported to Crashlytics and processing goes on.
     */
    override fun onNewToken(refreshedToken: String) {
        Timber.tag(TAG).d("New Token Received")
        devicePrefs.setGcmRegistrationId(refreshedToken)

        if (refreshedToken.isEmpty()) {
            crashlytics.recordException(VtReportErrorException("Refresh token should never be null or empty: $refreshedToken"))
        }

        // Clear the registration id stored with each account
        accountGeneral.getVtAccounts().forEach {
            // Setting each account's "GCM_REGISTRATION_ID" user data to null drops the id kept on
            // it before the registration task is scheduled.
            accountGeneral.accountManager.setUserData(it, "GCM_REGISTRATION_ID", null)
        }
        // The task is scheduled with the application context rather than the service context.
        scheduleFcmRegistrationTask(applicationContext)
    }

}
