/*
 * Opens a Bluetooth LE GATT connection to the given device when the reader starts and closes it
 * when the reader is disposed. Subclasses handle all GATT events through deviceGattCallback.
 * startReader is guarded by the gatt field, so it connects only once until dispose clears that
 * field; a later start then opens a fresh connection.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import timber.log.Timber

abstract class AbstractVbusBleDataReader protected constructor(
        protected val btDevice: BluetoothDevice,
        appContext: Context,
        workerHandler: Handler?,
        vbusEvents: VbusEvents,
        userSession: UserSession,
        devicePreferences: VtDevicePreferences,
        vehicle: VbusVehicle,
        errorHandler: IVbusDataStreamErrorHandler?,
        vbusCachedDataObserver: Observer<in VbusData>,
        vbusDataObserver: Observer<in VbusData>,
        managerName: String?
) : AbstractVbusDataReader(appContext, workerHandler, vbusEvents, userSession, devicePreferences, vehicle, errorHandler, vbusCachedDataObserver, vbusDataObserver, managerName) {

    /**
     * Non-null only between a startReader call and the next dispose, so subclasses must allow for
     * null when issuing GATT operations.
     */
    protected var gatt: BluetoothGatt? = null

    protected abstract val deviceGattCallback: BluetoothGattCallback

    override fun dispose() {
        // The connection is closed before the parent unregisters its preference listener, and
        // nulling the field lets a later startReader connect again.
        gatt?.close()
        gatt = null
        super.dispose()
    }

    final override fun startReader() {
        if (gatt == null) {
            // autoConnect false asks for a direct connection. The callback is read here rather
            // than during construction, so a subclass property that backs it is already
            // initialised.
            gatt = btDevice.connectGatt(appContext, false, deviceGattCallback, BluetoothDevice.TRANSPORT_LE)
            gatt?.let {
                try {
                    // refresh is a hidden API, so it is called through reflection
                    val gattLocal = it
                    val refreshMethod = gattLocal.javaClass.getMethod("refresh")
                    // The returned Boolean is discarded. Any failure, including the method not
                    // existing, is only logged and the connection stays open.
                    refreshMethod.invoke(gattLocal) as Boolean
                } catch (e: Exception) {
                    Timber.tag("AbstractVbusBleDataReader").e("An exception occurred while refreshing device")
                }
            }
        }
    }
}
