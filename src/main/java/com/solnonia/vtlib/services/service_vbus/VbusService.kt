/*
 * Runs the vehicle bus connection as a foreground service and posts its status notification. Each
 * start command looks up the vehicle whose id arrives in the intent, stops any running VbusCore,
 * and builds and starts a new one from the parts VbusCoreFactory holds. Destroying the service
 * stops the core and quits the worker thread. The companion's instance is set in onCreate and
 * cleared in onDestroy; showVbusNotification uses it to choose between startForeground and a plain
 * notify under the one NOTIFICATION_ID, and stopVbusService and processSubscriptionError stop the
 * service through the application context.
 */
package com.solnonia.vtlib.services.service_vbus

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.HandlerThread
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import com.solnonia.vtlib.util.VbusProgressDialogActivity
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.AndroidInjection

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * Foreground service that connects to the selected vehicle's bus device. Each start command
 * (extras from AppUtils.startVbusService) builds a VbusCore for the vehicle through
 * VbusCoreFactory; the core picks the manager and data reader for the device kind. The managers
 * report their connection status through showVbusNotification.
 */
class VbusService : Service() {

    /**
     * AndroidInjection.inject in onCreate sets these fields; reading any of these lateinit fields
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var accountPropertyUtil: AccountPropertyUtil
    lateinit var applicationScope: CoroutineScope
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
    lateinit var appState: ApplicationState
    lateinit var backgroundSession: UserSession
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var eldEventActions: EldEventActions
    lateinit var equipmentUtil: EquipmentUtil
    lateinit var eventFactory: EventFactory
    lateinit var userUtils: UserUtils
    lateinit var vbusCoreFactory: VbusCoreFactory
    lateinit var workerThread: HandlerThread
    lateinit var vbusEvents: VbusEvents

    /**
     * Null until a start command finds its vehicle, and again after onDestroy; each new start
     * stops the previous core before replacing it.
     */
    var vbusCore: VbusCore? = null

