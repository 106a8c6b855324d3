/*
 * Runs as a foreground service that hosts the driver-log trackers ("cores") and keeps them in step
 * with user preferences. onCreate posts the ongoing notification, applies the stay-awake wake
 * lock, and registers for battery and preference changes. It then warns about missing location
 * permission when HOS is enabled and starts the cores. The preference listener later starts or
 * stops the same cores as the driver-logs and country settings change: cargo securement runs only
 * for Canada, and the malfunction core only when ELD is enabled. onDestroy stops every core and
 * undoes the registrations, and the isDestroyed flag turns late preference callbacks into no-ops.
 */
package com.solnonia.vtlib.services

import android.Manifest
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat


import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore
import com.solnonia.vtlib.services.service_position.PositionCore
import com.solnonia.vtlib.services.service_violation.DriverViolationCore
import com.solnonia.vtlib.util.BleAutoConnectReceiver
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import com.solnonia.vtlib.util.UserUtils

import javax.inject.Inject

import com.solnonia.vtlib.util.extensions.checkForLocationPermission
import com.solnonia.vtlib.util.extensions.isPermissionGranted
import dagger.android.AndroidInjection
import com.solnonia.hosrules.model.isCanada


/**
 * The fields below are injected by AndroidInjection at the top of onCreate, so none of them may be
 * read before that call.
 */
class VtService : Service() {

    @Inject
    internal lateinit var userPrefs: IUserPreferenceUtil

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var cargoSecurementCore: CargoSecurementCore

    @Inject
    lateinit var canPersonalConveyanceCore: CanPersonalConveyanceCore

    @Inject
    lateinit var driverStatusCore: DriverStatusCore

    @Inject
    lateinit var driverViolationCore: DriverViolationCore

    @Inject
    lateinit var positionCore: PositionCore

    @Inject
    lateinit var malfunctionCore: MalfunctionCore

    @Inject
    lateinit var userSession: UserSession

    @Inject
    lateinit var userUtils: UserUtils

    /**
     * LocalBinder adds no methods, so a bound client gets a handle to the service and no API.
     */
    private val binder = LocalBinder()
    lateinit var workerThread: HandlerThread
    /**
     * Battery charge as a percentage, 0 to 100. It stays NaN until the first broadcast that
     * carries a usable level and scale.
     */
    var batteryLevel: Double = Double.NaN

