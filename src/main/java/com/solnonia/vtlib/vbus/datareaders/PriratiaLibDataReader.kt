/*
 * Reads live vehicle data through the Priratia wqlib singleton service instead of its own GATT
 * code. startReader connects the library to the device and registers priratiaStateObserver for the
 * library's broadcast actions. It also installs eventHandler as the receiver for inbound request
 * id 2; each message there is parsed by onLiveData into vbusDataBuilder and published. dispose
 * undoes these steps, then disconnects the library's GATT client and calls the base dispose.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.vbus.managers.PriratiaBroadcastReceiver
import com.solnonia.vtlib.model.impl.VbusData
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.priratia.wqlib.WherequbeService
import com.priratia.wqlib.Wqa
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import timber.log.Timber

private const val TAG = "PriratiaLibDataReader"

class PriratiaLibDataReader(
    private val btDevice: BluetoothDevice,
    appContext: Context,
    handler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vbusVehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String?
) : AbstractVbusDataReader(
    appContext,
    handler,
    vbusEvents,
    userSession,
    devicePreferences,
    vbusVehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    managerName
) {
    /**
     * Built once, so that dispose can check by identity whether the routing slot still holds this
     * reader's handler.
     */
    private val eventHandler = handler.priratiaHandler()
    private val priratiaStateObserver = PriratiaBroadcastReceiver(appContext, errorHandler, handler)
    private var prevEngineRpm: Double? = null
    private var prevHasUnidentifiedEvent = false
    private var prevUnidentifiedEventTimestamp: KotlinxDateTime? = null

    init {
        // The library is initialized as soon as the reader is built; startReader initializes it
        // again only when it finds it not ready.
        WherequbeService.instance.initialize(appContext)
    }

    override fun startReader() {
        Timber.tag(TAG).d("startReader")

        try {
            val instance = WherequbeService.instance
            val isWqaInit = Wqa.instance.mIsInitialized
            // A connection is tried only when the Wqa initialized flag is set and mService is
            // bound.
            if (isWqaInit && instance.mService != null) {
                // When connect returns false, the library's GATT client is closed and cleared so
                // the next attempt builds a new one, and the manager is asked to reset.
                if (!instance.connect(btDevice.address)) {
                    Timber.tag(TAG).e("Failed to connect. Trying to reset gatt client")

                    Log.d("Priratia", "WherequbeService: closed.")
                    val wqService = instance.mService
                    if (wqService.mGattClient != null) {
                        Log.d("Priratia", "WQSS: mBluetoothGatt closed")
                        wqService.mBluetoothDeviceAddress = null
                        wqService.mGattClient.close()
                        wqService.mGattClient = null
                    }
                    errorHandler?.resetConnection(
                        "Failed to connect, resetting gatt client",
                        false
                    )
                }
            } else {
                // Returning here skips receiver registration and request routing, so no data flows
                // from this start.
                Timber.tag(TAG).e("Failed to start reader, Priratia service not started")
                instance.initialize(appContext)
                errorHandler?.resetConnection(
                    "Failed to start reader, re-initializing service",
                    false
                )
                return
            }

        } catch (ex: IllegalArgumentException) {
            // Only IllegalArgumentException is caught; after it, execution still goes on to
            // register the receiver and route data.
            Timber.tag(TAG).e(ex)
        }

        // Registration also happens when connect returned false and a reset was requested.
        LocalBroadcastManager.getInstance(appContext).apply {
            registerReceiver(priratiaStateObserver, IntentFilter().apply {
                addAction("com.priratia.WQ.ACTION_GATT_CONNECTED")
                addAction("com.priratia.WQ.ACTION_GATT_DISCONNECTED")
                addAction("com.priratia.WQ.ACTION_GATT_SERVICES_DISCOVERED")
                addAction("com.priratia.WQ.DEVICE_DOES_NOT_SUPPORT_OBD")
                addAction("com.priratia.WQ.DEVICE_SYNC_OK")
                addAction("com.priratia.WQ.DEVICE_SYNC_FAIL")
            })
        }

        // Route live data responses (id 2) to this reader
        WherequbeService.instance.mMHT.mInboundRequests[2] = eventHandler
    }

    /**
     * A handler on this handler's looper that decodes the live data the device notifies (request
     * id 2): ASCII "rpm,speedKph,odometerKm,engineHours,vin", a value left empty when unknown.
     */
    private fun Handler.priratiaHandler(): Handler = Handler(looper) { message ->
        (message.obj as? ByteArray)?.let { onLiveData(String(it, Charsets.US_ASCII)) }
        // Returning true marks every message handled, including ones whose obj is not a ByteArray;
        // those are dropped.
        true
    }

    /**
     * For example, "1500,88.5,,8012.3," has five fields, because split keeps trailing empty
     * strings. It sets rpm 1500, speed 88.5 and engine hours 8012.3 with timestamps, leaves the
     * odometer and VIN unchanged, and publishes; fields beyond the fifth are ignored.
     */
    fun onLiveData(record: String) {
        val fields = record.trim().split(",").map { it.trim() }
        // A record with fewer than five fields, such as "1500,88.5", changes nothing and publishes
        // nothing.
        if (fields.size < 5) {
            Timber.tag(TAG).d("ignored live data '%s'", record)
            return
        }
        val now = RDateTime.now()
        fields[0].toDoubleOrNull()?.let {
            vbusDataBuilder.engineRpm = it
            vbusDataBuilder.engineRpmTimestamp = now
            prevEngineRpm = it
        }
        fields[1].toDoubleOrNull()?.let {
            vbusDataBuilder.speedKph = it
            vbusDataBuilder.speedKphTimestamp = now
        }
        fields[2].toDoubleOrNull()?.let {
            vbusDataBuilder.odometerKm = it
            vbusDataBuilder.odometerKmTimestamp = now
        }
        fields[3].toDoubleOrNull()?.let {
            vbusDataBuilder.engineHours = it
            vbusDataBuilder.engineHoursTimestamp = now
        }
        if (fields[4].isNotEmpty()) vbusDataBuilder.vin = fields[4]
        vbusDataBuilder.timestamp = now
        // The builder returned by processVbusDataBuilder is the one the next record fills.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun dispose() {
        Timber.tag(TAG).d("Dispose")

        LocalBroadcastManager.getInstance(appContext).apply {
            unregisterReceiver(priratiaStateObserver)
        }

        // Stop routing live data responses (id 2) to this reader
        val inboundRequests = WherequbeService.instance.mMHT.mInboundRequests
        // The slot is cleared only while it still holds this reader's handler, so a handler
        // installed by another reader stays in place.
        if (inboundRequests[2] === eventHandler) {
            inboundRequests[2] = null
        }
        // Dropping queued messages keeps onLiveData from running after dispose.
        eventHandler.removeCallbacksAndMessages(null)

        try {
            // A missing service becomes an exception so that it is only logged, like a failure in
            // the disconnect itself.
            val wqService = WherequbeService.instance.mService
                ?: throw IllegalStateException("Service is not initialized")

            if (wqService.mBtAdapter == null || wqService.mGattClient == null) {
                Log.w("Priratia", "WQSS: BluetoothAdapter not initialized")
            } else {
                // The client is disconnected here but not closed or cleared, unlike on the
                // failed-connect path in startReader.
                wqService.mGattClient.disconnect()
            }

            Log.d("Priratia", "WherequbeService: service disconnected")
        } catch (ex: Exception) {
            Timber.tag(TAG).e(ex, "dispose - Failed to disconnect")
        }

        // The base class is disposed last, after the library no longer routes data here.
        super.dispose()
    }
}
