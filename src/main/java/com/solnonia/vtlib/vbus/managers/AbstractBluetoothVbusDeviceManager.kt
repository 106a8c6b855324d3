/*
 * Connects a vehicle's device over Bluetooth on top of the shared vbus manager lifecycle. On
 * construction it listens for adapter state changes and disconnects when the adapter turns off.
 * connect() runs the parent's connect first, then checks the adapter, resolves and validates the
 * MAC address, and lets subclasses veto by device name. It then hands the BluetoothDevice to the
 * subclass's abstract startBluetoothConnection. The BLE auto-connect receiver is unregistered
 * while a connection is being started and registered again after resetConnection and dispose.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import androidx.core.content.ContextCompat

import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.BluetoothNotEnabledActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.BleAutoConnectReceiver
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * Base class for device managers that connect to their device over Bluetooth
 */
abstract class AbstractBluetoothVbusDeviceManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    accountGeneral,
    workerHandler,
    connectionStatusDao,
    eldMalfunctionDao,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {


    /**
     * Lives as long as the manager: it is registered in init and removed in dispose.
     */
    val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // A broadcast without the extra defaults to STATE_OFF, so it also triggers a
            // disconnect.
            val state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_OFF
            )
            Timber.d("BtStateReceiver onReceive, state: %s", state)

            // Only the off state acts; turning on, turning off and on are just logged.
            when (state) {
                BluetoothAdapter.STATE_OFF -> {
                    disconnect()
                }
            }
        }
    }

    init {
        // The broadcast permission argument means only senders holding the app's broadcast
        // permission reach this receiver.
        ContextCompat.registerReceiver(
            appContext,
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
            appContext.getString(R.string.app_broadcast_permission),
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    final override fun connect() {
        Timber.tag(TAG).d("connect")
        super.connect()

        // Uppercased because checkBluetoothAddress rejects lowercase hex letters, e.g.
        // "aa:bb:cc:dd:ee:ff" fails while "AA:BB:CC:DD:EE:FF" passes.
        val vehicleMacAddress = selectedVehicle.eldMacAddress.uppercase()

        Timber.tag(TAG).d("Starting Bluetooth service..")
        val btManager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val btAdapter = btManager.adapter
        Timber.tag(TAG).d("connectToBluetooth starting btAdapter.getState()=%s", btAdapter?.state)
        // A missing adapter and a disabled one are treated alike: the connection is marked
        // unrecoverable and a dialog is launched, with NEW_TASK needed to start an activity from a
        // non-activity context.
        if (btAdapter == null || !btAdapter.isEnabled) {
            onUnrecoverableConnectionError("Bluetooth not enabled")
            val dialogIntent = Intent(appContext, BluetoothNotEnabledActivityDialog::class.java)
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(dialogIntent)
        } else {
            val macAddress = if (vehicleMacAddress.isBlank()
                && (selectedVehicle.vbusDevice == VbusDevice.PRIRATIA || selectedVehicle.vbusDevice == VbusDevice.EVVIVAN)
            ) {
                // Without a stored address these two devices fall back to a fixed placeholder address
                "00:00:00:00:00:00"
            } else {
                vehicleMacAddress
            }

            // Only device types other than PRIRATIA and EVVIVAN can reach this point with a blank
            // address.
            if (macAddress.isBlank()) {
                Timber.tag(TAG).d("connectToBluetooth : Blank MacAddress.")
                onUnrecoverableConnectionError(
                    "Invalid mac address. Please connect manually to fix the error."
                )

                // Returns before discovery is cancelled and before the auto-connect receiver is
                // touched.
                return
            }
            // Requires six colon-separated uppercase hex pairs; anything else, such as
            // "AABBCCDDEEFF", goes to the else branch.
            if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                val btDevice = btAdapter.getRemoteDevice(macAddress)

                Timber.tag(TAG).d("BTDevice name is : %s, MacAddress is %s", btDevice.name, btDevice.address)
                Timber.tag(TAG).d("BTDevice stored name is : %s", selectedVehicle.eldDeviceName)

                // With the default validateDeviceName returning null this block never errors. A
                // subclass override must return non-blank text for both the live and the stored
                // name, and the stored name's result becomes the error message.
                var deviceName = validateDeviceName(btDevice.name)

                if (deviceName != null && deviceName.isNotBlank()) {
                    deviceName = validateDeviceName(selectedVehicle.eldDeviceName)
                    if (deviceName != null && deviceName.isNotBlank()) {
                        onUnrecoverableConnectionError(deviceName)
                        return
                    }
                }

                Timber.tag(TAG).d("connectToBluetooth Stopping Bluetooth discovery.")
                // Discovery is stopped first because an active scan slows down connection
                // attempts.
                btAdapter.cancelDiscovery()
                Timber.tag(TAG).d("connectToBluetooth startBluetoothConnection btAdapter.getState()=%s", btAdapter.state)
                // Goes through the two-argument overload, so the auto-connect receiver is
                // unregistered before the subclass connects.
                startBluetoothConnection(btDevice, selectedVehicle.eldDeviceName)
                Timber.tag(TAG).d(
                    "connectToBluetooth Bluetooth Service Started btAdapter.getState()=%s",
                    btAdapter.state
                )
            } else {
                Timber.tag(TAG).d("connectToBluetooth : Invalid MacAddress : %s", macAddress)
                onUnrecoverableConnectionError(
                    "No Bluetooth device has been selected or an invalid MAC address has been entered. Please connect manually to fix the error."
                )
            }
        }
    }

    /**
     * Checks the default adapter rather than the BluetoothManager one used in connect. It shows
     * the same dialog when Bluetooth is off or absent.
     */
    final override fun connectionPreConditionPassed(): Boolean {
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {
            val dialogIntent = Intent(appContext, BluetoothNotEnabledActivityDialog::class.java)
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(dialogIntent)
            return false
        }

        return true
    }

    override fun dispose() {
        Timber.tag(TAG).d("dispose")
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so a repeated dispose does not crash.
            appContext.unregisterReceiver(bluetoothStateReceiver)
        } catch (_: IllegalArgumentException) {
            // no op
        }
        super.dispose()
        // Runs after the parent dispose, so automatic BLE reconnection is available again once
        // this manager is gone.
        BleAutoConnectReceiver.registerReceiver()
    }

    /**
     * Writes to the vehicle selected in application state, not to this manager's selectedVehicle.
     * It saves only when both address and name are present, so a device reporting no name is not
     * stored.
     */
    fun onMatchingBtDeviceFound(btDevice: BluetoothDevice) {
        Timber.tag(TAG).d("AbstractBluetoothVbusDeviceManager : onMatchingBtDeviceFound name : %s, address : %s",
            btDevice.name, btDevice.address)

        // save this device on the selected vehicle
        VtApplication.instance.appComponent.applicationState.selectedVehicle?.let { vehicle ->
            if (btDevice.address != null && btDevice.name != null) {
                vehicle.eldMacAddress = btDevice.address
                vehicle.eldDeviceName = btDevice.name
                VtApplication.instance.appComponent.equipmentUtil.updateEquipment(vehicle)
            }
        }
    }

    final override fun resetConnection(message: String, showError: Boolean) {
        Timber.tag(TAG).d("AbstractBluetoothVbusDeviceManager : resetConnection")
        super.resetConnection(message, showError)
        // Mirrors dispose: after a reset the auto-connect receiver is registered again.
        BleAutoConnectReceiver.registerReceiver()
    }

    /**
     * Hook for subclasses; returning non-blank text for both names blocks the connection in
     * connect.
     */
    open fun validateDeviceName(name: String?): String? {
        return null
    }

    /**
     * This default ignores deviceName; subclasses may override it to use the stored name.
     */
    open fun startBluetoothConnection(btDevice: BluetoothDevice, @Suppress("UNUSED_PARAMETER") deviceName: String?) {
        BleAutoConnectReceiver.unregisterReceiver()
        startBluetoothConnection(btDevice)
    }

    abstract fun startBluetoothConnection(btDevice: BluetoothDevice)
}
