package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothSocket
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothStreamAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * The base class hands this manager a classic Bluetooth socket rather than a device. Constructor
 * parameters are passed to the superclass in the order they are declared.
 */
class ELM32XBluetoothManager
/**
 * Create a new ELM32X Bluetooth Manager
 *
 * @param selectedVehicle The selected vehicle
 * @param userSession The current user session
 * @param accountGeneral The reference point to the account manager [AccountGeneral]
 * @param workerHandler The [Handler] instance that runs on the background thread
 * @param connectionStatusDbHelper The [DeviceManagerConnectionStatusDbHelper] instance
 * @param eldMalfunctionDbHelper The [EldMalfunctionDbHelper] instance
 * @param devicePrefs The [VtDevicePreferences] instance
 * @param eventFactory The [EventFactory] instance
 * @param dataReaderFactory The [VbusDataReaderFactory] instance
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
) : AbstractBluetoothClassicVbusDeviceManager(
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
    // The socket is wrapped in a stream adapter before the factory builds the reader, as the
    // serial manager does with its descriptor. The BLE managers pass the device to the factory
    // directly.
    override fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader {
        return dataReaderFactory.createBluetoothClassicReader(BluetoothStreamAdapter(btSocket))
    }
}
