/*
 * Supplies the data reader for a Geotab device attached as a USB accessory. Its only addition to
 * the serial manager it extends is createDataReader: it wraps the opened accessory's descriptor in
 * a ParcelFileDescriptorStreamAdapter and lets the factory build the serial reader that reads from
 * it.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.ParcelFileDescriptor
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter

/**
 * USB accessory manager for the Geotab device; the base class opens the accessory and the serial
 * reader decodes its VBUS elements.
 */
class GeotabSerialManager(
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
) : AbstractSerialVbusManager(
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
     * The accessory must be non-null: the !! throws NullPointerException before an adapter or
     * reader is made. Each call wraps the descriptor in a new adapter, so each reader has its own
     * stream adapter.
     */
    override fun createDataReader(accessory: ParcelFileDescriptor?): IVbusDataReader {
        return dataReaderFactory.createSerialDataReader(ParcelFileDescriptorStreamAdapter(accessory!!))
    }
}
