package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import androidx.core.content.ContextCompat
import androidx.work.impl.`Schedulers$$ExternalSyntheticLambda1`

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import kotlin.math.abs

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
    private val cmfVariableMap: MutableMap<Int?, Int?>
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
            workerHandler.post(
                `Schedulers$$ExternalSyntheticLambda1`(
                    rxIntent,
                    this@ValdeLinCmfDataReader,
                    vehicle,
                    appContext,
                    4
                )
            )
        }
    }

    override fun dispose() {
        workerHandler.removeCallbacksAndMessages(null)
        try {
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

        ContextCompat.registerReceiver(
            appContext,
            cmfEventReceiver,
            filter,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }


    private val offset: Int = 2
}
