/*
 * Base for BLE vbus managers. Connecting a device means asking the subclass for a data reader
 * built for that device and passing it to setAndStartDataReader. Subclasses must implement
 * createDataReader. They can override the connection step, as the TIO manager does when it scans
 * first.
 */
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

abstract class AbstractBleVbusDeviceManager(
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
     * Connects in one step, with no scan or socket here. Any exception from createDataReader
     * reaches the caller.
     */
    override fun startBluetoothConnection(device: BluetoothDevice) {
        setAndStartDataReader(createDataReader(device))
    }

    /**
     * Must return a reader for the given device. It is called on every connection attempt that
     * reaches this method.
     */
    abstract fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader
}
