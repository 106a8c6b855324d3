/*
 * Runs a vehicle-bus manager for a Suntech device over USB serial through an StConnection.
 * Construction builds the connection around a single message listener. connectToAccessory starts a
 * Suntech data reader, then tries a micro USB link, then a full one. The listener turns closes and
 * failures into base-manager disconnect or reset calls. It forwards report messages to the reader
 * and turns firmware codes into notifications and dialogs. The dialog buttons reach back into
 * stConnection through SuntechSerialClickListener, and dispose closes and clears that connection's
 * USB link.
 */
package com.solnonia.vtlib.vbus.managers

import android.app.AlertDialog
import android.os.Handler
import android.os.ParcelFileDescriptor

import com.norlera.library.infrastructure.communication.ftdi.FullUsbConnection
import com.norlera.library.infrastructure.communication.ftdi.MicroUsbConnection
import com.norlera.library.infrastructure.communication.ftdi.StConnection
import com.solnonia.vtlib.app.CurrentActivityTracker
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

import com.norlera.library.infrastructure.communication.StMessageListener
import com.norlera.library.infrastructure.models.IStMessage
import com.norlera.library.infrastructure.models.ReportMessage
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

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
     * Declared before the init block, so it is already built when the StConnection below receives
     * it.
     */
    val messageListener: StMessageListener = object : StMessageListener(workerHandler) {
        override fun onConnectionClosed() {
            Timber.tag(TAG).d("Suntech connection closed")
            // Passes true to the base disconnect handling.
            onDeviceDisconnected(true)
        }

        override fun onConnectionFailure() {
            Timber.tag(TAG).e("Suntech device not found")
            resetConnection("Suntech device not found", true)
        }

        override fun onException(e: Exception) {
            Timber.tag(TAG).e(e, "Suntech connection error")
            // An exception without a message falls back to the fixed text.
            resetConnection(e.message ?: "Suntech connection error", true)
        }

        override fun onStMessage(message: IStMessage?) {
            Timber.tag(TAG).d("Suntech message %s", message)
            // Only ReportMessage instances reach the reader, and only when the current reader is a
            // SuntechSerialDataReader. A null or other message is only logged.
            if (message is ReportMessage) (dataReader as? SuntechSerialDataReader)?.onReport(message)
        }

        // Worked example: status 7 sets "Update Downloaded." and, if an activity is tracked, shows
        // an install dialog. Its "Install Now" button builds SuntechSerialClickListener with id 1,
        // which sends the device to update mode and installs the stored file.
        override fun onFirmwareUpgradeStatusChange(status: Int) {
            Timber.tag(TAG).e("OnFirmwareUpgradeStatusChange $status")
            val message = StringBuilder()
            when (status) {
                4 -> message.append("Checking for update")
                5 -> {
                    message.append("Update available")
                    // Only statuses 5 and 7 show a dialog, over the activity in front (a dialog needs an
                    // activity's window); with none in front only the status text shows.
                    CurrentActivityTracker.currentActivityRef?.get()?.let {
                        AlertDialog.Builder(it)
                            .setMessage("Update available.  Do you want to download the update now?")
                            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton("Download Now", SuntechSerialClickListener(this@SuntechSerialManager, 0))
                            .create().show()
                    }
                }
                6 -> message.append("Update not necessary")
                7 -> {
                    message.append("Update Downloaded.")
                    CurrentActivityTracker.currentActivityRef?.get()?.let {
                        AlertDialog.Builder(it)
                            .setMessage("Update downloaded.  Do you want to install the update now?")
                            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton("Install Now", SuntechSerialClickListener(this@SuntechSerialManager, 1))
                            .create().show()
                    }
                }
                8 -> message.append("Update Download failed.")
                10 -> message.append("Update Check failed.")
                11 -> message.append("Update Result Sent.")
                12 -> message.append("Failed to send the update result to the server.")
                // Codes 1, 2, 3 and 9 and unknown codes leave the message empty. It is still
                // posted to the handler.
                else -> Unit
            }
            // onStatusMessage skips empty text, so the codes that leave the builder empty post a
            // message that changes no notification.
            mHandler.post { onStatusMessage(message.toString()) }
        }

        override fun onFirmwareUpgradeProgress(description: String?, percentage: Int) {
            // Example: description "Downloading" at 40 gives the notification text "Downloading
            // 40%".
            updateVbusServiceNotification(null, "$description $percentage%")
        }

        override fun onStatusMessage(message: String) {
            if (message.isNotEmpty()) updateVbusServiceNotification(null, message)
        }

        override fun onErrorMessage(message: String) {
            Timber.tag(TAG).e(message)
        }
    }
    /**
     * Assigned in init, so it is set once construction completes, and the click listener can read
     * it afterwards.
     */
    lateinit var stConnection: StConnection

    init {
        val packageName = appContext.packageManager.getPackageInfo(appContext.packageName, 0).packageName
        stConnection = StConnection(appContext, messageListener)
    }

    override fun connectToAccessory() {
        // The reader is started before any USB attempt, so reports that arrive as soon as the link
        // opens find a SuntechSerialDataReader.
        setAndStartDataReader(createDataReader(null))

        val connection = stConnection.getUsbConnection(MicroUsbConnection(), messageListener, false)

        // The full USB connection is tried only when the micro one returns false. If both return
        // false, onConnectionFailure resets the connection with "Suntech device not found".
        if (!connection) {
            if (!stConnection.getUsbConnection(FullUsbConnection(), messageListener, false)) {
                messageListener.onConnectionFailure()
            }
        }
    }

    /**
     * The descriptor is ignored. The reader is built only from factory fields.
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
        // The link is closed after the base dispose and then nulled. An install click after this
        // finds no connection and reports "Device not detected." to the listener.
        stConnection.mUsbConnection?.closeConnection(false)
        stConnection.mUsbConnection = null
    }
}
