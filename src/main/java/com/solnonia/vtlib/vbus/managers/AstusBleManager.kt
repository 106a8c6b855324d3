/*
 * Fits one vehicle's BLE device into the shared BLE manager base: all eleven constructor arguments
 * pass unchanged, in order, to AbstractBleVbusDeviceManager, and the only override supplies the
 * data reader for a BluetoothDevice. The class holds no state of its own, so everything else
 * follows the base class.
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

/**
 * BLE manager for the Astus devices; the reader is built straight from the BluetoothDevice and the
 * base class drives the rest, as for the other BLE managers.
 */
class AstusBleManager(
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
     * The reader comes straight from the factory's BLE path with no setup here. dataReaderFactory
     * is a member of the base class, so the factory given to the constructor decides which reader
     * this manager gets.
     */
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader
        = dataReaderFactory.createBleDataReader(btDevice)
}
