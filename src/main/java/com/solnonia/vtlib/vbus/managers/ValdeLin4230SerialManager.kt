package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.os.ParcelFileDescriptor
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * A serial vbus manager that manages the connection and reads
 * data from a valdelin 4230 serial device.
 */
class ValdeLin4230SerialManager
/**
 * Create a new valdelin 4230 serial manager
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
) : AbstractSerialVbusManager(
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
    // The parameter is nullable only to match the overridden signature. This override does not
    // accept null.
    override fun createDataReader(descriptor: ParcelFileDescriptor?): IVbusDataReader {
        // The !! throws NullPointerException when no descriptor is given, so null never reaches
        // the adapter or the factory. The descriptor is wrapped in a stream adapter before the
        // factory builds the serial reader from it.
        return dataReaderFactory.createSerialDataReader(ParcelFileDescriptorStreamAdapter(descriptor!!))
    }
}
