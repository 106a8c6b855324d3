/*
 * Starts a ValdeLinCmfDataReader when broadcasts report that the CMF side is connected to the LMU,
 * and resets the connection when they report a disconnect. connect registers
 * lmuConnectStatusReceiver for the status action and then broadcasts a request for the current
 * status. dispose unregisters the receiver before the base teardown runs. The receiver acts only
 * on the first status and on later changes, which it tracks with isFirstTime and isLmuConnected.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BadParcelableException
import android.os.Handler
import android.os.Parcelable

import androidx.core.content.ContextCompat

import com.valdelin.mdt.cmfapi.CmfConnectionStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.ValdeLinCmfDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class ValdeLinCmfManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    accountGeneral,
    workerHandler,
    connectionStatusDao,
    eldMalfunctionDao,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {
    
    private companion object {
        /** The accumulator slots (after the reader's offset) that hold the named variables; the others are fixed in the reader. */
        val CMF_VARIABLES = mapOf("SPEED" to 0, "RPM" to 1, "ODO" to 2, "ENGHRS" to 3)
    }

    /**
     * Stays true until the first status is handled. Because of it, a first status of not connected
     * still acts and resets the connection, even though it equals the default isLmuConnected of
     * false.
     */
    private var isFirstTime = true
    private var isLmuConnected = false
    
    /**
     * The receiver is registered before the request is sent, so the reply cannot arrive unheard.
     * It is exported so that broadcasts from other apps can reach it.
     */
    override fun connect() {
        super.connect()
        val filter = IntentFilter("com.valdelin.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS")
        ContextCompat.registerReceiver(appContext, lmuConnectStatusReceiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
        appContext.sendBroadcast(Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_CONNECT_STATUS"))
    }

    /**
     * Unregistering throws IllegalArgumentException when the receiver is not registered, for
     * example when dispose runs without connect. That exception is recorded to Crashlytics and the
     * teardown goes on.
     */
    override fun dispose() {
        try {
            appContext.unregisterReceiver(lmuConnectStatusReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        super.dispose()
    }
    
    /** The CMF app is connected to the LMU: the reader that takes the CMF broadcasts starts. */
    private fun startDataReader(factory: VbusDataReaderFactory) {
        // Each call builds a new reader with a fresh mutable copy of CMF_VARIABLES. Changes a
        // reader makes to its map therefore reach neither the shared constant nor later readers.
        setAndStartDataReader(
            ValdeLinCmfDataReader(
                appContext, devicePrefs, userSession, workerHandler, selectedVehicle, managerName, vbusEvents,
                factory.cachedDataPublishSubject, factory.publishSubject, this, CMF_VARIABLES.toMutableMap()
            )
        )
    }

    private val lmuConnectStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A bad parcel leaves obj null. Any extra that is not a CmfConnectionStatus is
            // ignored.
            var obj: Parcelable? = null
            try {
                obj = intent.getParcelableExtra<Parcelable>("com.valdelin.mdt.cmf.extra.DATA_NAME")
            } catch (bpe: BadParcelableException) {
                Timber.tag(TAG).i("encountered a bad parcel. unknown msg type.")
            }
            
            if (obj is CmfConnectionStatus) {
                Timber.tag(TAG).d("LMU connection status received.")
                // For example, statuses true, true, false start one reader and then reset once;
                // the repeated true changes nothing.
                if (isLmuConnected != obj.isConnectedToLmu || isFirstTime) {
                    isFirstTime = false
                    isLmuConnected = obj.isConnectedToLmu
                    if(isLmuConnected){
                        // The reader start is posted to workerHandler, while the disconnect reset
                        // below is called directly on the receiver's thread.
                        workerHandler.post {
                            startDataReader(dataReaderFactory)
                        }
                    }else{
                        resetConnection("Disconnected from LMU4230", true)
                    }
                }
            }
        }
    }
}
