package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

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

    private val eventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            workerHandler.post(VehicleDataUpdateTask(intent, this@TrackitBroadcastDataReader))
        }
    }

    override fun dispose() {
        workerHandler.removeCallbacksAndMessages(null)
        try {
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            Timber.tag(TAG).e(e, "Failed to unregister receiver")
        }
    }

    override fun startReader() {
        val filter = IntentFilter("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
        ContextCompat.registerReceiver(appContext, eventReceiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
    }
}
