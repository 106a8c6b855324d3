/*
 * Drives an ATrack-family peripheral over a TerminalIO connection. startReader connects,
 * onConnected sends the first configuration piece, and each later received chunk either advances
 * configuration or is passed as text to AbstractBluetoothDataReader.parseData on the worker
 * handler. The configuration bytes are chosen once per device variant and queued. Each "$OK"
 * acknowledgement releases queued pieces up to and including the next one that ends in a line
 * feed, so one whole command goes out per acknowledgement. Variants that match none of the three
 * families get an empty queue.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.content.Context
import android.os.Handler
import com.garmelix.terminalio.TIOConnectionProxy
import com.garmelix.terminalio.TIOPeripheralImpl
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedList
import timber.log.Timber

class AtrackTIODataReader internal constructor(
        appContext: Context,
        devicePreferences: VtDevicePreferences,
        userSession: UserSession,
        workerHandler: Handler?,
        vehicle: VbusVehicle,
        managerName: String?,
        private val peripheral: TIOPeripheralImpl,
        vbusEvents: VbusEvents,
        vbusCachedDataObserver: Observer<in VbusData>,
        vbusDataObserver: Observer<in VbusData>,
        errorHandler: IVbusDataStreamErrorHandler?,
        protected val vbusDevice: VbusDevice
) : AbstractVbusDataReader(appContext, workerHandler, vbusEvents, userSession, devicePreferences, vehicle, errorHandler, vbusCachedDataObserver, vbusDataObserver, managerName) {

    override fun dispose() {
        disconnect()
        super.dispose()
    }

    override fun startReader() {
        connect()
    }

    private var messageBuilder: StringBuilder = StringBuilder()

    /**
     * Queue of bytes to configure the atrack.
     * Each command is stored separately so that the commands can be sent one at a time in the correct order.
     */
    val configurationQueue = LinkedList(configurationCommands(vbusDevice))

    private var connectionProxy: TIOConnectionProxy? = null

    /**
     * Sends queued pieces in order until one that ends a command (LF) has gone out.
     */
    private fun transmitNextCommand(proxy: TIOConnectionProxy) {
        // J1939 trace: onConnected sends the reset command. The first OK sends only the mode
        // command, which ends in a line feed. The second OK sends parts 1a, 1b, 1c, 2a and 2b,
        // stopping after 2b. A third OK finds the queue empty and sends nothing.
        while (configurationQueue.isNotEmpty()) {
            val command = configurationQueue.poll()
            proxy.transmit(command)
            if (command.isNotEmpty() && command.last() == '\n'.code.toByte()) break
        }
    }

    private fun connect() {
        try {
            // Connects only when there is no connection object or its state is 0; any other state
            // is logged and left alone.
            if ((peripheral.mConnection?.mState ?: 0) == 0) {
                peripheral.connect(this)
            } else {
                Timber.tag(TAG).i("Failed to connect to ATrack. Connection status: ${(peripheral.mConnection?.mState ?: 0)}")
            }
        } catch (e: NullPointerException) {
            Timber.tag(TAG).e(e, "Failed to connect to ATrack peripheral")
            errorHandler?.resetConnection("Failed to connect to ATrack peripheral", false)
        }
    }

    private fun disconnect() {
        try {
            // An IOException here is only logged, so dispose still reaches super.dispose.
            peripheral.mConnection?.disconnect()
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Failed to stop connection")
        }
    }

    private val ackMessage = "\$OK"

    /**
     * Keeps the proxy so that later acknowledgements in onDataReceived can transmit further
     * commands.
     */
    fun onConnected(proxy: TIOConnectionProxy) {
        Timber.tag(TAG).i("Connected to ATrack ${peripheral.mDevice.address}")
        connectionProxy = proxy
        // Once connected, send the first configuration command.
        proxy.transmit(configurationQueue.poll())
    }

    fun onDataReceived(bytes: ByteArray?) {

        bytes?.apply {
            // Kotlin's String(ByteArray) decodes the chunk as UTF-8.
            String(this).apply {

                // A chunk containing "$OK" anywhere counts as an acknowledgement and is never
                // parsed as vehicle data.
                if (contains(ackMessage)) {
                    Timber.tag(TAG).v("OK received")
                    // Each acknowledgement lets the next queued command go out.
                    connectionProxy?.let { transmitNextCommand(it) }
                } else {
                    // Parsing runs on the worker handler's thread. With no worker handler, data
                    // chunks are dropped.
                    workerHandler?.post { AbstractBluetoothDataReader.parseData(
                            String(bytes),
                            bluetoothDataReader = this@AtrackTIODataReader,
                            vbusDevice = vbusDevice,
                            vbusVehicle = vbusVehicle,

                    )
                    }
                }
            }


        }


    }

    companion object {
        /**
         * The bytes that configure the ATrack's text output, one transmit each, in order.
         */
        fun configurationCommands(vbusDevice: VbusDevice): List<ByteArray> = when {

        isJ1939(vbusDevice) -> {

            // Specific bytes to transmit over serial
            val rstCmd = "AT\$REST=10,7\r\n".toByteArray()
            val atrackMode = "AT\$OBDS=19\r\n".toByteArray()

            val canBusCmdPart1a = "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray()
            val canBusCmdPart1b = "%VS%VN%SA%EH%EO\",\"%JH2%".toByteArray()
            val canBusCmdPart1c = "JH1%JL3%JL2%JS1%JO5\"".toByteArray()

            // The BTEN command continues through parts 2a and 2b and ends only at 2b, so five
            // pieces make up one transmission.
            val canBusCmdPart2a = ",\"%ZH3%ZL2%ZL4".toByteArray()
            val canBusCmdPart2b = "%ZS1%ZO6\",30,3,2\r\n".toByteArray()

            arrayListOf(
                    rstCmd,
                    atrackMode,
                    canBusCmdPart1a,
                    canBusCmdPart1b,
                    canBusCmdPart1c,
                    canBusCmdPart2a,
                    canBusCmdPart2b
            )
        }
        // The OBDII BTEN command ends at part 1c, so three pieces go out on one acknowledgement.
        isObdii(vbusDevice) -> {

            // Specific bytes to transmit over serial
            val rstCmd = "AT\$REST=10,7\r\n".toByteArray()
            val atrackMode = "AT\$OBDS=0\r\n".toByteArray()

            val canBusCmdPart1a = "AT\$BTEN=2,,,,,\"%RP%V".toByteArray()
            val canBusCmdPart1b = "S%VN%SA%EH%EO\",\"%JH2%JH".toByteArray()
            val canBusCmdPart1c = "1%JL3%JL2%JS1%JO5\"\r\n".toByteArray()

            arrayListOf(
                    rstCmd,
                    atrackMode,
                    canBusCmdPart1a,
                    canBusCmdPart1b,
                    canBusCmdPart1c

            )
        }
        // Byte for byte the same as the J1939 list except for the mode command.
        isJ1708(vbusDevice) -> {

            // Specific bytes to transmit over serial
            val rstCmd = "AT\$REST=10,7\r\n".toByteArray()
            val atrackMode = "AT\$OBDS=20\r\n".toByteArray()

            val canBusCmdPart1a = "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray()
            val canBusCmdPart1b = "%VS%VN%SA%EH%EO\",\"%JH2%".toByteArray()
            val canBusCmdPart1c = "JH1%JL3%JL2%JS1%JO5\"".toByteArray()

            val canBusCmdPart2a = ",\"%ZH3%ZL2%ZL4".toByteArray()
            val canBusCmdPart2b = "%ZS1%ZO6\",30,3,2\r\n".toByteArray()

            arrayListOf(
                    rstCmd,
                    atrackMode,
                    canBusCmdPart1a,
                    canBusCmdPart1b,
                    canBusCmdPart1c,
                    canBusCmdPart2a,
                    canBusCmdPart2b
            )
        }
        else -> {
            // An empty queue means no configuration is sent after connecting.
            ArrayList<ByteArray>()
        }
        }

        /**
         * Each of the three checks matches three device constants by reference, and the checks do
         * not overlap.
         */
        fun isJ1708(device: VbusDevice): Boolean {
            return device === VbusDevice.ATRACKAK11_J1708 || device === VbusDevice.ATRACKAX11_J1708 || device === VbusDevice.AXISAXONE_J1708
        }

        fun isJ1939(device: VbusDevice): Boolean {
            return device === VbusDevice.ATRACKAK11 || device === VbusDevice.ATRACKAX11 || device === VbusDevice.AXISAXONE
        }

        fun isObdii(device: VbusDevice): Boolean {
            return device === VbusDevice.ATRACKAK11_OBDII || device === VbusDevice.ATRACKAX11_OBDII || device === VbusDevice.AXISAXONE_OBDII
        }
    }

}