    private val binder = Binder()

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        // Injection comes first because showVbusNotification below reads backgroundSession.
        // instance is set before that call, so the notification goes through startForeground
        // rather than a plain notify.
        AndroidInjection.inject(this)
        super.onCreate()
        instance = this
        showVbusNotification(backgroundSession, this, getString(R.string.vbus_progress), ConnectionStatus.STARTED, null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showVbusNotification(backgroundSession, this, getString(R.string.vbus_progress), ConnectionStatus.STARTED, null)
        // A null intent or a missing extra gives -1L, which is looked up like any other id; when
        // no asset comes back, the service stops itself and asks not to be restarted.
        val vehicleId = intent?.getLongExtra(EXTRA_SELECTED_VEHICLE, -1L) ?: -1L
        val asset = equipmentUtil.getEquipmentById(vehicleId)
        if (asset == null) {
            Timber.tag(TAG).e("No vehicle %d to connect to. Stopping VbusService.", vehicleId)
            stopSelf()
            return START_NOT_STICKY
        }
        Timber.tag(TAG).d(
            "Starting vbus core for %s (driver started: %s)",
            asset.eldDevice.label, intent?.getBooleanExtra(EXTRA_DRIVER_STARTS_VBUS_SERVICE, false)
        )

        // A new start replaces the running core, so a changed vehicle or device takes effect.
        vbusCore?.stop()
        // appContext, handler and the other arguments are properties of vbusCoreFactory inside
        // this with block; also starts the core before the field takes it.
        vbusCore = with(vbusCoreFactory) {
            VbusCore(appContext, handler, userSessionProvider, devicePrefs, sharedPreferences, asset.toVbusVehicle(), vbusManagerFactory, vbusProcessingFactory)
        }.also { it.start() }

        // A service has no task of its own, so the dialog activity needs FLAG_ACTIVITY_NEW_TASK.
        if (intent?.getBooleanExtra(EXTRA_SHOW_VBUS_PROGRESS_DIALOG, false) == true) {
            startActivity(Intent(this, VbusProgressDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // With START_NOT_STICKY, a killed process does not bring the service back with a null
        // intent; a new start must come from a caller.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Stopping the core here is how a stopService call reaches it; the field is then cleared
        // so a later destroy finds nothing to stop.
        vbusCore?.stop()
        vbusCore = null
        // Compared by identity, so an older instance being destroyed does not clear a newer one
        // already stored.
        if (instance === this) instance = null
        stopForeground(true)
        workerThread.quitSafely()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_DRIVER_STARTS_VBUS_SERVICE = "EXTRA_DRIVER_STARTS_VBUS_SERVICE"
        const val EXTRA_SELECTED_VEHICLE = "EXTRA_SELECTED_VEHICLE"
        const val EXTRA_SHOW_VBUS_PROGRESS_DIALOG = "EXTRA_SHOW_VBUS_PROGRESS_DIALOG"
        /**
         * startForeground and notify both use this id, so every call replaces the one notification
         * instead of adding another.
         */
        const val NOTIFICATION_ID = 177172

        /** The running service, while there is one. */
        @Volatile
        var instance: VbusService? = null

        /** The vehicle as the vbus code reads it. */
        fun Asset.toVbusVehicle() = VbusVehicle(
            id, name, eldDevice, useGpsOdometer, useManualEngineHours, regulationMode, gpsSource, eldEsn,
            eldMacAddress, eldDeviceName, eldPin, eldPassword, eldWifiSsid, vin
        )

        /**
         * Posts the service's notification: the connection message, and the tone once when one is
         * given. The running service is kept in the foreground with it.
         */
        @JvmStatic
        fun showVbusNotification(
            userSession: UserSession?,
            context: Context,
            message: String,
            connectionStatus: ConnectionStatus,
            notificationTone: Uri?
        ) {
            Timber.tag("VbusService").d("%s: %s (%s)", userSession?.userPrefs?.userServerId, message, connectionStatus)
            val resultIntent = Intent(context, StartMainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call update the same
            // PendingIntent rather than create another.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val builder = NotificationCompat.Builder(context, "vt_service_channel")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_white)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(notificationTone == null)
                .setGroup("VbusService")
            // With no tone, setOnlyAlertOnce keeps repeated updates of the same notification
            // silent; a tone turns that off, so the sound plays on this update.
            if (notificationTone != null) {
                builder.setSound(notificationTone)
            }
            val notification = builder.build()
            // instance is volatile, so it is read once into a local to keep the check and the call
            // on the same object. While a service runs, startForeground both shows the
            // notification and keeps the service in the foreground.
            val service = instance
            if (service != null) {
                service.startForeground(NOTIFICATION_ID, notification)
            } else {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(NOTIFICATION_ID, notification)
            }
        }

        /** Stops the service; the core disposes the manager and the processing. */
        @JvmStatic
        fun stopVbusService() {
            // The application context lets callers without a context stop the service; stopService
            // leads to onDestroy, which stops the core.
            val appContext = VtApplication.instance.applicationContext
            appContext.stopService(Intent(appContext, VbusService::class.java))
        }

        /**
         * A device that is not activated for this account (or refuses the handshake): the
         * connection stops and the driver is told, with the switch-vehicle and retry buttons as
         * asked.
         */
        @JvmStatic
        fun processSubscriptionError(context: Context, message: String, allowSwitchVehicle: Boolean, showRetryButton: Boolean) {
            Timber.tag("VbusService").e("Subscription error: %s", message)
            // The service is stopped before the dialog opens, so the connection does not go on
            // behind it.
            stopVbusService()
            Intent(context, VbusErrorDialogActivity::class.java).apply {
                putExtra("TITLE_RES_ID", R.string.error_vbus)
                putExtra("MESSAGE", message)
                putExtra(VbusErrorDialogActivity.ARG_ALLOW_SWITCH_VEHICLE, allowSwitchVehicle)
                putExtra(VbusErrorDialogActivity.ARG_SHOW_RETRY_BUTTON, showRetryButton)
                // context may be a service or the application, and an activity can only be started
                // from those with FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(this)
            }
        }
    }
}
