/*
 * Runs a line-based AT command exchange over the stream adapter's input and output streams and
 * decodes the broadcast frames it receives into a VbusData builder. beforeRun sends ATT.
 * populateVbus then reads lines, classifies each one, and picks the next step from the last
 * command that was written successfully: after ATT it sends ATI once for the VIN, then ATS to
 * resume broadcast. The first frame that passes the length and checksum checks fills speed, RPM,
 * engine hours, odometer, VIN and timestamp, and ends the call. populateVbus and sendCommand share
 * failedRequestCounter, and past ten failures the error handler resets the connection.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.io.IOException

import timber.log.Timber

/**
 * Interprets the line-based AT responses of the ATBS interpreter received over the data stream
 * and fills speed, engine RPM, engine hours, odometer and VIN into the vbus data.
 */
internal class ATBS_InterpreterBluetoothDataReader(
    appContext: Context,
    handler: Handler?,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    streamAdapter: IStreamAdapter?,
    errorHandler: IVbusDataStreamErrorHandler?,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    managerName: String?
) : VbusStreamDataReader(
    appContext,
    handler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    streamAdapter,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    managerName
) {
    /**
     * Second character of a broadcast data line, and either value qualifies the line as DATA.
     */
    private val INTERFACE_TYPE_J1708: Char = 'Y'
    private val INTERFACE_TYPE_J1939: Char = 'X'
    private val CR: Char = 0x0D.toChar()
    private val LF: Char = 0x0A.toChar()
    private val CR_LF: String = CR.toString() + LF
    /**
     * ATT, ATI and ATS are the only commands this reader writes, and one of them is held in
     * lastCmdExecuted to steer how the next line is handled.
     */
    private val CMD_CONTINUE_BROADCAST_DATA = "ATS"
    private val CMD_STOP_BROADCAST_DATA = "ATT"
    private val CMD_GET_VIN = "ATI"
    /**
     * A '*' anywhere in a line classifies it as a VIN reply, unless it already qualified as DATA.
     */
    private val RSP_DATA_TYPE_HEAD_VIN: Char = '*'
    private val RSP_DATA_TYPE_HEAD_SIMPLE: Char = '@'
    private val RSP_READY_TO_RECEIVE_CMD = "OK"
    private val RSP_DATA_TYPE_PROMPT: Char = '>'
    /**
     * A VIN reply matching this value is stored as an empty vin.
     */
    private val NO_VIN_FOUND = "00000000"
    private val DATA_ODOMETER_LIST_PREFIX = "@O"
    /**
     * The connection is reset once the counter exceeds this value, so on the eleventh failure.
     */
    private val MAX_FAILURE_REQUEST_COUNT = 10

    /**
     * Reset at the start of each populateVbus call, and also increased by write failures in
     * sendCommand.
     */
    private var failedRequestCounter = 0
    /**
     * Becomes true after the first VIN reply, even an empty one. Later OKs after ATT then go
     * straight to ATS, and only then is vin copied into the builder.
     */
    private var init = false
    /**
     * Written only after a command's bytes were sent without an IOException, so a failed write
     * keeps the previous state.
     */
    private var lastCmdExecuted: String? = null
    private var vin = ""

    /**
     * Stopping broadcast first means the next OK reply drives the exchange into the VIN or resume
     * step.
     */
    override fun beforeRun() {
        sendCommand(CMD_STOP_BROADCAST_DATA)
    }

    @Throws(IOException::class)
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        failedRequestCounter = 0
        while (!Thread.currentThread().isInterrupted) {
            var receivedData: String

            val receivedStringBuilder = StringBuilder()

            // Collects one line byte by byte. LF or the '>' prompt ends it and is not kept, and CR
            // is dropped so CRLF and LF endings give the same text.
            while (!Thread.currentThread().isInterrupted) {
                val byteRead = streamReader.streamAdapter!!.inputStream.read()
                // At end of stream the partial, possibly empty, line is processed. An empty line
                // classifies as NONE and counts as a failure.
                if (byteRead == -1) break

                val charRead = byteRead.toChar()

                if (charRead == LF) break

                if (charRead == RSP_DATA_TYPE_PROMPT) break

                if (charRead == CR) continue

                receivedStringBuilder.append(charRead)
            }

            receivedData = receivedStringBuilder.toString()
            Timber.tag(TAG).i("[ATBS_AT3646SocketReader][populateVbus]receivedData: %s", receivedData)

            // The order matters: the DATA test runs first, so a long '@X' or '@Y' line is data
            // even if it contains '*' or "OK". "@O" lines can never be DATA because 'O' is neither
            // interface character.
            val dataType = when {
                (receivedData.length >= 30
                        && receivedData.get(0) == RSP_DATA_TYPE_HEAD_SIMPLE
                        && (receivedData.get(1) == INTERFACE_TYPE_J1708 || receivedData.get(1) == INTERFACE_TYPE_J1939)
                        ) -> {
                    DataType.DATA
                }

                (receivedData.indexOf(RSP_DATA_TYPE_HEAD_VIN) != -1) -> {
                    DataType.VIN
                }

                (receivedData.startsWith(DATA_ODOMETER_LIST_PREFIX)) -> {
                    DataType.ODOMETER_LIST
                }

                (receivedData.contains(RSP_READY_TO_RECEIVE_CMD)) -> {
                    DataType.OK
                }

                else -> {
                    DataType.NONE
                }
            }

            // After ATT, frames still in flight are dropped without counting a failure or
            // resending.
            if (lastCmdExecuted == CMD_STOP_BROADCAST_DATA) {
                if (DataType.DATA == dataType) {
                    continue
                } else if (DataType.OK == dataType) {
                    if (!init) {
                        sendCommand(
                            CMD_GET_VIN
                        )
                        continue
                    } else {
                        sendCommand(
                            CMD_CONTINUE_BROADCAST_DATA
                        )
                        continue
                    }
                }
            } else if (lastCmdExecuted == CMD_GET_VIN) {
                if (DataType.VIN == dataType) {
                    // The head character and the last two characters are dropped. For a
                    // 20-character reply, substring(1) leaves 19 characters and the first 17 are
                    // kept.
                    var vinTemp = receivedData.substring(1)
                    Timber.tag(TAG).d("[ATBS_AT3646SocketReader][parseData]vinTemp: %s", vinTemp)
                    vinTemp = vinTemp.substring(0, receivedData.length - 3)
                    vin = vinTemp
                    if (vin == NO_VIN_FOUND) {
                        vin = ""
                    }
                    init = true
                    sendCommand(
                        CMD_CONTINUE_BROADCAST_DATA
                    )

                    continue
                }
            } else if (lastCmdExecuted == CMD_CONTINUE_BROADCAST_DATA) {
                // An acknowledgement of ATS is skipped without counting a failure.
                if (DataType.OK == dataType) {
                    continue
                } else if (DataType.DATA == dataType) {
                    // Strips the '@' and the interface character, leaving hex byte pairs that end
                    // with a length byte and a checksum byte.
                    val data = receivedData.substring(2)
                    Timber.tag(TAG).i("[ATBS_AT3646SocketReader][verifyLength]Data: %s", data)
                    // The second-to-last byte must equal the number of payload bytes. For 28 hex
                    // characters, (28 - 4) / 2 = 12, so characters 24 and 25 must read "0C". An
                    // odd length, or a non-hex length byte (read as -1), fails.
                    fun verifyLength(str: String) =
                        (str.length >= 5 && str.length % 2 == 0) && run {
                            val lengthStr = str.substring(str.length - 4, str.length - 2)
                            val length: Int = lengthStr.toIntOrNull(16) ?: -1
                            val dataLength = (str.length - 4) / 2
                            dataLength == length
                        }
                    if (!verifyLength(data)) {
                        Timber.tag(TAG)
                            .d("[ATBS_AT3646SocketReader][parseData]Checksum of simple data is incorrect!")
                        // A frame that fails here is counted once now and again at the shared
                        // failure step below, so it adds two.
                        failedRequestCounter++
                    } else {
                        Timber.tag(TAG).i("[ATBS_AT3646SocketReader][verifyChecksum]Data: %s", data)
                        // Sums every byte before the last, including the length byte, and compares
                        // the low 8 bits with the last byte. For example, 0C and FA sum to 0x106,
                        // so the checksum must be 06. Non-hex text is caught and gives false.
                        val verifyChecksum = fun(str: String): Boolean {
                            try {
                                if (str.length % 2 == 0) {
                                    val checksumStr = str.substring(str.length - 2)
                                    val checksum: Int = checksumStr.toInt(16)
                                    var sum = 0
                                    var i = 0
                                    val containerArrayLength = str.length - 2
                                    while (i < containerArrayLength) {
                                        val s = str.substring(i, i + 2)
                                        sum += s.toInt(16)
                                        i += 2
                                    }
                                    return (sum and 255) == checksum
                                }
                            } catch (e: NumberFormatException) {
                                Timber.tag(TAG)
                                    .e(e, "[ATBS_AT3646SocketReader][verifyChecksum]Data: %s", str)
                            }

                            return false
                        }
                        if (!verifyChecksum(data)) {
                            Timber.tag(TAG)
                                .d("[ATBS_AT3646SocketReader][parseData]Checksum of simple data is incorrect!")
                            failedRequestCounter++
                        } else {
                            if (init) {
                                vbusDataBuilder.vin = vin
                            }

                            // Little-endian 16-bit value in 1/256 kph units. For "0032", 0 + 0x32
                            // * 256 = 12800, which gives 50.0 kph.
                            val speedBinary = data.substring(0, 2).toInt(16) + data.substring(2, 4).toInt(16) * 256
                            vbusDataBuilder.speedKph = speedBinary / 256.0

                            // Little-endian, 0.125 rpm per unit. For "8025", 128 + 37 * 256 =
                            // 9600, which gives 1200.0 rpm.
                            val rpmBinary = data.substring(4, 6).toInt(16) + data.substring(6, 8).toInt(16) * 256
                            vbusDataBuilder.engineRpm = rpmBinary * 0.125

                            // Little-endian 32-bit values, summed as doubles
                            val engineHoursBinary =
                                data.substring(8, 10).toInt(16) +
                                        data.substring(10, 12).toInt(16) * 256.0 +
                                        data.substring(12, 14).toInt(16) * 256.0 * 256.0 +
                                        data.substring(14, 16).toInt(16) * 256.0 * 256.0 * 256.0

                            // Each unit is 0.05 hours. For "E8030000", 232 + 3 * 256 = 1000, which
                            // gives 50.0 hours.
                            vbusDataBuilder.engineHours = engineHoursBinary * 0.05

                            val odometerBinary =
                                data.substring(16, 18).toInt(16) +
                                        data.substring(18, 20).toInt(16) * 256.0 +
                                        data.substring(20, 22).toInt(16) * 256.0 * 256.0 +
                                        data.substring(22, 24).toInt(16) * 256.0 * 256.0 * 256.0
                            // Each unit is 0.005 km, so a raw value of 1000 gives 5.0 km.
                            vbusDataBuilder.odometerKm = odometerBinary * 0.005
                            // The frame's values are all read now
                            vbusDataBuilder.timestamp = RDateTime.now()

                            // Returns from populateVbus after exactly one decoded frame. The next
                            // call starts again with a zero failure count.
                            break
                        }
                    }
                }
            } else {
                Timber.tag(TAG).e("Should never be reached")
            }

            // Every line that neither continued nor broke out ends up here, such as NONE,
            // ODOMETER_LIST, unexpected replies and frames that failed a check. The last command
            // is then repeated after a 100 ms pause.
            failedRequestCounter++
            if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                errorHandler?.resetConnection(
                    managerName + " connection timed out",
                    true
                )
                break
            }

            sleep100ms()
            sendCommand(lastCmdExecuted)
        }
    }

    /**
     * Retries the write every 100 ms until it succeeds, the thread is interrupted, or the shared
     * counter passes the limit and the connection reset is requested. The command is always
     * followed by CR LF.
     */
    fun sendCommand(runnableCommand: String?) {
        while (!Thread.currentThread().isInterrupted) {
            try {
                streamReader.streamAdapter!!.outputStream.write((runnableCommand + CR_LF).toByteArray())
                lastCmdExecuted = runnableCommand

                Timber.tag(TAG).i(
                    "[ATBS_AT3646SocketReader][sendCommand] $lastCmdExecuted" +
                            " runnableCommand has been executed."
                )
            } catch (e: IOException) {
                Timber.tag(TAG).e(e, "[ATBS_AT3646SocketReader][sendCommand]Exception during write!")
                failedRequestCounter++

                if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                    errorHandler?.resetConnection(
                        managerName + " connection timed out",
                        true
                    )
                    break
                }

                sleep100ms()
                continue
            }

            // A successful write ends the retry loop after a single send.
            break
        }
    }

    fun sleep100ms() {
        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            // Restoring the interrupt flag lets the isInterrupted checks in populateVbus and
            // sendCommand end their loops.
            Thread.currentThread().interrupt()
            Timber.tag(TAG).e(e, "[ATBS_AT3646SocketReader][parseData]Sleep Exception")
        }
    }

    /**
     * populateVbus acts on DATA, VIN and OK depending on the last command. Every other value falls
     * through to the failure count.
     */
    enum class DataType {
        DATA, VIN, ODOMETER_LIST, OK, NONE
    }
}
