/*
 * Reads vehicle-bus data over Bluetooth LE by passing every constructor argument unchanged to
 * AbstractVbusBleDataReader and supplying a XirgoDeviceGattCallback as its GATT callback, which
 * this class also releases on dispose.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler

import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

class XirgoBleDataReader(
    device: BluetoothDevice,
    appContext: Context,
    handler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String
) : AbstractVbusBleDataReader(
    device,
    appContext,
    handler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    managerName
) {

    /**
     * Built once, when the reader is constructed, with a reference to this reader plus the same
     * handler, manager name and error handler that the base class receives.
     */
    override val deviceGattCallback = XirgoDeviceGattCallback(this, handler, managerName, errorHandler)

    /**
     * Releases the GATT callback first, then runs the base class cleanup.
     */
    override fun dispose() {
        deviceGattCallback.dispose()
        super.dispose()
    }
}
