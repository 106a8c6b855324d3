/*
 * Runs a vehicle-bus manager whose data comes from a simulator reader instead of a device.
 * startVbusManager builds that reader only when the vehicle's device is SIMULATOR; for any other
 * device it logs and throws. connect then reuses the stored reader. The lateinit field therefore
 * requires startVbusManager to have succeeded before connect runs. dispose sets a flag that
 * belongs to the reader class and then hands teardown to the base manager.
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
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class SimulatorManager(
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

    /**
     * Assigned only in the SIMULATOR branch of startVbusManager. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var simulatorDataReader: SimulatorDataReader

    override fun connect() {
        super.connect()
        // The base connect runs first, and the stored simulator reader is attached and started
        // afterwards.
        setAndStartDataReader(simulatorDataReader)
    }

    public override fun dispose() {
        // isEnabled is read through the class, not through this manager's reader. The true value
        // therefore carries over to every SimulatorDataReader, including ones made later.
        SimulatorDataReader.isEnabled = true
        super.dispose()
    }

    override fun startVbusManager(retryCheckConnectionMs: Long) {
        when (dataReaderFactory.vbusVehicle.vbusDevice) {
            VbusDevice.SIMULATOR -> {
                // All constructor arguments come from the factory, so the reader shares the
                // factory's handler, event streams, subjects and manager name.
                simulatorDataReader = SimulatorDataReader(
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
                // The reader is assigned before the base start runs, so it is already set for any
                // later connect.
                super.startVbusManager(retryCheckConnectionMs)
            }
            else -> {
                Timber.tag(dataReaderFactory.getTAG())
                    .e("Incorrect Data Reader Creator Called")
                // The message names the device that was passed in. For example, a non-simulator
                // device produces "Invalid Simulator Data Reader:" followed by its enum name.
                throw IllegalArgumentException(
                    "Invalid Simulator Data Reader: ${dataReaderFactory.vbusVehicle.vbusDevice
                        .name}"
                )
            }
        }
    }
}
