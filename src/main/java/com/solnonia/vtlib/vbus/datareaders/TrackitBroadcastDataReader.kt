/*
 * Turns vehicle-data broadcasts sent by another app into VbusData updates. startReader registers
 * an exported, permission-protected receiver for one action, and each intent it gets is posted to
 * the worker handler as a VehicleDataUpdateTask, so parsing runs on the handler's thread. The task
 * copies whichever extras are present into the reader's shared vbusDataBuilder and stores back the
 * builder returned by processVbusDataBuilder. dispose drops pending tasks before unregistering the
 * receiver.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime

import androidx.core.content.ContextCompat

import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import timber.log.Timber

class TrackitBroadcastDataReader(
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vbusVehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler?,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String?,
) : AbstractVbusDataReader(
    appContext,
    workerHandler,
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
     * The receiver parses nothing itself: it posts one task per intent, and the handler's queue
     * runs them in arrival order.
     */
    private val eventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            workerHandler?.post(VehicleDataUpdateTask(intent, this@TrackitBroadcastDataReader))
        }
    }

    override fun dispose() {
        // A null token clears every pending post, so queued update tasks never run after disposal;
        // a task already running is not stopped.
        workerHandler?.removeCallbacksAndMessages(null)
        try {
            // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as when dispose runs before startReader or twice; it is logged, not
            // rethrown.
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            Timber.tag(TAG).e(e, "Failed to unregister receiver")
        }
    }

    override fun startReader() {
        val filter = IntentFilter("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
        // Exported for Trackit's app, which must hold the app broadcast permission.
        val permission = appContext.getString(R.string.app_broadcast_permission)
        // The null scheduler means onReceive runs on the main thread, which is why the receiver
        // only posts work.
        ContextCompat.registerReceiver(appContext, eventReceiver, filter, permission, null, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * One VEHICLE_DATA_UPDATED broadcast: its extras (the keys of the Evvivan broadcast, each value
     * with an optional "<key>Timestamp" in epoch milliseconds) go into the builder, which is then
     * published.
     */
    class VehicleDataUpdateTask(private val intent: Intent, private val reader: TrackitBroadcastDataReader) : Runnable {
        override fun run() {
            // A broadcast without extras is ignored and leaves the builder untouched.
            val extras = intent.extras ?: return
            val builder = reader.vbusDataBuilder
            // A present key is read as epoch milliseconds; a missing one falls back to the current
            // time.
            fun time(key: String) = if (extras.containsKey(key)) RDateTime(extras.getLong(key)) else RDateTime.now()
            // Set on every broadcast, even one that carries no other known key.
            builder.timestamp = time("timestamp")
            // Each value is written only when its key is present, so missing values keep what
            // earlier broadcasts set: a broadcast with just engineRpm leaves speedKph as it was.
            if (extras.containsKey("vehicleSpeed")) {
                builder.speedKph = extras.getDouble("vehicleSpeed")
                builder.speedKphTimestamp = time("vehicleSpeedTimestamp")
            }
            if (extras.containsKey("engineRpm")) {
                builder.engineRpm = extras.getDouble("engineRpm")
                builder.engineRpmTimestamp = time("engineRpmTimestamp")
            }
            if (extras.containsKey("engineHours")) {
                builder.engineHours = extras.getDouble("engineHours")
                builder.engineHoursTimestamp = time("engineHoursTimestamp")
            }
            if (extras.containsKey("odometer")) {
                builder.odometerKm = extras.getDouble("odometer")
                builder.odometerKmTimestamp = time("odometerTimestamp")
            }
            extras.getString("vin")?.let { builder.vin = it }
            // Both coordinates are needed; a broadcast with only one of them changes neither.
            if (extras.containsKey("latitude") && extras.containsKey("longitude")) {
                builder.latitude = extras.getDouble("latitude")
                builder.longitude = extras.getDouble("longitude")
                builder.latlonTimestamp = time("gpsTimestamp")
            }
            // The heading has no timestamp and is truncated toward zero, so 359.9 becomes 359.
            if (extras.containsKey("heading")) builder.heading = extras.getDouble("heading").toInt()
            // The returned builder replaces the shared one, and the next broadcast writes into it.
            reader.vbusDataBuilder = reader.processVbusDataBuilder(builder)
        }
    }
}
