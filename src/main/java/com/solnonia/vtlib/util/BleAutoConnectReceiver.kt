/*
 * Watches for the selected vehicle's Bluetooth LE ELD device and starts the app's services when
 * that device shows up. registerReceiver checks the session's features, permissions, selected
 * equipment, current vbus connection status and connection type. It then registers a runtime
 * receiver for ACL connections and adapter state changes, and can start a batched scan that
 * delivers results as broadcasts to this class. The companion's flags and pendingIntent are shared
 * by registerReceiver and unregisterReceiver, which undoes both. onReceive re-checks equipment,
 * address, connection and permissions before calling appUtils.startServices with the current
 * session for a matching event.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.permission.checkPermission
import com.solnonia.vtlib.permission.VtPermission
import android.app.PendingIntent
import com.solnonia.vtlib.util.extensions.applicationState
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.ParcelUuid

import androidx.core.content.ContextCompat

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.services.service_vbus.VbusConnectionType

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

import timber.log.Timber

class BleAutoConnectReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Holds the instance registered on the application context so that unregisterReceiver can
         * remove that same object.
         */
        private var receiver: BleAutoConnectReceiver? = null
        /**
         * Guards against registering twice. Only a registerReceiver call that passes every check
         * sets it, so any early return lets a later call try again.
         */
        private var receiverRegistered = false
        private var backgroundScanStarted = false
        private const val ACTION_BACKGROUND_DEVICE_FOUND = "com.solnonia.vtlib.util.action.BACKGROUND_DEVICE_FOUND"
        /**
         * Request code shared by getBroadcast, startScan and stopScan, so each stop refers to the
         * same PendingIntent the scan was started with.
         */
        private const val PASSIVE_SCAN_REQUEST_CODE = 10001
        private var pendingIntent: PendingIntent? = null

        /**
         * Synchronized on the companion so that two concurrent calls cannot both pass the
         * receiverRegistered check and register twice.
         */
        @Synchronized
        fun registerReceiver() {
            Timber.tag(BleAutoConnectReceiver::class.java.simpleName).d("registerEvvivanBleReceiver")

            if (receiverRegistered) return

            val appComponent: ApplicationComponent = VtApplication.instance.appComponent
            try {
                val userSession = appComponent.applicationState.optionalBackgroundSession

                // Only the background session is checked here. A DVIR-only feature set skips all
                // registration, including the scan.
                if (userSession != null && appComponent.userUtils.getEnabledFeatures(userSession.getUserServerId()).isDvirOnly()) {
                    Timber.tag(BleAutoConnectReceiver::class.java.simpleName).d("registerEvvivanBleReceiver, DVIR only driver. Don't register the receiver.")
                    return
                }
            } catch (e: java.lang.Exception) {
                Timber.tag(BleAutoConnectReceiver::class.java.simpleName)
                    .e(e, "registerEvvivanBleReceiver, Exception checking for DVIR only. Return")
                return
            }

            val context = VtApplication.instance.applicationContext
            if (!context.checkPermission(VtPermission.requiredPermissions)) {
                Timber.tag(BleAutoConnectReceiver::class.java.simpleName)
                    .d("registerEvvivanBleReceiver, Permissions are not granted.")
                return
            }

            val equipment = context.applicationState.selectedVehicle
            if (equipment == null) {
                Timber.tag(BleAutoConnectReceiver::class.java.simpleName)
                    .d("registerEvvivanBleReceiver, No equipment selected returning.")
                return
            }

            // Don't register receiver if we are already connected or connecting to the device.
            val connectionStatus =
                appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
            if (connectionStatus.isConnected || connectionStatus.isConnecting) {
                Timber.tag(BleAutoConnectReceiver::class.java.simpleName)
                    .d("registerEvvivanBleReceiver, App is already connected/connecting to the device. Not registering the receiver")
                return
            }

            // If the device is not connected via BLE or MacAddress is invalid just return.
            if (equipment.eldDevice.vbusConnectionType != VbusConnectionType.BluetoothLe
                || !BluetoothAdapter.checkBluetoothAddress(equipment.eldMacAddress)) {
                Timber.tag(BleAutoConnectReceiver::class.java.simpleName)
                    .d("registerEvvivanBleReceiver, Connection type is not LE or MacAddress is invalid")
                return
            }

            // Application is not connected/connecting to the ELD. Register the bluetooth connected broadcast
            val filter = IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED)
            // Both actions in this filter are handled by the when block in onReceive.
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            receiver = BleAutoConnectReceiver()
            // The runtime receiver is registered whether or not the scan below starts.
            ContextCompat.registerReceiver(context, receiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)

            // The scan also needs service UUIDs and a non-blank device name. Without them, only
            // the ACL and state broadcasts can trigger a start.
            if (equipment.eldDevice.serviceUUID != null && equipment.eldDevice.vbusConnectionType == VbusConnectionType.BluetoothLe && equipment.eldDeviceName.isNotBlank()) {
                val isLeEnabled = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.isEnabled
                if (isLeEnabled) {
                    Timber.tag(BleAutoConnectReceiver::class.java.simpleName).d("registerEvvivanBleReceiver Going to start scan")
                    val filters: MutableList<ScanFilter> = ArrayList()
                    // Scan filters in a list match when any one of them matches. A name plus two
                    // UUIDs gives three filters, and a device matching any of the three is
                    // reported.
                    filters.add(ScanFilter.Builder().setDeviceName(equipment.eldDeviceName).build())

                    for (uuid in equipment.eldDevice.serviceUUID!!) {
                        filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid(uuid)).build())
                    }

                    // On Android 12 and later the mutability flag must be stated, and the scan
                    // results are added to this intent when it is sent, so it is made mutable.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    val intent = Intent(context, BleAutoConnectReceiver::class.java)
                    intent.action = ACTION_BACKGROUND_DEVICE_FOUND
                    // Stops the scan tied to an earlier PendingIntent before the field is
                    // replaced.
                    if (pendingIntent != null) {
                        BluetoothLeScannerCompat.getScanner().stopScan(context, pendingIntent!!, PASSIVE_SCAN_REQUEST_CODE)
                    }
                    pendingIntent = PendingIntent.getBroadcast(context, PASSIVE_SCAN_REQUEST_CODE, intent, flags)

                    // Non-legacy scanning with low latency. Results are batched with a 30000 ms
                    // report delay, so each broadcast carries a list rather than a single result.
                    val settings = ScanSettings.Builder()
                        .setLegacy(false)
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(30000L)
                        .setUseHardwareBatchingIfSupported(false)
                        .build()

                    Timber.tag(BleAutoConnectReceiver::class.java.simpleName).d("registerEvvivanBleReceiver start scan")
                    // Stops any scan already bound to this PendingIntent so that startScan does
                    // not run twice for it.
                    BluetoothLeScannerCompat.getScanner().stopScan(context, pendingIntent!!, PASSIVE_SCAN_REQUEST_CODE)
                    BluetoothLeScannerCompat.getScanner().startScan(filters, settings, context, pendingIntent!!, PASSIVE_SCAN_REQUEST_CODE)
                    backgroundScanStarted = true
                } else {
                    Timber.tag(BleAutoConnectReceiver::class.java.simpleName).d("registerEvvivanBleReceiver BT is disabled not starting passive scan")
                }
            }
            // Set even when Bluetooth was off and no scan started, so later calls return early
            // until unregisterReceiver runs.
            receiverRegistered = true
        }

        /**
         * Prefers the background session, then the foreground session, then the unidentified
         * driver session. The result is null only when all three are null.
         */
        @JvmStatic
        val userSession: UserSession?
            get() {
                val appState = VtApplication.instance.appComponent.applicationState
                return appState.optionalBackgroundSession ?: (appState.optionalForegroundSession ?: appState.unidentifiedDriverSession)
            }

        /**
         * Does nothing when not registered. Failures from unregistering or stopping the scan are
         * ignored, and the state is cleared anyway.
         */
        @Synchronized
        fun unregisterReceiver() {
            Timber.tag(BleAutoConnectReceiver::class.java.simpleName).d("unregisterEvvivanBleReceiver")

            if (!receiverRegistered) return

            val vtContext = VtApplication.instance.applicationContext

            if (receiver != null) {
                try {
                    vtContext.unregisterReceiver(receiver)
                } catch (e: Exception) {
                }
                receiver = null
            }

            // The scan is stopped only when registerReceiver actually started one.
            if (backgroundScanStarted && pendingIntent != null) {
                try {
                    BluetoothLeScannerCompat.getScanner().stopScan(vtContext, pendingIntent!!, PASSIVE_SCAN_REQUEST_CODE)
                } catch (e: Exception) {
                }
                pendingIntent = null
            }
            receiverRegistered = false
        }
    }

    /**
     * Handles both the runtime-registered system broadcasts and the scan-result broadcasts. Every
     * gate below runs before the action is examined.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        val logTag = BleAutoConnectReceiver::class.java.simpleName
        Timber.tag(logTag).d("Received action %s", intent?.action)

        val appContext = VtApplication.instance.applicationContext
        val equipment = appContext.applicationState.selectedVehicle

        // Returns when the equipment has a device but a blank name. Null equipment gets past this
        // check.
        if (equipment?.eldDevice != null && equipment.eldDeviceName.isBlank()) {
            Timber.tag(logTag).d("Selected equipment or device is null.")
            return
        }

        // Because && binds tighter than ||, this returns when a non-null address is blank or when
        // the address fails checkBluetoothAddress. A null address also fails, which covers null
        // equipment.
        if (equipment != null && equipment.eldMacAddress != null && equipment.eldMacAddress.isBlank() || !BluetoothAdapter.checkBluetoothAddress(equipment?.eldMacAddress)) {
            Timber.tag(logTag).d("Invalid device mac address : %s", equipment?.eldMacAddress)
            return
        }

        val connectionStatus =
            VtApplication.instance.appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
        // Avoids restarting services while a vbus connection exists or is being made.
        if (connectionStatus.isConnected || connectionStatus.isConnecting) {
            Timber.tag(logTag).d("App is already connected/connecting to the device. Ignore restart.")
            return
        }

        val hasRequiredPermissions = appContext.checkPermission(VtPermission.requiredPermissions)
        if (!hasRequiredPermissions) {
            Timber.tag(logTag).d("onReceive, Permissions are not granted. Not starting VBus Service.")
            return
        }
        when (intent?.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // The default of -111 is not STATE_ON, so a missing extra does nothing, and only
                // the turn-on state starts services.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -111)
                if (state == BluetoothAdapter.STATE_ON) {
                    val userSession = userSession
                    if (userSession != null) {
                        VtApplication.instance.appComponent.appUtils.startServices(userSession, true)
                    } else {
                        Timber.tag(logTag).d("UserSession is null. Ignoring service start")
                    }
                }
            }
            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                val userSession = userSession
                if (userSession != null) {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // The name comparison ignores case, so a device named "eld-01" matches the
                    // equipment name "ELD-01". A null device or device name is ignored.
                    if (device != null && device.name != null && equipment?.eldDeviceName.equals(device.name, ignoreCase = true)) {
                        VtApplication.instance.appComponent.appUtils.startServices(userSession, true)
                    } else {
                        Timber.tag(logTag).d("Device not matching. Ignore service start.")
                    }
                } else {
                    Timber.tag(logTag).d("UserSession is null. Ignoring service start")
                }
            }
            ACTION_BACKGROUND_DEVICE_FOUND -> {
                // A missing error extra defaults to 0 and is treated as success.
                val errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, 0)
                if (errorCode != 0) {
                    Timber.tag(logTag).d("Error running background scan. Error code: %d", errorCode)
                    return
                }
                // A missing results list is treated as empty.
                val results = intent.getParcelableArrayListExtra<ScanResult>(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT) ?: ArrayList()
                if (results.isEmpty()) {
                    Timber.tag(logTag).d("No device found during passive scan.")
                    return
                }

                val userSession = userSession

                // Services start at most once per broadcast, for the first matching result, and
                // the loop stops there even when the session is null.
                for (scanResult: ScanResult in results) {
                    // The advertised name is used first. A blank one falls back to the device's
                    // name, as does a missing one.
                    val deviceName = scanResult.getScanRecord()?.deviceName.let { if (it.isNullOrBlank()) scanResult.device.name else it }
                    Timber.tag(logTag).d("Found device with name. %s", deviceName)
                    if (equipment?.eldDeviceName.equals(deviceName, ignoreCase = true)) {
                        Timber.tag(logTag).d("Found device with matching name. %s", deviceName)
                        if (userSession != null) {
                            VtApplication.instance.appComponent.appUtils.startServices(userSession, true)
                        } else {
                            Timber.tag(logTag).d("UserSession is null. Ignoring service start")
                        }
                        break
                    }
                }
            }
        }
    }
}
