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
 * This constructor takes its parameters in a different order from the superclass and passes them
 * on reordered. Positional callers must follow this list, not the superclass order.
 */
class CypressBleManager
/**
 * Create a new Cypress Bluetooth Manager
 *
 * @param applicationScope The application coroutine scope
 * @param connectionStatusDbHelper The [DeviceManagerConnectionStatusDbHelper] instance
 * @param dataReaderFactory The [VbusDataReaderFactory] instance
 * @param devicePrefs The [VtDevicePreferences] instance
 * @param eldMalfunctionDbHelper The [EldMalfunctionDbHelper] instance
 * @param eventFactory The [EventFactory] instance
 * @param selectedVehicle The selected vehicle
 * @param userSession The current user session
 * @param accountGeneral The reference point to the account manager [AccountGeneral]
 * @param vbusEvents The [VbusEvents] instance
 * @param workerHandler The [Handler] instance that runs on the background thread
 */(
        applicationScope: CoroutineScope,
        connectionStatusDbHelper: DeviceManagerConnectionStatusDao,
        dataReaderFactory: VbusDataReaderFactory,
        devicePrefs: VtDevicePreferences,
        eldMalfunctionDbHelper: EldMalfunctionDao,
        eventFactory: EventFactory,
        selectedVehicle: VbusVehicle,
        userSession: UserSession,
        accountGeneral: AccountGeneral,
        vbusEvents: VbusEvents,
        workerHandler: Handler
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
    // Each call builds a new reader straight from the device. No socket or stream adapter is
    // involved, unlike the classic Bluetooth and serial managers.
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        return dataReaderFactory.createBleDataReader(btDevice)
    }
}
