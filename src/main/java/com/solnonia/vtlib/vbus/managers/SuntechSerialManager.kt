package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.os.ParcelFileDescriptor

import com.norlera.library.infrastructure.communication.ftdi.FullUsbConnection
import com.norlera.library.infrastructure.communication.ftdi.MicroUsbConnection
import com.norlera.library.infrastructure.communication.ftdi.StConnection
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.SuntechSerialDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

import okhttp3.internal.cache.CacheStrategy

class SuntechSerialManager(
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
    selectedVehicle, userSession, accountGeneral, workerHandler, connectionStatusDao, eldMalfunctionDao,
    devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {

    /**
     * Property initializers run before the init block, so this listener already exists when
     * StConnection is created with it.
     */
    val messageListener = CacheStrategy(8, workerHandler, this)
    lateinit var stConnection: StConnection

    init {
        val packageName = appContext.packageManager.getPackageInfo(appContext.packageName, 0).packageName
        // lateinit is always set by the end of construction, because this is its only assignment.
        stConnection = StConnection(appContext, messageListener)
    }

    override fun connectToAccessory() {
        // The data reader is started before any USB connection is attempted. Its descriptor
        // argument is null and is ignored.
        setAndStartDataReader(createDataReader(null))

        // Micro USB is tried first and full USB only if it returns false. onConnectionFailure
        // fires only after both attempts fail.
        val connection = stConnection.getUsbConnection(MicroUsbConnection(), messageListener, false)

        if (!connection) {
            if (!stConnection.getUsbConnection(FullUsbConnection(), messageListener, false)) {
                messageListener.onConnectionFailure()
            }
        }
    }

    /**
     * The descriptor is not used. Every call builds a new reader from the factory's fields.
     */
    override fun createDataReader(descriptor: ParcelFileDescriptor?): IVbusDataReader {
        return SuntechSerialDataReader(
            dataReaderFactory.appContext,
            dataReaderFactory.workerHandler,
            dataReaderFactory.vbusEvents,
            dataReaderFactory.userSession,
            dataReaderFactory.devicePreferences,
            dataReaderFactory.vbusVehicle,
            dataReaderFactory.errorHandler,
            dataReaderFactory.cachedDataPublishSubject,
            dataReaderFactory.publishSubject,
            dataReaderFactory.managerName
        )

    }

    override fun dispose() {
        super.dispose()
        // The base disposal runs first. If no USB connection was opened, mUsbConnection is null
        // and the close is skipped.
        stConnection.mUsbConnection?.closeConnection(false)
        stConnection.mUsbConnection = null
    }
}
