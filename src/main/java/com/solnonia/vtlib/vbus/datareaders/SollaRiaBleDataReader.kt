/*
 * Connects a Bluetooth LE ELD through the shared EldManager.mInstance and turns its data-record
 * broadcasts into VbusData updates. startReader reuses or creates that manager, installs this
 * reader's state and data callbacks, subscribes to data records and opens a GATT link when a
 * device is given and none is up. Each record is posted to the worker handler, merged into the
 * inherited vbusDataBuilder and passed through processVbusDataBuilder. dispose unregisters the
 * debug receiver, starts a disconnect at most once and schedules the close step.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sollaria.eldblelib.EldBleDataCallback
import com.sollaria.eldblelib.EldBleStateChangeCallback
import com.sollaria.eldblelib.EldBroadcast
import com.sollaria.eldblelib.EldBroadcastTypes
import com.sollaria.eldblelib.EldDataRecord
import com.sollaria.eldblelib.EldManager
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.util.EnumSet

import com.solnonia.hosrules.time.RDateTime

import timber.log.Timber

class SollaRiaBleDataReader(
    private val device: BluetoothDevice?,
    appContext: Context,
    workerHandler: Handler?,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler?,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    readerDeviceLabel: String?
) : AbstractVbusDataReader(
    appContext, workerHandler, vbusEvents, userSession, devicePreferences,
    vehicle, errorHandler, vbusCachedDataObserver, vbusDataObserver, readerDeviceLabel
) {
    /**
     * Set by startReader to the shared manager; while null, requestDebugData toasts "null" and
     * dispose skips the BLE teardown.
     */
    private var eldManager: EldManager? = null

    /**
     * Holds only ELD_DATA_RECORD, the one type the data callback forwards.
     */
    private val desiredBroadcastTypes: Set<EldBroadcastTypes> = setOf(
         EldBroadcastTypes.ELD_DATA_RECORD
    )

    /** ACTION_SOLLARIA_SEND_DEBUG_DATA asks the ELD for its debug data, on the worker thread. */
    private val debugRequestBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // With a null handler the request is dropped.
            workerHandler?.post { requestDebugData() }
        }
    }

    fun requestDebugData() {
        try {
            val result = eldManager?.RequestDebugData()
            Toast.makeText(appContext, "Debug data sent: $result", Toast.LENGTH_SHORT).show()
            Timber.tag(getTAG()).d("Debug Data Sent: %s", result.toString())
        } catch (e: Exception) {
            Timber.tag(getTAG()).e(e, "Error while requesting debug data.")
        }
    }

    private val stateChangeCallback =
        EldBleStateChangeCallback(workerHandler, readerDeviceLabel, errorHandler)
    private val eldDataBleCallback = object : EldBleDataCallback() {
        override fun OnDataRecord(broadcast: EldBroadcast, eldBroadcastTypes: EldBroadcastTypes) {
            try {
                if (eldBroadcastTypes == EldBroadcastTypes.ELD_DATA_RECORD) {
                    // If workerHandler is null, the !! throws, the catch below logs it and the
                    // record is lost.
                    workerHandler!!.post { onVbusDataReceived(broadcast) }
                }
            } catch (e: Exception) {
                Timber.tag(this.getTAG()).i(e, "failed to parse sollaria data")
            }
        }
    }

    /**
     * Fills the builder from one data record; fields the record left empty keep their last value.
     */
    fun onVbusDataReceived(broadcast: EldBroadcast) {
        // Broadcasts that are not EldDataRecord are ignored.
        val record = broadcast as? EldDataRecord ?: return
        // One instant stamps every field this record updates, so fields from the same record share
        // a timestamp.
        val now = RDateTime.now()
        record.firmwareVersion?.let { vbusDataBuilder.firmwareVersion = it.toString() }
        // A null or empty VIN keeps the previous value.
        if (!record.vin.isNullOrEmpty()) vbusDataBuilder.vin = record.vin
        record.odometerKm?.let {
            vbusDataBuilder.odometerKm = it
            vbusDataBuilder.odometerKmTimestamp = now
        }
        record.engineHours?.let {
            vbusDataBuilder.engineHours = it
            vbusDataBuilder.engineHoursTimestamp = now
        }
        record.speedKph?.let {
            vbusDataBuilder.speedKph = it
            vbusDataBuilder.speedKphTimestamp = now
        }
        record.rpm?.let {
            vbusDataBuilder.engineRpm = it
            vbusDataBuilder.engineRpmTimestamp = now
        }
        // Position changes only as a pair, so latitude and longitude always come from the same
        // record.
        if (record.latitude != null && record.longitude != null) {
            vbusDataBuilder.latitude = record.latitude
            vbusDataBuilder.longitude = record.longitude
        }
        record.heading?.let { vbusDataBuilder.heading = it }
        // The overall timestamp advances even when the record filled no field.
        vbusDataBuilder.timestamp = now
        // The returned builder replaces the current one, so the next record merges into it.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun startReader() {
        // Reusing the singleton makes every reader share one manager and one GATT link.
        var eldMan = EldManager.mInstance
        if (eldMan == null) {
            eldMan = EldManager(appContext)
            EldManager.mInstance = eldMan
        }
        eldManager = eldMan
        // When already connected, callbacks and subscriptions stay as they are and only the
        // receiver below is registered.
        if (!eldMan.eldConnected) {
            eldMan = EldManager.mInstance
            eldMan!!.mEldBleStateChangeCallback = stateChangeCallback
            eldMan.mEldBleDataCallback = eldDataBleCallback
            eldManager!!.subscribedRecordTypes = EnumSet.copyOf(desiredBroadcastTypes)
            // Without a device the callbacks are installed but no connection starts and
            // eldConnected stays false.
            if (device != null) {
                eldMan = EldManager.mInstance
                eldMan!!.mEldDevice = device
                // GATT events go to the manager's btleGattCallback; autoConnect false asks for a
                // direct connection.
                eldMan.mEldGatt = device.connectGatt(
                    eldMan.mAppContext,
                    false,
                    eldManager!!.btleGattCallback
                )
                // Set right after connectGatt returns, before the link reports up, so a later
                // startReader does not open a second GATT.
                eldManager?.eldConnected = true
            }
        }
        // Registered on every start; dispose removes it.
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(
                debugRequestBroadcastReceiver,
                IntentFilter("ACTION_SOLLARIA_SEND_DEBUG_DATA")
            )
    }

    override fun dispose() {
        try {
            LocalBroadcastManager.getInstance(appContext)
                .unregisterReceiver(debugRequestBroadcastReceiver)
        } catch (ex: IllegalArgumentException) { /* receiver was not registered */
        }
        eldManager?.let { eldMan ->
            if (eldMan.eldConnected && !eldMan.pendingDisconnect) {
                eldMan.pendingDisconnect = true
                // Notifications are switched off before the link is dropped.
                eldMan.mNotifyCharacteristic?.let { c ->
                    eldMan.mEldGatt
                        .setCharacteristicNotification(c, false)
                }
                eldMan.mEldGatt.disconnect()
                // Follow-up step of the disconnect runs one second later
                Handler().postDelayed(EldManager.GattCloseOrFirmwareCheck(eldMan, 0), 1000)
            }
        }
        // The parent is disposed only after the BLE teardown has been started.
        super.dispose()
    }


}
