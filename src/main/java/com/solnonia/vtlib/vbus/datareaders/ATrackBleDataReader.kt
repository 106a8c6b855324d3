package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler

import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

/**
 * ATrack AX7B / AX9 BLE / AK500 over BLE: the AT$BTEN configuration of the ATrack TIO reader (the
 * OBDII or J1939 set by model) is written once notifications are on, and the text reports it turns
 * on are read through the shared AstusGattCallback.
 */
class ATrackBleDataReader(
    device: BluetoothDevice,
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String
) : AbstractVbusBleDataReader(
    device, appContext, workerHandler, vbusEvents, userSession, devicePreferences, vehicle, errorHandler,
    vbusCachedDataObserver, vbusDataObserver, managerName
) {

    override val deviceGattCallback =
        AstusGattCallback(workerHandler, this, managerName, errorHandler, BluetoothDevice.TRANSPORT_LE).apply {
            startCommands = AtrackTIODataReader.configurationCommands(
                ATrackBluetoothDataReader.atrackFamily(vehicle.vbusDevice)
            )
        }
}
