/*
 * Supplies the classic Bluetooth variant of the device manager for this device type. The base
 * class connects the RFCOMM socket and then calls createDataReader with it before starting the
 * reader. The constructor forwards every dependency unchanged, and the class body is the same as
 * that of ATBS_InterpreterBluetoothManager.
 */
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

class ValdeLin4230BluetoothManager(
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

    /**
     * Wrapping the connected socket in BluetoothStreamAdapter gives the reader plain input and
     * output streams, and closing through the adapter closes the socket.
     */
    override fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader {
        return dataReaderFactory.createBluetoothClassicReader(BluetoothStreamAdapter(btSocket))
    }
}
