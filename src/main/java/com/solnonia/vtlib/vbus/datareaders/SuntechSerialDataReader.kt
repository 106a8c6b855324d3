package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

import com.norlera.library.SmartBroadcastReceiver
import com.norlera.library.infrastructure.models.ReportMessage
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reader of the Suntech ST20's ELD reports, which the manager's StConnection listener hands to
 * onReport; its start also listens for FTDI log broadcasts.
 */
@Suppress("MemberVisibilityCanBePrivate")
class SuntechSerialDataReader(
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePrefs: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String?
) : AbstractVbusDataReader(appContext,
    workerHandler,
    vbusEvents,
    userSession,
    devicePrefs,
    vehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver, managerName) {

    /**
     * The receiver is unregistered after the base cleanup.
     */
    override fun dispose() {
        super.dispose()
        ftdiLogMessageReceiver.unregister(appContext)
    }

    /**
     * Registers on every start, matching the unregister in dispose().
     */
    override fun startReader() {
        ftdiLogMessageReceiver.register(appContext, IntentFilter("Action_Ftdi_Broadcast"))
    }

    private val ftdiLogMessageReceiver = object : SmartBroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            if ("Action_Ftdi_Broadcast" == intent.action) {
                val logMessage = intent.getStringExtra("log_message")

                // Uses a 12-hour clock with milliseconds, for example "03:04:05.006 - Log:  text".
                // A missing log_message is formatted as "null".
                var finalMessage =
                    String.format(
                        Locale.US,
                        "%1\$s - Log:  %2\$s",
                        SimpleDateFormat(
                            "hh:mm:ss.SSS",
                            Locale.US
                        ).format(Date(Calendar.getInstance(TimeZone.getTimeZone("GMT")).timeInMillis)),
                        logMessage
                    )

                // Hand the log message over to the worker thread.
                workerHandler.post {
                    Log.i("SuntechSerialDataReader", finalMessage)
                }
            }
        }
    }

    /**
     * One ELD report line. The report layout is not in the tree: its values (after the header and
     * the device id) are taken in the order date (yyyyMMdd), time (HHmmss, GMT), latitude,
     * longitude, speed km/h, heading, engine RPM, odometer km, engine hours, VIN, empty values left
     * out, like the other text readers' fields. A report with a wrong checksum or too few values is
     * dropped.
     */
    fun onReport(report: ReportMessage) {
        val values = report.values
        if (!report.doesChecksumMatch() || values.size < 10) return
        val now = RDateTime.now()
        vbusDataBuilder.timestamp = reportTime(values[0], values[1]) ?: now
        vbusDataBuilder.deviceSerialNumber = report.deviceId
        val latitude = values[2].toDoubleOrNull()
        val longitude = values[3].toDoubleOrNull()
        if (latitude != null && longitude != null) {
            vbusDataBuilder.latitude = latitude
            vbusDataBuilder.longitude = longitude
            vbusDataBuilder.latlonTimestamp = now
        }
        values[4].toDoubleOrNull()?.let { vbusDataBuilder.speedKph = it; vbusDataBuilder.speedKphTimestamp = now }
        values[5].toIntOrNull()?.let { vbusDataBuilder.heading = it }
        values[6].toDoubleOrNull()?.let { vbusDataBuilder.engineRpm = it; vbusDataBuilder.engineRpmTimestamp = now }
        values[7].toDoubleOrNull()?.let { vbusDataBuilder.odometerKm = it; vbusDataBuilder.odometerKmTimestamp = now }
        values[8].toDoubleOrNull()?.let { vbusDataBuilder.engineHours = it; vbusDataBuilder.engineHoursTimestamp = now }
        if (values[9].isNotBlank()) vbusDataBuilder.vin = values[9].trim()
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    private fun reportTime(date: String, time: String): RDateTime? = try {
        RDateTime(
            date.substring(0, 4).toInt(), date.substring(4, 6).toInt(), date.substring(6, 8).toInt(),
            time.substring(0, 2).toInt(), time.substring(2, 4).toInt(), time.substring(4, 6).toInt(), 0, "UTC"
        )
    } catch (e: RuntimeException) {
        null
    }
}
