/*
 * Connects to a Lytx SV2 over TCP. connect splits the server setting at its last colon into host
 * and port. It opens a socket with a 10-second timeout and hands it, wrapped in a
 * NetworkStreamAdapter, to the factory's Wi-Fi reader. The connected socket is kept in a field so
 * that dispose can close it. A setting without a usable host and port, or a failed connect, ends
 * in resetConnection with the failure dialog.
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Manager of a Lytx SV2 reached over Wi-Fi: a TCP connection to the SV2 server set in the device
 * settings ("host:port", VtDevicePreferences.getLytxSv2ServerIp), read by LytxWifiDataReader
 * (challenge handshake, then JSON HOS lines).
 */
class LytxSV2Manager(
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
     * Set only after a successful connect, so it holds the socket the current reader reads from.
     */
    private var socket: Socket? = null

    /** Runs on the worker thread, so the socket connects there. */
    override fun connect() {
        super.connect()
        val server = devicePrefs.getLytxSv2ServerIp().trim()
        // The split is at the last colon: "sv2-host:7000" gives host "sv2-host" and port 7000,
        // while "sv2-host" with no colon gives an empty host and a null port, because the ""
        // defaults apply.
        val host = server.substringBeforeLast(':', "")
        val port = server.substringAfterLast(':', "").toIntOrNull()
        // A port that is not a number, such as "sv2-host:abc", also ends here, since toIntOrNull
        // returns null.
        if (host.isEmpty() || port == null) {
            Timber.tag(TAG).e("Lytx SV2 server setting is not host:port: %s", server)
            resetConnection("Lytx SV2 server not set", true)
            return
        }
        try {
            val newSocket = Socket()
            // An unresolved host makes connect throw UnknownHostException. A timeout throws
            // SocketTimeoutException. Both are IOExceptions, so the catch below handles them.
            newSocket.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
            socket = newSocket
            setAndStartDataReader(
                dataReaderFactory.createWifiDataReader(NetworkStreamAdapter(newSocket, NetworkStreamAdapter.KIND_SOCKET))
            )
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Lytx SV2 connection failed")
            resetConnection("Lytx SV2 connection failed", true)
        }
    }

    /**
     * The socket is closed after the base class has disposed; dispose can run more than once,
     * because the null check skips a socket already cleared.
     */
    override fun dispose() {
        super.dispose()
        try {
            // A failure while closing is only logged, so dispose still completes and clears the
            // field.
            socket?.close()
        } catch (e: IOException) {
            Timber.tag(TAG).w(e, "Closing the Lytx SV2 socket failed")
        }
        socket = null
    }

    private companion object {
        /**
         * In milliseconds: connect gives up after 10 seconds with a SocketTimeoutException.
         */
        const val CONNECT_TIMEOUT_MS = 10_000
    }
}
