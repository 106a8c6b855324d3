/*
 * Fills the shared reader base's vbusDataBuilder from broadcast intents. startReader registers a
 * receiver for vehicle data and ignition actions, guarded by an app permission, and then
 * broadcasts a connection status request. Each received intent is handed to the worker handler,
 * where its extras are copied field by field into the builder. Only vehicle data updates then pass
 * the builder through processVbusDataBuilder. dispose drops pending worker work and unregisters
 * the receiver, and it tolerates a receiver that was never registered.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.evvivan.R
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IVbusData
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet

import io.reactivex.rxjava3.core.Observer

import timber.log.Timber

class EvvivanBroadcastDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
) :
    AbstractVbusDataReader(
        appContext, devicePreferences, userSession, workerHandler, selectedVehicle, managerName,
        vbusCachedDataObserver, vbusDataObserver, errorHandler, vbusEvents,
        EnumSet.noneOf(VbusRequiredVars::class.java)
    ) {

    companion object {
        /**
         * This reader only sends the connection status action; it listens for the other two.
         */
        private const val INTENT_CONNECTION_STATUS = "com.evvivan.eld.action.CONNECTION_STATUS"
        private const val INTENT_VEHICLE_DATA_UPDATED = "com.evvivan.eld.action.VEHICLE_DATA_UPDATED"
        private const val INTENT_IGNITION_UPDATED = "com.evvivan.eld.action.IGNITION_UPDATED"
    }

    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // No scheduler handler is given at registration, so onReceive runs on the main thread.
            // Posting moves the builder work to the worker handler, which keeps all builder
            // changes made here on that one thread and lets dispose drop work that is still
            // queued.
            workerHandler.post {
                when (intent.action) {
                    INTENT_VEHICLE_DATA_UPDATED -> {
                        val extras = intent.extras
                        receiveEvvivanEvent(extras)
                        // Ignition intents only update the builder, so their values reach
                        // processVbusDataBuilder with the next vehicle data update.
                        // processVbusDataBuilder runs even when the extras were null, and its
                        // return value replaces the builder.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                    }
                    INTENT_IGNITION_UPDATED -> {
                        val extras = intent.extras
                        receiveIgnitionInformation(extras)
                    }
                }
            }
        }
    }

    override fun startReader() {
        val intentFilter = IntentFilter(INTENT_IGNITION_UPDATED)
        intentFilter.addAction(INTENT_VEHICLE_DATA_UPDATED)
        // Only senders holding this string-resource permission are delivered to the receiver.
        // RECEIVER_EXPORTED lets broadcasts from other apps arrive.
        val permission = appContext.getString(R.string.app_broadcast_permission)
        ContextCompat.registerReceiver(
            appContext, eventReceiver, intentFilter, permission,
            null, ContextCompat.RECEIVER_EXPORTED
        )
        // Query for current data
        appContext.sendBroadcast(Intent(INTENT_CONNECTION_STATUS))
    }

    override fun dispose() {
        // Passing null removes every pending callback and message on the worker handler, including
        // receiver posts not yet run.
        workerHandler?.removeCallbacksAndMessages(null)

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on dispose without startReader or on a second dispose; the
            // exception is recorded, not rethrown.
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            // receiver was not registered
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @Suppress("ComplexMethod")
    internal fun receiveIgnitionInformation(extras: Bundle?) {
        // A missing bundle leaves the builder unchanged.
        if (extras == null) return

        Timber.tag(TAG).d("\nEvvivan ignition status received. extras: ${extras.keySet().joinToString("\n")}\n")

        //Ignition
        if(extras.containsKey("isIgnitionOn")) {
            // Each field is set only when its key is present, so an absent key keeps the builder's
            // earlier value.
            vbusDataBuilder.ignition  = extras.getBoolean("isIgnitionOn")
        }

        //VIN
        if(extras.containsKey("vin")) {
            vbusDataBuilder.vin = extras.getString("vin")
        }

        //Firmware Version
        if(extras.containsKey("firmwareVersion")) {
            vbusDataBuilder.firmwareVersion = extras.getString("firmwareVersion")
        }

        //Serial Number
        if(extras.containsKey("deviceSerialNumber")) {
            vbusDataBuilder.deviceSerialNumber = extras.getString("deviceSerialNumber")
        }
    }

    @Suppress("ComplexMethod")
    internal fun receiveEvvivanEvent(extras: Bundle?) {
        if (extras == null) return

        // Only key names are logged, not values. The event timestamp below is always overwritten
        // and falls back to the current time. Each reading below gets its own timestamp from its
        // paired key, or the current time when that key is missing.
        Timber.tag(TAG).d("\n\nEvvivan event received. extras: ${extras.keySet().joinToString("\n")}\n")

        //Timestamp
        vbusDataBuilder.timestamp = if(extras.containsKey("timestamp")) RDateTime(extras.getLong("timestamp"))
            else RDateTime.now()

        //Speed
        if(extras.containsKey("vehicleSpeed")) {
            // For example, extras with vehicleSpeed but no vehicleSpeedTimestamp set the speed and
            // stamp it with the processing time; without vehicleSpeed, neither field changes.
            vbusDataBuilder.speedKph = extras.getDouble("vehicleSpeed")
            vbusDataBuilder.speedKphTimestamp = if(extras.containsKey("vehicleSpeedTimestamp"))
                RDateTime(extras.getLong("vehicleSpeedTimestamp")) else RDateTime.now()
        }

        //Engine RPM
        if(extras.containsKey("engineRpm")) {
            vbusDataBuilder.engineRpm = extras.getDouble("engineRpm")
            vbusDataBuilder.engineRpmTimestamp = if(extras.containsKey("engineRpmTimestamp"))
                RDateTime(extras.getLong("engineRpmTimestamp")) else RDateTime.now()
        }

        //Engine Hours
        if(extras.containsKey("engineHours")) {
            vbusDataBuilder.engineHours = extras.getDouble("engineHours")
            vbusDataBuilder.engineHoursTimestamp = if(extras.containsKey("engineHoursTimestamp"))
                RDateTime(extras.getLong("engineHoursTimestamp")) else RDateTime.now()
        }

        //Odometer
        if(extras.containsKey("odometer")) {
            vbusDataBuilder.odometerKm = extras.getDouble("odometer")
            vbusDataBuilder.odometerKmTimestamp = if(extras.containsKey("odometerTimestamp"))
                RDateTime(extras.getLong("odometerTimestamp")) else RDateTime.now()
        }

        //GPS Stuff
        if(extras.containsKey("gpsFixAccuracy")) {
            // Accuracy and heading arrive as doubles and are truncated by toInt, so 12.9 becomes
            // 12.
            vbusDataBuilder.gpsFixAccuracy = extras.getDouble("gpsFixAccuracy").toInt()
        }
        if(extras.containsKey("latitude")) {
            vbusDataBuilder.latitude = extras.getDouble("latitude")
        }
        if(extras.containsKey("longitude")) {
            vbusDataBuilder.longitude = extras.getDouble("longitude")
        }
        if(extras.containsKey("heading")) {
            vbusDataBuilder.heading = extras.getDouble("heading").toInt()
        }
        // The check reads the builder, so a latitude or longitude kept from an earlier event also
        // qualifies. Unlike the readings above, a missing gpsTimestamp leaves latlonTimestamp
        // unchanged instead of falling back to now.
        if(vbusDataBuilder.latitude != null || vbusDataBuilder.longitude != null){
            if(extras.containsKey("gpsTimestamp")){
                vbusDataBuilder.latlonTimestamp = RDateTime(extras.getLong("gpsTimestamp"))
            }
        }
        if(extras.containsKey("satellite")){
            // satellite is read as an Int, unlike the double readings above.
            vbusDataBuilder.satellite = extras.getInt("satellite")
        }
    }
}
