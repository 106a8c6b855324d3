/*
 * Starts data collection for a Trackit device. connect opens no connection of its own: after the
 * base class's connect it builds a TrackitBroadcastDataReader and hands it to
 * setAndStartDataReader. The reader gets the worker handler, the session, preferences and vehicle,
 * and this manager itself. It also gets the factory's two publish subjects, so its output lands in
 * the streams the factory holds.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler

import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope
import com.solnonia.vtlib.vbus.datareaders.TrackitBroadcastDataReader

/**
 * The Trackit device hands its data to the app in broadcasts
 * (com.solnonia.eld.action.VEHICLE_DATA_UPDATED), so connecting only starts the reader that
 * listens for them.
 */
class TrackitBroadcastManager(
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

    /**
     * Each call builds a new reader, so a reconnect replaces the reader rather than reusing the
     * previous one.
     */
    override fun connect() {
        super.connect()
        // The subjects are taken from dataReaderFactory rather than created here, so subscribers
        // to the factory's subjects receive this reader's data like that of the factory's other
        // readers.
        setAndStartDataReader(
            TrackitBroadcastDataReader(
                appContext,
                workerHandler,
                vbusEvents,
                userSession,
                devicePrefs,
                selectedVehicle,
                this,
                dataReaderFactory.cachedDataPublishSubject,
                dataReaderFactory.publishSubject,
                managerName
            )
        )
    }
}
