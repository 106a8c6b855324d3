/*
 * Connects to ATrack and Axis devices through a TIO manager. It reuses a peripheral the manager
 * already knows, or scans for it and waits for onPeripheralFound. Both paths end in
 * createDataReader, which looks the device address up in the peripheral list and wraps the result
 * in an AtrackTIODataReader. tioManager is never assigned in this class, so it must be set before
 * connecting or disposing.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler
import com.garmelix.terminalio.TIOManager
import com.garmelix.terminalio.TIOPeripheralImpl
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.AtrackTIODataReader
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import java.io.InvalidObjectException
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class ATrackTIOManager(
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
) : AbstractBleVbusDeviceManager(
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
     * Set by startBluetoothConnection. onPeripheralFound compares scan results against its
     * address.
     */
    lateinit var targetBtDevice: BluetoothDevice
    lateinit var tioManager: TIOManager

    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        // Throws if the address is not in the peripheral list. Both callers reach this only after
        // the peripheral is known or has just been found.
        val tioPeripheral = tioManager.mPeripherals.find(btDevice.address)!!

        // The device type comes from the factory's vehicle, not from btDevice. Nine ATrack and
        // Axis variants map to the TIO reader.
        return when(dataReaderFactory.vbusVehicle.vbusDevice) {
            VbusDevice.ATRACKAK11,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAX11,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.AXISAXONE_OBDII -> AtrackTIODataReader(
                dataReaderFactory.appContext,
                dataReaderFactory.devicePreferences,
                dataReaderFactory.userSession,
                dataReaderFactory.workerHandler,
                dataReaderFactory.vbusVehicle,
                dataReaderFactory.managerName,
                tioPeripheral,
                dataReaderFactory.vbusEvents,
                dataReaderFactory.cachedDataPublishSubject,
                dataReaderFactory.publishSubject,
                dataReaderFactory.errorHandler,
                dataReaderFactory.vbusVehicle.vbusDevice
            )
            else -> {
                val logMsg = "Incorrect Data Reader Creator Called"
                Timber.tag(dataReaderFactory.TAG).e(logMsg)
                // Any other device type is logged, then rejected with an IllegalArgumentException
                // naming the type.
                throw IllegalArgumentException("Invalid TIO Data Reader: ${dataReaderFactory.vbusVehicle.vbusDevice.name}")
            }

        }
    }


    override fun dispose() {
        try {
            // stopScan throws InvalidObjectException when no scan is running. That case is logged,
            // and done() still runs in finally before the base dispose.
            tioManager.stopScan()
        } catch (e: InvalidObjectException) {
            Timber.tag(TAG).e(e, "Error stopping the scan, there was no scan running")
        } finally {
            tioManager.done()
        }

        super.dispose()
    }

    /**
     * Scan callback: other peripherals are ignored. The scan stops before the reader is created,
     * so a match leads to at most one reader.
     */
    fun onPeripheralFound(peripheral: TIOPeripheralImpl) {
        if (peripheral.mDevice.address == targetBtDevice.address) {
            tioManager.stopScan()
            setAndStartDataReader(createDataReader(targetBtDevice))
        }
    }

    override fun startBluetoothConnection(device: BluetoothDevice) {
        // Stored before any scan starts, so onPeripheralFound can match against it.
        targetBtDevice = device

        if (tioManager.mPeripherals.find(device.address) == null) {
            // Not known yet: scan and connect once the peripheral is found
            tioManager.startScan(this)
        } else {
            // For a known peripheral, the list is saved and the reader starts at once, without
            // scanning.
            tioManager.savePeripherals()
            setAndStartDataReader(createDataReader(device))
        }
    }
}
