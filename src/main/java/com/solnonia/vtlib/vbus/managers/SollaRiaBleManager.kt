/*
 * Manages a vehicle bus reached over Bluetooth Low Energy. It obtains each data reader from the
 * factory for the chosen Bluetooth device. The manager owns a firmware updater created together
 * with it. When the base manager asks for a firmware update, the manager opens a progress screen
 * unless the current duty status is Driving. On dispose, the updater is destroyed before the base
 * teardown runs.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.solnonia.hosrules.model.Driving
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.firmware_updater.SollariaFirmwareUpdater

import kotlinx.coroutines.CoroutineScope

class SollaRiaBleManager(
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
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractBleVbusDeviceManager(
    selectedVehicle, userSession, accountGeneral, workerHandler, connectionStatusDao,
    eldMalfunctionDao, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {

    /**
     * Created as a property initializer, which Kotlin runs after the base constructor. The updater
     * receives appContext and this manager, so it can call back into the manager.
     */
    val sollariaFirmwareUpdater =
        SollariaFirmwareUpdater(appContext, this, applicationScope, dispatcherProvider)

    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        // The factory decides the concrete BLE reader type; this override only supplies the
        // device.
        return dataReaderFactory.createBleDataReader(btDevice)
    }

    override fun onStartFirmwareUpdater() {
        // Firmware updates are not started while the driver is driving
        if (userSession.rHosAlg.currentDutyStatusEvent.eventType != Driving) {
            // The context comes from the updater, not from an Activity.
            val context: Context = sollariaFirmwareUpdater.context
            val intent = Intent(context, VbusFirmwareProgressDialogActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    public override fun dispose() {
        // The updater is shut down before the base manager disposes its own state.
        sollariaFirmwareUpdater.onDestroy()
        super.dispose()
    }
}
