/*
 * Adapts the shared Bluetooth LE data reader to a device handled by a XirgoDeviceGattCallback,
 * which receives this reader, the worker handler, the device ID and the error handler. The
 * callback's own discoverServicesHandler is exposed here, and dispose clears that handler before
 * the base teardown runs.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

class CypressBleDataReader(
    device: BluetoothDevice,
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataBuilderObserver: Observer<VbusData>,
    deviceId: String
) : AbstractVbusBleDataReader(
    device,
    appContext,
    workerHandler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataBuilderObserver,
    deviceId
) {

    val SCAN_PERIOD = KotlinxDuration(3L * 60, 0L)

    /**
     * Recomputed on every read from deviceGattCallback; the cast succeeds because that property is
     * always built as a XirgoDeviceGattCallback.
     */
    val discoverServicesHandler get() = (deviceGattCallback as XirgoDeviceGattCallback).discoverServicesHandler

    private var dataRequestedTimestamp: KotlinxDateTime = RDateTime.now()

    private var servicesDiscovered = false

    /**
     * Created once per reader and given a reference to this reader while its constructor is still
     * running.
     */
    override val deviceGattCallback: BluetoothGattCallback =
        XirgoDeviceGattCallback(this@CypressBleDataReader, workerHandler, deviceId, errorHandler)

    override fun dispose() {
        // A null token removes every pending callback and message on the discovery handler, so
        // nothing queued there runs once teardown has begun; this happens before super.dispose().
        discoverServicesHandler.removeCallbacksAndMessages(null)
        super.dispose()
    }

    private var cypressCharacteristicCache = arrayListOf<BluetoothGattCharacteristic>()
}
