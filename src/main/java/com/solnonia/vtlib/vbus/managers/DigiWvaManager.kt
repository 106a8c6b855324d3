/*
 * Connects to a Digi WVA over Wi-Fi. connect first runs the base class's connect, then reads the
 * address setting once and resolves it. If that works, it starts a DigiWifiDataReader on the
 * resolved address. If the setting is missing or blank, or the name does not resolve, it calls
 * resetConnection with the failure dialog and returns before any reader is made.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import androidx.preference.PreferenceManager
import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import com.solnonia.vtlib.vbus.datareaders.DigiWifiDataReader
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Manager of a Digi WVA reached over Wi-Fi. The WVA's address comes from the device setting
 * R.string.preference_digi_wva_ip_key; its web services and event channel are read by
 * DigiWifiDataReader.
 */
class DigiWvaManager(
    vbusVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePreferences: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    appScope: CoroutineScope
) : AbstractVbusDeviceManager(
    vbusVehicle, userSession, accountGeneral, workerHandler, connectionStatusDao,
    eldMalfunctionDao, devicePreferences, dataReaderFactory, eventFactory, vbusEvents, appScope
) {

    /** The WVA's address as set in the device settings, or null when none is set. */
    val deviceIpAddress: String?
        get() = PreferenceManager.getDefaultSharedPreferences(appContext)
            .getString(appContext.getString(R.string.preference_digi_wva_ip_key), null)
            ?.trim()?.takeIf { it.isNotEmpty() }

    /** Runs on the worker thread, so resolving the address may block. */
    override fun connect() {
        super.connect()
        // deviceIpAddress reads the shared preferences on each access, so one snapshot is taken
        // here; a value of only spaces is trimmed to empty and turned into null.
        val ip = deviceIpAddress
        if (ip == null) {
            Timber.tag(TAG).e("No Digi WVA address set")
            // The true asks for the failure dialog; returning here leaves the manager with no data
            // reader.
            resetConnection("No Digi WVA address set", true)
            return
        }
        val address = try {
            // A literal IP address is parsed without a lookup, while a host name goes through DNS;
            // only UnknownHostException, thrown when no address is found, is handled.
            InetAddress.getByName(ip)
        } catch (e: UnknownHostException) {
            Timber.tag(TAG).e(e, "Digi WVA address not found: %s", ip)
            resetConnection("Digi WVA address not found", true)
            return
        }
        // Inside with, names declared on the factory take precedence over the manager's own, so
        // cachedDataPublishSubject and publishSubject are the factory's subjects, the same ones
        // TrackitBroadcastManager passes explicitly.
        with(dataReaderFactory) {
            setAndStartDataReader(
                DigiWifiDataReader(
                    appContext, devicePreferences, userSession, workerHandler, vbusVehicle, managerName,
                    address, vbusEvents, cachedDataPublishSubject, publishSubject, errorHandler
                )
            )
        }
    }
}
