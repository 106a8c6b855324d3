/*
 * Connects to a classic Bluetooth device over RFCOMM and hands the connected socket to a data
 * reader that the subclass builds. startBluetoothConnection creates a socket for the serial port
 * profile UUID, blocks in connect, and on success passes the reader from createDataReader to
 * setAndStartDataReader. On an IOException it closes the socket and logs the error. It then asks
 * the base class to reset and retry, unless the manager is shut down or the device has no
 * Bluetooth adapter.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.widget.Toast

import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

abstract class AbstractBluetoothClassicVbusDeviceManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDao,
    eldMalfunctionDbHelper: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractBluetoothVbusDeviceManager(
    selectedVehicle,
    userSession,
    accountGeneral,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    // Serial Port Profile UUID
    private val MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /**
     * Null on devices without Bluetooth. In that case only the logging, the toast and whether a
     * failure is retried change.
     */
    private val btAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Called only with a socket whose connect succeeded; the returned reader then works on that
     * socket's streams.
     */
    protected abstract fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader

    override fun startBluetoothConnection(btDevice: BluetoothDevice) {
        Timber.tag(TAG).d("Starting Bluetooth connection..")

        // A missing adapter does not stop the attempt: it only shows a toast, and the connection
        // steps below still run.
        if (null != btAdapter) {
            Timber.tag(TAG).d("startBluetoothConnection  Starting bluetooth connection btAdapter.getState()= %d", btAdapter.state)
        } else {
            Toast.makeText(appContext, "Error: device does not support bluetooth", Toast.LENGTH_LONG).show()
        }

        // Only IOException is caught here; any other exception from the socket calls,
        // createDataReader or setAndStartDataReader leaves this method.
        try {
            val btSocket = btDevice.createRfcommSocketToServiceRecord(MY_UUID)
            try {
                // connect blocks until the link is up or fails with an IOException, so this method
                // should not run on the main thread.
                btSocket.connect()
            } catch (e: IOException) {
                // Closing here keeps a failed socket from staying open, and rethrowing passes the
                // original error to the outer catch, which decides on a retry.
                try {
                    btSocket.close()
                } catch (closeException: IOException) {
                    Timber.tag(TAG).e(closeException, "Could not close the Bluetooth socket.")
                }
                throw e
            }

            setAndStartDataReader(createDataReader(btSocket))

            if (null != btAdapter) {
                Timber.tag(TAG).d("startBluetoothConnection  Bluetooth connection success btAdapter.getState()= %d", btAdapter.state)
            }
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Bluetooth connection failed.")

            // There is no retry once the manager is shut down, so a connect that fails during
            // shutdown does not restart the cycle. With no adapter, a failure is only logged.
            if (!isShutdown && null != btAdapter) {
                val s = "startBluetoothConnection IOException: ${e.message} device=${selectedVehicle.vbusDevice.label} btAdapter.getState()=${btAdapter.state}"
                Timber.tag(TAG).d(s)
                resetConnection("Cannot connect to the Bluetooth device. Retrying", true)
            }
        }
    }
}
