/*
 * Connects to a chosen Bluetooth LE vehicle device by scanning for its address and, once it is
 * seen, handing it to a PriratiaLibDataReader, while the wqlib singletons Wqa and WherequbeService
 * stay initialized for the manager's lifetime. Both startBluetoothConnection overloads store the
 * target device and call startScanLeDevice, which posts a 90-second timeout and starts a scan with
 * leScanCallback. Scan results are handled on workerHandler, and the first result whose address
 * matches stops the scan and starts the reader. If the timeout fires first, the scan stops and the
 * connection is reset. dispose stops any scan, closes the library's GATT client and destroys the
 * service.
 */
package com.solnonia.vtlib.vbus.managers

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Log
import android.widget.Toast

import com.priratia.wqlib.WherequbeService
import com.priratia.wqlib.Wqa
import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.BleAutoConnectReceiver
import com.solnonia.vtlib.vbus.datareaders.PriratiaLibDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * Bluetooth calls in this class are made without runtime permission checks, so the caller must
 * already hold the scan and connect permissions before starting a connection.
 */
@SuppressLint("MissingPermission")
class PriratiaBleSmartManager(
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
) :
    AbstractBluetoothVbusDeviceManager(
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
     * Runs at construction, before any connection starts. It marks the Wqa singleton initialized
     * and initializes WherequbeService with appContext; dispose later destroys that service.
     */
    init {
        Wqa.getInstance().mIsInitialized = true
        com.priratia.wqlib.WherequbeService.getInstance().initialize(appContext)
    }

    /**
     * super.dispose runs first. Each teardown step has its own try, so a failure in one does not
     * skip the rest. A failed scan stop is ignored silently, while failures to close or destroy
     * are logged.
     */
    override fun dispose() {
        super.dispose()
        try {
            stopScanLeDevice()
        } catch (exc: Exception){

        }
        try {
            val wqLibInstance = WherequbeService.getInstance()
            Log.d("Priratia", "WherequbeService: closed.")
            val mBluetoothLeService = wqLibInstance.mService
            // The stored device address is cleared and the GATT client closed and nulled only when
            // the library holds a client. mService itself is not null-checked, so a missing
            // service ends up in the catch.
            if(mBluetoothLeService.mGattClient != null) {
                Log.d(
                    "Priratia",
                    "WQSS: mBluetoothGatt closed"
                );
                mBluetoothLeService.mBluetoothDeviceAddress = null;
                mBluetoothLeService.mGattClient.close();
                mBluetoothLeService.mGattClient = null;
            }
        } catch (e: Exception){
            Timber.tag("PriratiaBleSmartManager").e(e,"dispose - Failed to close")
        }
        try{
            com.priratia.wqlib.WherequbeService.getInstance().destroy(appContext)
        } catch (e: Exception){
            Timber.tag("PriratiaBleSmartManager").e(e,"dispose - Failed to destroy")
        }
    }

    /**
     * Set once a scan result matches the target. It keeps queued results from starting a second
     * reader and tells scanTimeout whether a reset is needed.
     */
    private var deviceFound = false
    private var btDeviceNameToConnect: String? = null
    /**
     * The target device: scan results are matched against its address, and startDataReader hands
     * it to the reader.
     */
    private var btDeviceToConnect: BluetoothDevice? = null

    // Stops the LE scan when no matching device was found in time
    private val scanTimeout = Runnable {
        stopScanLeDevice()
        // If a result matched just before the timeout, deviceFound is true and no reset follows.
        if (!deviceFound) {
            resetConnection("Priratia device not found", true)
        }
    }

    /**
     * Clears deviceFound so that a match from an earlier attempt cannot block this one. The
     * adapter state is logged only in debug mode.
     */
    override fun startBluetoothConnection(btDeviceToConnect: BluetoothDevice) {

        if (devicePrefs.isDebugMode) {
            val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val btAdapter = manager.adapter
            Timber.tag("PriratiaBleSmartManag").i("startBluetoothConnection starting btAdapter.getState()=%s", btAdapter.state)
        }
        deviceFound = false
        this.btDeviceToConnect = btDeviceToConnect

        startScanLeDevice()
    }

    /**
     * Without LE support a Toast is shown and nothing is scheduled, so no timeout or reset
     * follows; the same holds when the adapter is null or off. Otherwise the timeout is posted
     * before the scan starts, so a scan that never reports still ends after 90000 ms. The timeout
     * is posted even when bluetoothLeScanner is null.
     */
    private fun startScanLeDevice() {
        deviceFound = false
        val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val btAdapter = manager.adapter
        if (!appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(
                appContext,
                appContext.getString(R.string.error_bluetooth_not_supported) + " LE",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (null != btAdapter && btAdapter.isEnabled) {
            workerHandler.postDelayed(scanTimeout, 90000L)
            val bluetoothLeScanner = btAdapter.bluetoothLeScanner
            bluetoothLeScanner?.startScan(leScanCallback)
        }
    }

    /**
     * The match is posted to workerHandler, so deviceFound and the scan stop are handled on that
     * thread. A result is dropped if its device address differs from btDeviceToConnect or if it
     * arrives after a match.
     */
    private val leScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            result ?: return

            workerHandler.post {
                val device = result.device
                if (deviceFound || device.address != btDeviceToConnect?.address) return@post
                deviceFound = true
                stopScanLeDevice()
                startDataReader(dataReaderFactory)
            }
        }
    }

    /** The scanned device is the one asked for: the reader that talks to it through the Whereqube library starts. */
    private fun startDataReader(factory: VbusDataReaderFactory) {
        // With no target stored, no reader starts.
        val device = btDeviceToConnect ?: return
        // The reader gets the target device, this manager as its handler, the factory's cached and
        // live subjects, and managerName.
        setAndStartDataReader(
            PriratiaLibDataReader(
                device, appContext, workerHandler, vbusEvents, userSession, devicePrefs, selectedVehicle, this,
                factory.cachedDataPublishSubject, factory.publishSubject, managerName
            )
        )
    }

    /**
     * Removing scanTimeout first keeps a pending timeout from firing after a match or after
     * dispose. Errors are logged rather than thrown, so the timeout and dispose carry on.
     */
    private fun stopScanLeDevice() {
        try {
            workerHandler.removeCallbacks(scanTimeout)
            val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val btAdapter = manager.adapter
            if (null != btAdapter) {
                val bluetoothLeScanner = btAdapter.bluetoothLeScanner
                bluetoothLeScanner?.stopScan(leScanCallback)
            }
        } catch (e: Exception){
            Timber.tag("PriratiaBleSmartManager").e(e,"Error in stopScanLeDevice.")
        }
    }

    /**
     * Returns null when the name is valid and an error message otherwise. A name passes only when
     * it is non-blank and starts with WQ- in any case: wq-1234 passes, while null, a blank name
     * and AB-1234 fail.
     */
    override fun validateDeviceName(device: String?): String? =
        if (null == device || device.isBlank() || !device!!.startsWith("WQ-", ignoreCase = true)) {
            "No Bluetooth device has been selected or an invalid MAC address has been entered."
        } else {
            null
        }

    /**
     * Follows the same flow as the one-argument overload, but first unregisters
     * BleAutoConnectReceiver and also stores the device name.
     */
    override fun startBluetoothConnection(btDeviceToConnect: BluetoothDevice, btDeviceNameToConnect: String?) {
        deviceFound = false;
        BleAutoConnectReceiver.unregisterReceiver()

        if (devicePrefs.isDebugMode) {
            val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val btAdapter = manager.adapter
            Timber.tag("PriratiaBleSmartManag").i("startBluetoothConnection starting btAdapter.getState()=%s", btAdapter.state)
        }

        Timber.tag("PriratiaBleSmartManag").d(
            "Going to connect to device %s with name %s",
            btDeviceToConnect.address,
            btDeviceNameToConnect
        )

        this.btDeviceToConnect = btDeviceToConnect
        this.btDeviceNameToConnect = btDeviceNameToConnect

        startScanLeDevice()
    }
}
