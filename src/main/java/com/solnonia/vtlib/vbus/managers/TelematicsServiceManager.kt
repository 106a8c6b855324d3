/*
 * Manages a telematics vbus device by passing its collaborators to AbstractVbusDeviceManager and
 * changing only how the data reader is released. connect() simply defers to the base class.
 * dispose() runs the base teardown first and then disposes and clears dataReader. Because
 * stopDataReader() is overridden to do nothing, the reader is not released by any base-class call
 * to it.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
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

class TelematicsServiceManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDao,
    eldMalfunctionDbHelper: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    unidentifiedDriverEvents: UnidentifiedDriverEvents,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    accountGeneral,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    override fun connect() {
        super.connect()
    }

    /**
     * Base teardown runs before the reader is released. Setting the field to null means a repeated
     * dispose skips the safe call instead of disposing the same reader twice.
     */
    override fun dispose() {
        super.dispose()
        Timber.tag(TAG).d("stopDataReader")
        dataReader?.dispose()
        dataReader = null
    }

    // The data reader is released in dispose()
    override fun stopDataReader() {
    }

}
