package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import com.norlera.library.SmartBroadcastReceiver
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
 * Reader whose start only listens for FTDI log broadcasts. It produces no vbus data itself.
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
                    finalMessage
                }
            }
        }
    }


}
