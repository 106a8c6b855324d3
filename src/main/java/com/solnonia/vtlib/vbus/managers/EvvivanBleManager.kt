/*
 * Connects a vehicle bus manager to the HOSBLEService Bluetooth LE library and turns its callbacks
 * into connection state and data-reader startup. The manager registers callbacks, logs the driver
 * in and asks the service to connect. HosCallbacks then drives the shared obdConnected flag, the
 * bluetoothDevice field and evvivanBleDataReader. A reader is created when obdConnected goes from
 * false to true, either on onDeviceConnected or on data that arrives first. Failures and
 * disconnects go back through the base class's resetConnection, and dispose clears the remembered
 * device and cleans up the service.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler
import com.evvivan.btaddon.BTDevice
import com.evvivan.eld.lib.HOSBLEService
import com.evvivan.eld.lib.HOSData
import com.evvivan.eld.lib.HOSListener
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.BleAutoConnectReceiver
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.EvvivanBleDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.util.Locale

class EvvivanBleManager(
    vehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    handler: Handler,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    malfunctionDao: EldMalfunctionDao,
    appPrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    coroutineScope: CoroutineScope
) : AbstractBluetoothVbusDeviceManager(
    vehicle,
    userSession,
    accountGeneral,
    handler,
    connectionStatusDao,
    malfunctionDao,
    appPrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    coroutineScope
) {
    /**
     * Replaced with a new reader on each connection and not cleared on disconnect;
     * onHosDataReceived only forwards to it while obdConnected is true.
     */
    var evvivanBleDataReader: EvvivanBleDataReader? = null
    /**
     * Device of the last connect attempt; both startBluetoothConnection overloads compare against
     * it to skip a repeated connect, and it is cleared on disconnect and in dispose.
     */
    var bluetoothDevice: BluetoothDevice? = null
    /**
     * Set true by the first connect or data event and false on failure, disconnect, or scan start
     * or finish; it keeps a second reader from being created for one connection.
     */
    var obdConnected: Boolean = false


    /**
     * Each setup call installs a new instance; it holds the manager and changes the manager's
     * fields directly.
     */
    internal class HosCallbacks(private val manager: EvvivanBleManager) : HOSListener {

        override fun onScanError(paramInt: Int) {
        }

        override fun onDeviceFound(device: BTDevice) {
        }

        override fun onDeviceConnected(device: BTDevice?) {
            Timber.tag(TAG).d("onDeviceConnected")
            // Only the first connected event starts a reader; repeats while still connected are
            // only logged.
            if (!manager.obdConnected) {
                manager.onMatchingBtDeviceFound(device!!.bluetoothDevice)
                manager.obdConnected = true
                manager.evvivanBleDataReader = manager.dataReaderFactory.createEvvivanBleDataReader()
                manager.setAndStartDataReader(manager.evvivanBleDataReader!!)
                // The auto-connect receiver is no longer needed once connected, matching the step
                // taken before connect.
                BleAutoConnectReceiver.unregisterReceiver()
            } else {
                Timber.tag(TAG).d("onDeviceConnected. Device already marked connected.")
            }
        }

        override fun onDeviceConnectionFailed(code: Int) {
            Timber.tag(TAG).d("onDeviceConnectionFailed. Received error code : %d", code)
            manager.obdConnected = false
            // Codes -12, -11 and -8 end the attempt with a message for the user; any other code,
            // for example -3, resets the connection with reconnect set to true.
            when (code) {
                -12 -> {
                    manager.onUnrecoverableConnectionError("No vehicle found. Please turn on the engine to connect to the vehicle.")
                }
                -11 -> {
                    manager.onUnrecoverableConnectionError("Please turn on the engine to connect to the vehicle.")
                }
                -8 -> {
                    manager.onUnrecoverableConnectionError("Please turn on the engine to connect to the vehicle.")
                }
                else -> {
                    manager.resetConnection(String.format("Connection failed from %s. Reconnecting...", manager.managerName), true)
                }
            }
        }

        override fun onDeviceDisconnected(device: BTDevice, reconnect: Boolean) {
            Timber.tag(TAG).d("onDeviceDisconnected")
            manager.obdConnected = false
            manager.bluetoothDevice = null
            manager.resetConnection(String.format("Disconnected from %s. Reconnecting...", manager.managerName), true)
        }

        override fun onHosDataReceived(hosData: HOSData) {
            // The condition passes when a reader exists or when not yet connected. The else branch
            // is reached only when connected with no reader. For example, obdConnected false with
            // no reader takes the late-start path, and obdConnected true with a reader forwards
            // the packet.
            if (manager.evvivanBleDataReader != null || !manager.obdConnected) {
                if (manager.obdConnected) {
                    manager.evvivanBleDataReader!!.handleData(hosData)
                } else {
                    // This repeats the connected setup except onMatchingBtDeviceFound, then hands
                    // this packet to the new reader so it is not dropped.
                    Timber.tag(TAG).e("Data received before connection was complete.")
                    manager.obdConnected = true
                    manager.evvivanBleDataReader = manager.dataReaderFactory.createEvvivanBleDataReader()
                    manager.setAndStartDataReader(manager.evvivanBleDataReader!!)
                    BleAutoConnectReceiver.unregisterReceiver()
                    manager.evvivanBleDataReader!!.handleData(hosData)
                }
            } else {
                Timber.tag(TAG).e("Data reader is not initialised")
            }
        }

        override fun onScanFinished(nearbyDevices: HashSet<BTDevice>?) {
            Timber.tag(TAG).d("onScanFinished")
            // A scan counts as not connected, so the next connected event starts a fresh reader.
            manager.obdConnected = false
        }

        override fun onScanStarted() {
            Timber.tag(TAG).d("onScanStarted")
            manager.obdConnected = false
        }
    }

    /**
     * This only registers callbacks and logs the driver in; connecting happens in
     * startBluetoothConnection. Usernames containing "unidentifieddriver" are logged in with a
     * null driver name.
     */
    override fun onVbusManagerStarted() {
        Timber.tag(TAG).e("onVbusManagerStarted called.")
        HOSBLEService.getInstance(appContext).setup(HosCallbacks(this), false)
        HOSBLEService.getInstance(appContext).updatePref(false, false, false, false)
        val userAccount = accountGeneral.accountManager.getUserData(userSession.androidAccount, "ACCOUNT_NAME")
        if (userSession.username.contains("unidentifieddriver")) {
            HOSBLEService.getInstance(appContext).onDriverLoggedIn(userAccount, null)
        } else {
            HOSBLEService.getInstance(appContext).onDriverLoggedIn(
                userAccount,
                userSession.username)
        }
    }

    /**
     * Returns null when valid and an error message otherwise, so callers test for null. Only
     * non-blank names starting with "DL-" in any case pass: "dl-1234" gives null, and "OBD-1"
     * gives the message.
     */
    override fun validateDeviceName(deviceName: String?): String? {
        if (deviceName.isNullOrBlank()) {
            return "No Bluetooth device has been selected or an invalid MAC address has been entered."
        }

        if (deviceName.startsWith(prefix = "DL-", ignoreCase = true)) {
            return null
        }
        return "No Bluetooth device has been selected or an invalid MAC address has been entered."
    }

    override fun startBluetoothConnection(bluetoothDevice: BluetoothDevice) {
        Timber.tag(TAG).e("startBluetoothConnection called without Name.")
        // The name comparison is case-sensitive, and two null names also count as a match. On a
        // match, status 0 or 1 returns early so the library is not asked to connect twice.
        if (this.bluetoothDevice?.name.equals(bluetoothDevice.name, false)) {
            val connectionStatus = HOSBLEService.getInstance(appContext).getBluetoothConnectionStatus(appContext)
            // The HOS library reports 0 and 1 while it is connecting or connected
            if (connectionStatus == 0 || connectionStatus == 1) {
                Timber.tag(TAG).d("HOS lib is connecting or connected with the vehicle.")
                return
            }
        } else {
            this.bluetoothDevice = bluetoothDevice
        }
        // With a blank name the connection is reset and connect is never called.
        if (bluetoothDevice.getName().isNullOrBlank()) {
            Timber.tag(TAG).e("Bluetooth device name is blank. : %s", bluetoothDevice.getName())
            resetConnection(String.format("Device Name is null aborting connection", managerName), true)
            return
        }
        HOSBLEService.getInstance(appContext).setup(HosCallbacks(this), false)
        HOSBLEService.getInstance(appContext).updatePref(false, false, false, false)
        val userAccount = accountGeneral.accountManager.getUserData(userSession.androidAccount, "ACCOUNT_NAME")
        if (userSession.username.contains("unidentifieddriver")) {
            HOSBLEService.getInstance(appContext).onDriverLoggedIn(userAccount, null)
        } else {
            HOSBLEService.getInstance(appContext).onDriverLoggedIn(
                userAccount,
                userSession.username
            )
        }
        BleAutoConnectReceiver.unregisterReceiver()
        // Upper-casing with Locale.US keeps the name independent of the phone's locale.
        HOSBLEService.getInstance(appContext).connect(bluetoothDevice, bluetoothDevice.name?.uppercase(Locale.US))
    }

    override fun startBluetoothConnection(
        bluetoothDevice: BluetoothDevice,
        deviceName: String?
    ) {
        Timber.tag(TAG).e("startBluetoothConnection called with Name. %s", deviceName)
        // Prefers the device's own name unchanged, then the supplied name upper-cased, else null.
        // Example: device name "ELD" and deviceName "dl-55" give "DL-55".
        val newDeviceName = when {
            validateDeviceName(bluetoothDevice.name) == null -> {
                bluetoothDevice.name
            }
            deviceName != null && validateDeviceName(deviceName) == null -> {
                deviceName.uppercase(Locale.US)
            }
            else -> {
                null
            }
        }
        // Counts as the same device when the names match ignoring case, or when a valid name was
        // resolved and the MAC addresses are equal.
        if (this.bluetoothDevice?.name.equals(newDeviceName, true) ||
            (newDeviceName != null && this.bluetoothDevice?.address == bluetoothDevice.address)) {
            val connectionStatus = HOSBLEService.getInstance(appContext).getBluetoothConnectionStatus(appContext)
            // The HOS library reports 0 and 1 while it is connecting or connected
            if (connectionStatus == 0 || connectionStatus == 1) {
                Timber.tag(TAG).d("HOS lib is connecting or connected with the vehicle.")
                return
            }
        } else {
            this.bluetoothDevice = bluetoothDevice
        }
        // Null means neither name passed validateDeviceName, so the connection is reset instead of
        // connecting.
        newDeviceName ?: run {
            Timber.tag(TAG).e("Bluetooth device name is blank.")
            resetConnection(String.format("Device Name is null aborting connection", managerName), true)
            return
        }
        HOSBLEService.getInstance(appContext).setup(HosCallbacks(this), false)
        HOSBLEService.getInstance(appContext).updatePref(false, false, false, false)
        val userAccount = accountGeneral.accountManager.getUserData(userSession.androidAccount, "ACCOUNT_NAME")
        if (userSession.username.contains("unidentifieddriver")) {
            HOSBLEService.getInstance(appContext).onDriverLoggedIn(userAccount, null)
        } else {
            HOSBLEService.getInstance(appContext).onDriverLoggedIn(
                userAccount,
                userSession.username
            )
        }
        BleAutoConnectReceiver.unregisterReceiver()
        HOSBLEService.getInstance(appContext).connect(bluetoothDevice, newDeviceName)
    }

    override fun dispose() {
        Timber.tag(TAG).e("dispose called.")
        // Clearing the device keeps a later start from being taken for a repeat of this one; the
        // service is cleaned up before the base class disposes.
        bluetoothDevice = null
        HOSBLEService.getInstance(appContext).cleanup()
        super.dispose()
    }
}
