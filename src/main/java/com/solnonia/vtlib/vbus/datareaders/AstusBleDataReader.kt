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
 * Astus / Astus QC25 over BLE. The device's own protocol is not in the tree: its notified text
 * reports are read like the other text readers' (AbstractBluetoothDataReader) through the shared
 * AstusGattCallback.
 */
class AstusBleDataReader(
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
        AstusGattCallback(workerHandler, this, managerName, errorHandler, BluetoothDevice.TRANSPORT_LE)
}
