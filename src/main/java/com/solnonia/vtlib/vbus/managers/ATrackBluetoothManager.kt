/*
 * Connects to an ATrack device over a Bluetooth classic RFCOMM socket and starts a stream data
 * reader on it. If the connect fails, the socket is closed and the failure is handed to
 * resetConnection. Shutdown and a missing adapter both skip that hand-off. The optional adapter is
 * used for logging and the missing-Bluetooth toast; it does not decide whether a connection is
 * tried.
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
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.datareaders.VbusStreamDataReader
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class ATrackBluetoothManager(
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
    applicationScope: CoroutineScope,
    private val classId: Int
) : AbstractBluetoothVbusDeviceManager(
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
     * Service UUID passed to createRfcommSocketToServiceRecord to choose the RFCOMM service on the
     * device.
     */
    val MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    /**
     * Null when the phone has no Bluetooth adapter. The connection attempt below still proceeds in
     * that case.
     */
    val btAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Every branch, including else, builds a classic reader over NetworkStreamAdapter(socket, 1),
     * so any classId gives the same kind of reader.
     */
    fun createDataReader(socket: BluetoothSocket): VbusStreamDataReader {
        return when (classId) {
            0 -> dataReaderFactory.createBluetoothClassicReader(
                NetworkStreamAdapter(socket, 1)
            )

            1 -> dataReaderFactory.createBluetoothClassicReader(
                NetworkStreamAdapter(socket, 1)
            )

            2 -> dataReaderFactory.createBluetoothClassicReader(
                NetworkStreamAdapter(socket, 1)
            )

            else -> dataReaderFactory.createBluetoothClassicReader(
                NetworkStreamAdapter(socket, 1)
            )
        }
    }

    override fun startBluetoothConnection(device: BluetoothDevice) {
        Timber.tag(TAG).d("Starting Bluetooth connection..")

        if (btAdapter != null) {
            Timber.tag(TAG).d(
                "startBluetoothConnection  Starting bluetooth connection " +
                        "btAdapter.getState()= %d", btAdapter.state
            )
        } else {
            // The toast does not stop the method; socket creation and connect are still tried
            // next.
            Toast.makeText(appContext, "Error: device does not support bluetooth", Toast.LENGTH_LONG)
                .show()
        }
        try {
            val socket = device.createRfcommSocketToServiceRecord(MY_UUID)
            try {
                // connect blocks until the link is up or fails with an IOException.
                socket.connect()
            } catch (connectEx: IOException) {
                try {
                    // The failed socket is closed before rethrowing, so it is released before the
                    // retry path runs.
                    socket.close()
                } catch (closeEx: IOException) {
                    Timber.tag(TAG).e(closeEx, "Could not close the Bluetooth socket.")
                }
                throw connectEx
            }

            // The reader is built only after connect succeeds, so it always gets a connected
            // socket.
            setAndStartDataReader(createDataReader(socket))

            if (btAdapter != null) {
                Timber.tag(TAG).d(
                    "startBluetoothConnection  Bluetooth connection success " +
                            "btAdapter.getState()= %d", btAdapter.state
                )
            }
        } catch (ioEx: IOException) {
            Timber.tag(TAG).e(ioEx, "Bluetooth connection failed.")

            // When shutting down or without an adapter, the failure is only logged and no retry is
            // requested.
            if (isShutdown || btAdapter == null) return
            val logMsg = "startBluetoothConnection IOException: ${ioEx.message} " +
                    "device=${selectedVehicle.vbusDevice.label} btAdapter.getState()=${btAdapter.state}"
            Timber.tag(TAG).d(logMsg)
            // Hands the failure to resetConnection with a retry message and true.
            resetConnection("Cannot connect to the Bluetooth device. Retrying", true)
        }
    }
}
