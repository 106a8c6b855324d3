/*
 * Turns broadcasts from a CMF service into vehicle data. startReader registers a receiver for
 * three actions, and each broadcast is handed to the worker handler before processCmfIntent runs.
 * LMU events fill the shared vbusDataBuilder from position and accumulator slots and then pass it
 * through processVbusDataBuilder. App messages can set the VIN, and LMD messages on a V-Series
 * device check the ESN against the vehicle's. dispose clears pending work and unregisters, so
 * startReader should have been called first.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Parcelable

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.util.extensions.TAG
import com.valdelin.mdt.cmfapi.CmfAppMsg
import com.valdelin.mdt.cmfapi.CmfLmuEvent
import timber.log.Timber
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import kotlin.math.abs

/**
 * cmfVariableMap maps names such as SPEED or RPM to accumulator indices, counted after the offset,
 * and these override the fixed slots below.
 */
class ValdeLinCmfDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    vehicle: VbusVehicle,
    deviceId: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val cmfVariableMap: MutableMap<String, Int>
) : AbstractVbusDataReader(
    appContext,
    workerHandler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    deviceId
) {

    /**
     * A zero value becomes null. Values within ±180 pass through unchanged, and larger ones are
     * divided by 10^7, so 453000000 gives 45.3.
     */
    companion object {
        //Return a lat/lon value or null if should be unknown
        fun parseLatOrLon(value: Double): Double? = when {
            OdometerUtil.isZero(value) -> null
            //No special conversion needed for lat/lon of 180 or less
            //Smaller numbers are definitely not in micro-deg
            abs(value) <= 180.0 -> value
            //Otherwise, assume it's in micro-deg and divide by 10^7
            else -> value.div(10_000_000.0)
        }
    }

    private val cmfEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, rxIntent: Intent) {
            // onReceive runs on the main thread, so the work is posted to keep processing and
            // builder writes on the worker handler's thread. Only the exceptions for a missing or
            // too-short LMD extra are caught here.
            workerHandler.post {
                try {
                    processCmfIntent(rxIntent, vehicle, appContext)
                } catch (e: InvalidPropertyException) {
                    Timber.tag(TAG).e(e, "Invalid CMF intent extra")
                }
            }
        }
    }

    /**
     * One CMF broadcast: an LMU event fills the builder from its position and accumulators, an app
     * message may carry the VIN, and on a V-Series the LMD message carries the ESN the device must
     * be activated with.
     */
    fun processCmfIntent(intent: Intent, vehicle: VbusVehicle, context: Context) {
        // Only one of the three branches below runs, chosen by the extra's type first and by the
        // action last.
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("com.valdelin.mdt.cmf.extra.DATA_NAME")
        if (parcelableExtra is CmfLmuEvent) {
            // updateTime is in seconds, so it is multiplied by 1000 to give milliseconds.
            val time: RDateTime = RDateTime(parcelableExtra.updateTime * 1000L)
            vbusDataBuilder.timestamp = time
            // If the builder rejects a coordinate, the error is logged and the accumulators are
            // still read.
            try {
                vbusDataBuilder.longitude = parseLatOrLon(parcelableExtra.longitude.toDouble())
                vbusDataBuilder.latitude = parseLatOrLon(parcelableExtra.latitude.toDouble())
                vbusDataBuilder.latlonTimestamp = time
            } catch (e: VtInvalidVbusDataException) {
                Timber.tag(TAG).e("Invalid vbus coordinates")
            }
            val variables = cmfVariableMap as Map<*, *>
            val accums = parcelableExtra.accums
            // The first offset accumulators are skipped. With accumCount 15 and 16 accums, count
            // is 13 and indices 0..12 read accums[2..14]. A count of zero or less skips the loop.
            val count = minOf(parcelableExtra.accumCount.toInt(), accums.size) - offset
            for (index in 0 until count) {
                // Mapped variables take precedence over the fixed accumulator slots.
                when {
                    // The first matching branch wins, so a variable mapped to 4 reads that slot as
                    // speed and not fuel. A missing name gives null, which never equals an index.
                    // Speed is accum × 0.036, so 2778 gives about 100.0.
                    index == variables["SPEED"] as Int? ->
                        vbusDataBuilder.speedKph = accums[index + offset] * 3600.0 / 100000.0
                    index == variables["RPM"] as Int? ->
                        vbusDataBuilder.engineRpm = accums[index + offset] / 10.0
                    // Masking with 0xffffffff reads the value as unsigned 32-bit, so -1 becomes
                    // 4294967295 and the result is 4294967.295 km.
                    index == variables["ODO"] as Int? ->
                        vbusDataBuilder.odometerKm = (accums[index + offset].toLong() and 0xffffffffL) / 1000.0
                    index == variables["ENGHRS"] as Int? ->
                        vbusDataBuilder.engineHours = (accums[index + offset].toLong() and 0xffffffffL) / 20.0
                    index == 4 ->
                        vbusDataBuilder.fuelLevel = (accums[index + offset] / 100.0).toInt()
                    // Subtracting 125 gives the gear, so 126 gives gear 1, and gear 1 also sets
                    // parkingBrake to 1.
                    index == 6 -> {
                        val gear = accums[index + offset] - 125
                        vbusDataBuilder.transCurrentGear = gear
                        vbusDataBuilder.parkingBrake = if (gear == 1) 1 else 0
                    }
                    index == 7 ->
                        vbusDataBuilder.engineCoolantTempCelsius = accums[index + offset] / 16.0
                    index == 8 ->
                        vbusDataBuilder.fuelEconomy = accums[index + offset] / 1000.0
                    index == 9 ->
                        vbusDataBuilder.batteryVoltage = accums[index + offset] / 1000.0
                    index == 11 ->
                        vbusDataBuilder.tripOdometerKm = accums[index + offset] / 1000.0
                    index == 12 ->
                        vbusDataBuilder.tripFuelUsed = accums[index + offset] / 1000.0
                }
            }
            // The builder returned here replaces the shared one, so later events build on it.
            vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
        } else if (parcelableExtra is CmfAppMsg) {
            val text = String(parcelableExtra.data, Charsets.UTF_8)
            if (text.contains("VIN:")) {
                val start = text.indexOf("VIN:") + 4
                val end = text.indexOf("\u0000", start)
                if (end >= start) {
                    vbusDataBuilder.vin = text.substring(start, end)
                }
            }
        } else if (intent.action == "com.valdelin.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG"
            && vehicle.vbusDevice == VbusDevice.CALAMPVSERIES) {
            // A missing extra or one shorter than 7 bytes throws, and the receiver logs it.
            val byteArrayExtra = intent.getByteArrayExtra("com.valdelin.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG")
                ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
            if (byteArrayExtra.size < 7) {
                throw InvalidPropertyException(ErrorCode.InvalidProperty, "Invalid required intent extra")
            }
            // Bytes 2..6 are written as hex and then parsed as a decimal Long, so 12 34 56 78 90
            // gives 1234567890. Any A–F digit makes it null, which cannot equal a non-null eldEsn.
            val esn = byteArrayExtra.copyOfRange(2, 7).joinToString("") { String.format("%02X", it) }.toLongOrNull()
            // With activation off, the ESN is not checked. With it on, a mismatch or a null ESN
            // reports a subscription error.
            if (VtApplication.instance.appComponent.accountPropertyUtil.valdelinActivationEnabled) {
                val eldEsn = vehicle.eldEsn
                if (eldEsn != null && eldEsn == esn) {
                    return
                }
                val message = context.getString(R.string.vbus_device_not_activated_message)
                VbusService.processSubscriptionError(context, message, true, false)
            }
        }
    }

    override fun dispose() {
        // Pending posted work is removed first, so no queued intent writes to the builder after
        // disposal.
        workerHandler?.removeCallbacksAndMessages(null)
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, for example if startReader never ran, and that is recorded instead of
            // thrown.
            appContext.unregisterReceiver(cmfEventReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun startReader() {
        val filter = IntentFilter("com.valdelin.mdt.cmf.action.RECEIVED_LMU_EVENT").apply {
            addAction("com.valdelin.mdt.cmf.action.ACTION_RECEIVED_APP_MSG")
            addAction("com.valdelin.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG")
        }

        // The receiver is exported with no permission, so broadcasts from other apps reach it. The
        // null handler means onReceive runs on the main thread.
        ContextCompat.registerReceiver(
            appContext,
            cmfEventReceiver,
            filter,
            null,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }


    /**
     * This is the number of leading accumulator slots that the loop skips. Mapped and fixed
     * indices are counted after them.
     */
    private val offset: Int = 2
}