    // Keeps batteryLevel in step with the battery broadcasts
    private val batInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Missing extras arrive as -1, and a zero scale would divide by zero, so both are
            // skipped. Example: level 45 with scale 50 gives 45 * 100.0 / 50 = 90.0.
            if (level >= 0 && scale > 0) {
                batteryLevel = level * 100.0 / scale
            }
        }
    }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {

        override fun onUserPreferenceReinitialized() {
        }

        override fun onUserPreferenceChanged(key: String?) {
            // Callbacks can still arrive after onDestroy has stopped the cores; this return keeps
            // them from restarting.
            if (isDestroyed) {
                return
            }

            when (key) {
                getString(com.solnonia.evvivan.R.string.preference_show_driverlogs_key) -> {
                    // Turning driver logs on repeats the start sequence from onCreate. Turning
                    // them off stops all five cores, including ones that were never started, and
                    // leaves canPersonalConveyanceCore running.
                    if (userPrefs.showDriverLogs) {
                        if (userPrefs.country.isCanada()) {
                            cargoSecurementCore.start()
                        }
                        driverStatusCore.start()
                        driverViolationCore.start()
                        positionCore.start()

                        // Features are read again when the preference changes, so ELD enablement
                        // reflects the current user at that moment.
                        val enabledFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)
                        if (enabledFeatures.isEldEnabled(devicePrefs)) {
                            malfunctionCore.start()
                        }
                    } else {
                        cargoSecurementCore.stop()
                        driverStatusCore.stop()
                        driverViolationCore.stop()
                        positionCore.stop()
                        malfunctionCore.stop()
                    }
                }

                getString(com.solnonia.evvivan.R.string.key_prefs_country) -> {
                    // A country change toggles only cargo securement, which needs both driver logs
                    // on and a Canadian country.
                    if (userPrefs.showDriverLogs && userPrefs.country.isCanada()) {
                        cargoSecurementCore.start()
                    } else {
                        cargoSecurementCore.stop()
                    }
                }
            }
        }
    }

    class LocalBinder : Binder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        AndroidInjection.inject(this)
        // Injection comes before super.onCreate so that every injected field is ready before any
        // lifecycle work uses it.
        super.onCreate()

        // The notification goes up first because a service started in the foreground must call
        // startForeground soon after it is created.
        showNotification()

        if (userPrefs.isStayAwake) {
            acquireWakeLock()
        } else {
            releaseWakeLock()
        }

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // right after registration and batteryLevel gets filled without waiting for a change.
        ContextCompat.registerReceiver(this, batInfoReceiver, batteryFilter, null, null, ContextCompat.RECEIVER_EXPORTED)

        BleAutoConnectReceiver.registerReceiver()

        val enabledFeatures = userUtils.getEnabledFeatures(userSession.getUserServerId())

        if (!this.checkForLocationPermission()) {
            // The dialog is shown only when location permission is missing and HOS is enabled for
            // the user's features.
            if (enabledFeatures.isHosEnabled(devicePrefs)) {
                // The warning activity is started from the main looper; a service has no window to
                // show a dialog in.
                Handler(Looper.getMainLooper()).post {
                    val dialogIntent = Intent(this, NoLocationPermissionActivityDialog::class.java)
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(dialogIntent)
                }
            }
        }

        if (userPrefs.showDriverLogs) {
            if (userPrefs.country.isCanada()) {
                cargoSecurementCore.start()
            }

            driverStatusCore.start()
            driverViolationCore.start()
            positionCore.start()

            val enabledFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)
            if (enabledFeatures.isEldEnabled(devicePrefs)) {
                malfunctionCore.start()
            }
        }
        // Personal conveyance tracking starts whether or not driver logs are shown.
        canPersonalConveyanceCore.start()
    }

    private var wakeLock: PowerManager.WakeLock? = null

    fun acquireWakeLock() {
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The lock is partial, so the CPU stays on while the screen may turn off. It expires
            // on its own after 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes. The field stays
            // non-null after it expires, so later calls do nothing until releaseWakeLock clears
            // it.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolnoNia: Location Service")
            wakeLock?.acquire(30L * 60 * 1000)
        }
    }

    private var isDestroyed = false

    override fun onDestroy() {
        // The flag is set first so that preference callbacks arriving during teardown are ignored.
        isDestroyed = true

        cargoSecurementCore.stop()
        canPersonalConveyanceCore.stop()
        driverStatusCore.stop()
        driverViolationCore.stop()
        positionCore.stop()
        malfunctionCore.stop()

        releaseWakeLock()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        // Passing true also removes the ongoing notification.
        stopForeground(true)
        unregisterReceiver(batInfoReceiver)
        workerThread.quit()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is posted again on every start command; the default return value is
        // kept.
        showNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    fun releaseWakeLock() {
        try {
            // The isHeld check covers a timed lock that has already expired. Release errors are
            // swallowed, and the field is always cleared so acquireWakeLock can create a new lock.
            if (wakeLock != null && wakeLock!!.isHeld) {
                wakeLock?.release()
            }
        } catch (e: Exception) {
            // ignore
        }

        wakeLock = null
    }

    private fun showNotification() {
        val resultIntent = Intent(this, StartMainActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 together with FLAG_CANCEL_CURRENT replaces the previous PendingIntent on
        // every call. Tapping the notification brings StartMainActivity to the top instead of
        // stacking a new copy.
        val pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)

        // setOngoing keeps the notification from being swiped away. The fixed NOTIFICATION_ID
        // makes each call update the same notification rather than add a new one.
        val builder = NotificationCompat.Builder(this, "vt_service_channel")
            .setWhen(System.currentTimeMillis())
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(com.solnonia.evvivan.R.drawable.ic_notification_white)
            .setContentText(getString(R.string.app_name) + " " + getString(com.solnonia.evvivan.R.string.service_running_format))
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setGroup("VtService")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only one type is declared, chosen by priority: location permission wins, then either
            // Bluetooth permission, and otherwise data sync. Example: with no location permission
            // but BLUETOOTH_CONNECT granted, the type is connected device.
            val foregroundServiceType = when {
                this.checkForLocationPermission() -> ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                this.isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN) || this.isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT) -> ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                else -> ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            }
            this.startForeground(NOTIFICATION_ID, builder.build(), foregroundServiceType)
        } else {
            // Before Android Q, startForeground takes no service type.
            startForeground(NOTIFICATION_ID, builder.build())
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 177171
    }
}
