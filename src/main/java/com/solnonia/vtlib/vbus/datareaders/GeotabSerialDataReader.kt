/*
 * Talks to a GO device over a serial stream using two threads that startReader launches: one runs
 * the handshake state machine and one cuts incoming bytes into frames. Each frame goes to
 * receiveMessage, which checks its start byte, terminator and checksum. A handshake request or ACK
 * sets a flag under lock and signals the condition that awaitFlag waits on in the state machine. A
 * data frame is decoded into vbusDataBuilder and answered with an ACK. Outgoing frames come from
 * buildMessage and go out through write; dispose interrupts both threads.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.content.Context
import android.os.Handler
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.io.InputStream
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import timber.log.Timber

/**
 * Passes an empty EnumSet of required vars, so the base reader is given no required vehicle
 * variables for this device.
 */
class GeotabSerialDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    handler: Handler?,
    vbus: VbusVehicle,
    vehicleId: String?,
    streamAdapter: IStreamAdapter?,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    errorHandler: IVbusDataStreamErrorHandler?,
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    handler,
    vbus,
    vehicleId,
    streamAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    EnumSet.noneOf(VbusRequiredVars::class.java)
) {

    /**
     * Handshake states stepped by StateMachine; SEND_SYNC and WAIT_FOR_HANDSHAKE loop until a
     * request arrives, and IDLE jumps straight back to SEND_CONFIRMATION on a new request.
     */
    enum class State {
        SEND_SYNC,
        WAIT_FOR_HANDSHAKE,
        SEND_CONFIRMATION,
        PRE_IDLE,
        IDLE,
        WAIT_FOR_ACK,
    }

    private val TAG = GeotabSerialDataReader::class.java.simpleName

    //following constants are needed for GEOTAB binary messages
    private val HANDSHAKE_SYNC: Byte = 0x55
    /**
     * HANDSHAKE_REQUEST, ACK_FROM_GEOTAB and GO_DEVICE_DATA are matched against the type byte of
     * incoming frames; HANDSHAKE_CONFIRMATION and HOS_DATA_ACK are type bytes of frames this class
     * sends.
     */
    private val HANDSHAKE_REQUEST: Byte = 0x01
    private val HANDSHAKE_CONFIRMATION: Byte = 0x81.toByte()
    private val GO_DEVICE_DATA: Byte = 0x21
    private val ACK_FROM_GEOTAB: Byte = 0x02
    private val HOS_DATA_ACK: Byte = 0x84.toByte()
    /**
     * Payload of the handshake confirmation frame sent in SEND_CONFIRMATION.
     */
    val hosAckConfig: ByteArray = byteArrayOf(0x2D, 0x10, 0, 0)

    private var stateMachineThread: Thread? = null
    private var readerThread: Thread? = null
    /**
     * Both flags are read and written only while holding lock; receiveMessage sets them and the
     * state machine clears them. Because one condition serves both flags, awaitFlag rechecks its
     * own flag after each wakeup.
     */
    private var handshakeReceived = false
    private var ackReceived = false
    private val lock = ReentrantLock()
    private val event = lock.newCondition()

    override fun startReader() {

        // The state machine starts first and begins writing sync bytes at once; the reader thread
        // that will see the device's reply starts right after. A null streamAdapter makes the !!
        // throw before either thread exists.
        val stateMachineRunner = StateMachine(this)
        val thread = Thread(stateMachineRunner::run)
        thread.start()
        stateMachineThread = thread

        val readerRunner = Reader(this, streamReader.streamAdapter!!.inputStream)
        val readerThread = Thread(readerRunner::run)
        readerThread.start()
        this.readerThread = readerThread
    }

    override fun dispose() {
        // Interrupting the state machine makes a pending awaitNanos throw InterruptedException,
        // which ends its run loop.
        stateMachineThread?.interrupt()
        readerThread?.interrupt()
        super.dispose()
    }

    override fun beforeRun() {
    }

    /**
     * Both the state machine and the reader thread (through the data ACK) call this. Locking on
     * the output stream keeps a frame's write and flush from interleaving with another thread's
     * frame.
     */
    fun write(abData: ByteArray) {
        try {
            synchronized(streamReader.streamAdapter!!.outputStream) {
                streamReader.streamAdapter.outputStream.write(abData)
                streamReader.streamAdapter.outputStream.flush()
            }
        } catch (e: IOException) {
            Timber.tag(TAG).w(e, "Exception writing to Geotab")
            // A failed write tears the reader down, including both worker threads.
            dispose()
        }
    }

    fun receiveMessage(data: ByteArray) {
        //verify message, buf has to be at least 6 bytes: sync(1) type(1) size(1) checksum(2) terminator(1)
        if (data.size < 6) return
        // is sync
        if (data[0] == 0x02.toByte())
        // is message terminated
            if (data[data.size - 1] == 0x03.toByte()) {

                // The length byte is read unsigned, so 0xFF gives 255, not -1.
                val size = data[2].toInt() and 0xFF
                if (size + 3 > data.size) return

                // The checksum covers STX, type, length and payload (size + 3 bytes), while the
                // received checksum is taken relative to the end of the array. The two line up
                // when the frame is exactly size + 6 bytes, as Reader builds it.
                val calcChecksum =
                    calcChecksum(
                        size + 3,
                        data,
                    ) //add sync, type and size to the list of bytes needed to calculate checksum
                val receivedChecksum = byteArrayOf(
                    data[data.size - 3],
                    data[data.size - 2],
                )

                // A frame with a bad checksum or an unknown type is dropped without a reply.
                if (calcChecksum.contentEquals(receivedChecksum)) {

                    val messageType = data[1]

                    if (messageType == HANDSHAKE_REQUEST) {
                        //check if GEOTAB is requesting a handshake
                        lock.withLock {
                            handshakeReceived = true
                            event.signal()
                        }
                    } else if (messageType == ACK_FROM_GEOTAB) {
                        lock.withLock {
                            ackReceived = true
                            event.signal()
                        }
                    } else if (messageType == GO_DEVICE_DATA) {
                        // ok process the data here!!!

                        val now = RDateTime.now()
                        // A frame shorter than 30 bytes makes every field null, yet the timestamps
                        // are still set to now. Latitude and longitude get no timestamp here.
                        vbusDataBuilder.odometerKm =
                            parseAndScaleVbusElement("VBUS_ODOMETER_KM", data)
                        vbusDataBuilder.odometerKmTimestamp = now
                        vbusDataBuilder.engineHours =
                            parseAndScaleVbusElement("VBUS_ENG_TOTAL_HOURS", data)
                        vbusDataBuilder.engineHoursTimestamp = now
                        vbusDataBuilder.speedKph =
                            parseAndScaleVbusElement("VBUS_VEHICLE_SPEED_KPH", data)
                        vbusDataBuilder.speedKphTimestamp = now
                        vbusDataBuilder.engineRpm =
                            parseAndScaleVbusElement("VBUS_ENG_RPM", data)
                        vbusDataBuilder.engineRpmTimestamp = now
                        vbusDataBuilder.latitude =
                            parseAndScaleVbusElement("VBUS_LATITUDE", data)
                        vbusDataBuilder.longitude =
                            parseAndScaleVbusElement("VBUS_LONGITUDE", data)

                        // The builder returned by processVbusDataBuilder replaces the current one,
                        // so the next data frame fills that instance.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)

                        //ACK
                        val ack = buildMessage(HOS_DATA_ACK, byteArrayOf())
                        // Every accepted data frame is acknowledged. With an empty payload
                        // buildMessage yields 02 84 00 86 0E 03.
                        write(ack)
                    }
                }
            }
    }

    /**
     * The third-party handshake with the GO device: sync bytes (0x55) once a second until the GO
     * device asks for a handshake, then the confirmation (with hosAckConfig) and its ACK; after
     * that the link idles while data frames come in, and a new handshake request starts over.
     */
    class StateMachine(private val reader: GeotabSerialDataReader) : Runnable {
        var state = State.SEND_SYNC

        override fun run() {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    // Each step returns the next state. Only the waiting states block, so
                    // SEND_SYNC, SEND_CONFIRMATION and PRE_IDLE each take a single pass.
                    state = step(state)
                }
            } catch (e: InterruptedException) {
                Timber.tag(reader.TAG).d("Geotab state machine stopped")
            }
        }

        private fun step(state: State): State = with(reader) {
            when (state) {
                State.SEND_SYNC -> {
                    write(byteArrayOf(HANDSHAKE_SYNC))
                    State.WAIT_FOR_HANDSHAKE
                }
                State.WAIT_FOR_HANDSHAKE ->
                    if (awaitFlag(1) { handshakeReceived }) State.SEND_CONFIRMATION else State.SEND_SYNC
                State.SEND_CONFIRMATION -> {
                    // Both flags are cleared before the confirmation is written. Only an ACK
                    // arriving after this point counts, and IDLE waits for a fresh request.
                    lock.withLock {
                        handshakeReceived = false
                        ackReceived = false
                    }
                    write(buildMessage(HANDSHAKE_CONFIRMATION, hosAckConfig))
                    State.WAIT_FOR_ACK
                }
                State.WAIT_FOR_ACK ->
                    if (awaitFlag(5) { ackReceived }) State.PRE_IDLE else State.SEND_SYNC
                State.PRE_IDLE -> {
                    Timber.tag(TAG).i("Geotab handshake complete")
                    // The ACK flag is cleared here so a stale value is not left set before the
                    // next handshake.
                    lock.withLock { ackReceived = false }
                    State.IDLE
                }
                State.IDLE ->
                    if (awaitFlag(60) { handshakeReceived }) State.SEND_CONFIRMATION else State.IDLE
            }
        }
    }

    /** Waits up to the given seconds for a flag that receiveMessage sets. */
    private fun awaitFlag(seconds: Long, flag: () -> Boolean): Boolean = lock.withLock {
        // awaitNanos returns the time still left, so spurious or foreign signals, such as the
        // other flag's, shorten the wait but never extend it past the limit. The flag is read one
        // final time under lock to give the result.
        var nanos = TimeUnit.SECONDS.toNanos(seconds)
        while (!flag() && nanos > 0) {
            nanos = event.awaitNanos(nanos)
        }
        flag()
    }

    /**
     * Cuts the byte stream into frames (STX, type, length, payload, two checksum bytes, ETX) and
     * hands each to receiveMessage. A read failure resets the connection.
     */
    class Reader(private val reader: GeotabSerialDataReader, private val input: InputStream) : Runnable {
        override fun run() {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    val first = input.read()
                    if (first < 0) throw IOException("Geotab stream closed")
                    // Bytes before an STX are skipped, which lets the reader resync after noise or
                    // a dropped frame.
                    if (first.toByte() != 0x02.toByte()) continue
                    val type = input.read()
                    val size = input.read()
                    if (type < 0 || size < 0) throw IOException("Geotab stream closed")
                    // The array is sized size + 6 to hold the header, payload, two checksum bytes
                    // and ETX, the layout receiveMessage expects. For example, length 0 gives a
                    // 6-byte frame.
                    val frame = ByteArray(size + 6)
                    frame[0] = 0x02
                    frame[1] = type.toByte()
                    frame[2] = size.toByte()
                    var offset = 3
                    // read may return fewer bytes than asked for, so it loops until the frame is
                    // full or the stream ends.
                    while (offset < frame.size) {
                        val n = input.read(frame, offset, frame.size - offset)
                        if (n < 0) throw IOException("Geotab stream closed")
                        offset += n
                    }
                    reader.receiveMessage(frame)
                }
            } catch (e: IOException) {
                // An IOException raised after an interrupt is treated as a normal stop and does
                // not trigger a reset.
                if (!Thread.currentThread().isInterrupted) {
                    Timber.tag(reader.TAG).w(e, "Geotab read failed")
                    reader.errorHandler?.resetConnection("Request time out. ${reader.managerName} connection will be reset.", true)
                }
            }
        }
    }

    /**
     * Values are read at fixed absolute offsets of the whole frame, STX included, in little-endian
     * order. Examples: speed byte 0xC8 gives 200.0; odometer int 12345 gives 1234.5; RPM short
     * 2400 gives 600.0; latitude int 453123456 gives 45.3123456. Unknown names give null.
     */
    fun parseAndScaleVbusElement(element: String, data: ByteArray): Double? {
        val msgLength = data.size
        return try {
            if (msgLength < 30) {
                null
            } else {
                when (element) {
                    "VBUS_VEHICLE_SPEED_KPH" -> (data[15].toInt() and 0xFF).toDouble()
                    "VBUS_ODOMETER_KM" -> ByteBuffer
                        .wrap((data))
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt(18) * 0.1

                    "VBUS_ENG_TOTAL_HOURS" -> ByteBuffer
                        .wrap((data))
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getFloat(27)
                        .toDouble() * 0.1

                    "VBUS_ENG_RPM" -> ByteBuffer
                        .wrap((data))
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getShort(16)
                        .toDouble() * 0.25
                    "VBUS_LATITUDE" -> ByteBuffer
                        .wrap((data))
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt(7) / 1e7

                    "VBUS_LONGITUDE" -> ByteBuffer
                        .wrap((data))
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt(11) / 1e7

                    else -> null
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            // ByteBuffer's absolute getters throw IndexOutOfBoundsException when an offset plus
            // the value's width runs past the array; that case is logged here and yields null.
            Timber.tag(TAG).e(e, "Failed to parse Geotab $element, ${String(data)}")
            Timber.tag(TAG).e("Should not be reached: Failed to parse Geotab $element, ${String(data)}")
            null
        }
    }

    companion object {
        // dataByte 0 = STX 0x02 , 0x02  idicates start of transmission, like a sync byte.
        //          1 TYPE  , 0x02 = ACK, 0x21 = go device data
        //          2 LENGTH , number elements below
        //          3...Length +2 data/ACK status
        //          Length + 3 ³N´ of 2 bytes checksum (calculated over STX, TYPE, LENGTH and data)
        //          Length + 4  ³N+1´ of 2 bytes checksum  (calculated over STX, TYPE, LENGTH and data)
        //          Length + 5 = ETX 0x03  Used to indicate end of transmission
        fun buildMessage(type: Byte, data: ByteArray): ByteArray {
            // The layout matches the companion comment, with the payload length stored in the
            // single length byte.
            val ret = ByteArray(data.size + 6)
            ret[0] = 0x02
            ret[1] = type
            ret[2] = data.size.toByte()
            System.arraycopy(data, 0, ret, 3, data.size)
            val checksum = calcChecksum(data.size + 3, ret)
            System.arraycopy(checksum, 0, ret, data.size + 3, checksum.size)
            ret[data.size + 5] = 0x03
            return ret
        }

        //calculate geotab checksum
        fun calcChecksum(messageSize: Int, vbusMessage: ByteArray): ByteArray {
            // There are two running sums, each wrapping at 8 bits: the second adds the first after
            // every byte. For 02 21 00 the first sum goes 02, 23, 23 and the second goes 02, 25,
            // 48, giving 23 48.
            val checksum = byteArrayOf(0, 0)
            for (ii in 0 until messageSize) {
                checksum[0] = (checksum[0] + vbusMessage[ii]).toByte()
                checksum[1] = (checksum[1] + checksum[0]).toByte()
            }
            return checksum
        }
    }

}
