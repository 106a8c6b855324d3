package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Parameters are passed to the superclass in the order they are declared. Reading works as in the
 * other BLE managers, which also build the reader from the device.
 */
class Genx6BleManager
/**
 * Create a new GenX6 Bluetooth Manager
 *
 * @param selectedVehicle The selected vehicle
 * @param userSession The current user session
 * @param accountGeneral The reference point to the account manager [AccountGeneral]
 * @param workerHandler The [Handler] instance that runs on the background thread
 * @param connectionStatusDbHelper The [DeviceManagerConnectionStatusDbHelper] instance
 * @param eldMalfunctionDbHelper The [EldMalfunctionDbHelper] instance
 * @param devicePrefs The [VtDevicePreferences] instance
 * @param dataReaderFactory The [VbusDataReaderFactory] instance
 * @param eventFactory The [EventFactory] instance
 * @param vbusEvents The [VbusEvents] instance
 * @param applicationScope The application coroutine scope
 */(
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
) : AbstractBleVbusDeviceManager(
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
    // Each call creates a new BLE reader from the device. No stream adapter is used, because the
    // factory takes the device itself.
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        return dataReaderFactory.createBleDataReader(btDevice)
    }

}
