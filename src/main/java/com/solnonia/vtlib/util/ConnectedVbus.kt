package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.logreview.DataTransferLogServices
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import kotlinx.coroutines.flow.StateFlow

/** The ELD (vehicle bus) device connected now, as screens hand it work. */
class ConnectedVbus(
    private val appContext: Context,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) {
    /**
     * Forwards a log transfer to the connected device's service. Throws when no device is
     * connected, so the caller can tell the driver.
     */
    fun requestDataTransfer(logServices: DataTransferLogServices) {
        val event = vbusConnectionChangedEvents.value
        check(event.connectionStatus.isConnected) { "No ELD device connected" }
        val intent = Intent(ACTION_REQUEST_DATA_TRANSFER)
            .putExtra(EXTRA_USER_SERVER_ID, logServices.userSession.userPrefs.userServerId)
            .putExtra(EXTRA_LOG_DATES, logServices.logDates.map { it.toString() }.toTypedArray())
            .putExtra(EXTRA_COMMENT, logServices.comment)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    companion object {
        const val ACTION_REQUEST_DATA_TRANSFER = "com.solnonia.vtlib.REQUEST_DATA_TRANSFER"
        const val EXTRA_USER_SERVER_ID = "EXTRA_USER_SERVER_ID"
        const val EXTRA_LOG_DATES = "EXTRA_LOG_DATES"
        const val EXTRA_COMMENT = "EXTRA_COMMENT"
    }
}
