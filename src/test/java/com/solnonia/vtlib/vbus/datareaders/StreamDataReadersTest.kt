package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory
import io.reactivex.rxjava3.subjects.PublishSubject
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

/**
 * Devices that talk over a byte stream (Bluetooth classic socket, USB accessory): the app's stream
 * readers fed what the device sends; the stream's end is a dropped link.
 */
@RunWith(RobolectricTestRunner::class)
class StreamDataReadersTest {

    private val driver = LoggedInDriver.logIn()
    private val app = RuntimeEnvironment.getApplication()
    private val component = VtApplication.getInstance().appComponent
    private val published = PublishSubject.create<VbusData>()
    private val resets = mutableListOf<String>()
    private val errorHandler = object : IVbusDataStreamErrorHandler {
        override fun resetConnection(message: String, showFailureDialog: Boolean) { resets += message }
    }

    private var manager: AbstractVbusDeviceManager? = null

    @After
    fun tearDown() {
        manager?.dispose()
        driver.stop()
    }

    private fun vehicle(device: VbusDevice) = VbusVehicle(
        1L, "T1", device, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "00:11:22:33:44:55", device.label, "", "", "", ""
    )

    /** A device that sends [sent] and then drops the link; what the app writes is kept. */
    private class SendingDevice(sent: String) : IStreamAdapter {
        private val bytes = sent.toByteArray()
        private var index = 0
        override val inputStream = object : InputStream() {
            override fun read(): Int = if (index < bytes.size) bytes[index++].toInt() and 0xFF else throw IOException("link dropped")
        }
        override val outputStream = ByteArrayOutputStream()
        override fun close() {}
    }

    /** An ELM327 adapter: answers each command line the app writes with its reply and the '>' prompt. */
    private class ElmDevice(private val replies: Map<String, String>) : IStreamAdapter {
        private val pending = ArrayDeque<Byte>()
        private val line = StringBuilder()
        override val inputStream = object : InputStream() {
            override fun read(): Int = pending.removeFirstOrNull()?.toInt() ?: -1
        }
        override val outputStream = object : OutputStream() {
            override fun write(b: Int) {
                if (b.toChar() != '\r') { line.append(b.toChar()); return }
                val command = line.toString().replace(" ", "").uppercase()
                line.clear()
                "${replies[command] ?: "OK"}\r\r>".toByteArray().forEach { pending.addLast(it) }
            }
        }
        override fun close() {}
    }

    /**
     * A Geotab GO device on the USB accessory: asks for the handshake when the app syncs, acknowledges
     * the app's confirmation, then sends one data frame.
     */
    private class GeotabDevice(private val dataFrame: ByteArray) : IStreamAdapter {
        private val pending = LinkedBlockingQueue<Int>()
        val written = ByteArrayOutputStream()
        override val inputStream = object : InputStream() {
            override fun read(): Int = pending.take()
            override fun read(b: ByteArray, off: Int, len: Int): Int { b[off] = pending.take().toByte(); return 1 }
        }
        override val outputStream = object : OutputStream() {
            override fun write(b: Int) {
                synchronized(written) { written.write(b) }
                val frame = synchronized(written) { written.toByteArray() }
                when {
                    b == 0x55 && frame.size == 1 -> send(GeotabSerialDataReader.buildMessage(0x01, byteArrayOf()))
                    b == 0x03 && frame.size > 1 && frame.size >= 10 && frame[frame.size - 9] == 0x81.toByte() -> {
                        send(GeotabSerialDataReader.buildMessage(0x02, byteArrayOf()))
                        send(dataFrame)
                    }
                }
            }
        }
        private fun send(bytes: ByteArray) = bytes.forEach { pending.put(it.toInt() and 0xFF) }
        override fun close() {}
    }

    @Test
    fun geotabHandshakeThenDataFrameIsDecodedAndAcknowledged() {
        val payload = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(4, 453000000).putInt(8, -755000000).put(12, 88).putShort(13, 6000).putInt(15, 123456).putFloat(24, 12345f)
        val device = GeotabDevice(GeotabSerialDataReader.buildMessage(0x21, payload.array()))
        val reader = GeotabSerialDataReader(
            app, component.devicePrefs, driver.session, Handler(Looper.getMainLooper()), vehicle(VbusDevice.GEOTAB), "Geotab",
            device, component.vbusEvents, PublishSubject.create(), published, errorHandler
        )
        val received = published.test()
        reader.startReader()
        received.awaitCount(1)
        reader.dispose()

        val data = received.values().single()
        assertEquals(12345.6, data.odometerKm, 0.001)
        assertEquals(1234.5, data.engineHours!!, 0.001)
        assertEquals(88.0, data.speedKph, 0.0)
        assertEquals(1500.0, data.engineRpm, 0.0)
        assertEquals(45.3, data.latitude!!, 1e-9)
        assertEquals(-75.5, data.longitude!!, 1e-9)
        // the data frame is answered with the empty HOS data ACK
        Thread.sleep(100)
        val written = device.written.toByteArray()
        assertTrue(written.takeLast(6) == listOf<Byte>(0x02, 0x84.toByte(), 0x00, 0x86.toByte(), 0x0E, 0x03))
    }

    @Test
    fun calAmp4230PacketIsDecodedAndADroppedLinkResetsTheConnection() {
        val reader = ValdeLin4230StreamDataReader(
            app, Handler(Looper.getMainLooper()), component.vbusEvents, driver.session, component.devicePrefs,
            vehicle(VbusDevice.CALAMPLMU4230BT),
            SendingDevice("[S:4230123;ES:12000;EH:2000;OD:123456;VS:2500;LA:450000000;LO:-750000000]\n"),
            errorHandler, PublishSubject.create(), published, "ValdeLin4230"
        )
        val received = published.test()

        reader.streamReader.run()

        val data = received.values().single()
        assertEquals(1200.0, data.engineRpm, 0.0)
        assertEquals(100.0, data.engineHours!!, 0.0)
        assertEquals(123.456, data.odometerKm, 0.0001)
        assertEquals(90.0, data.speedKph, 0.0001)
        assertEquals(45.0, data.latitude!!, 0.0)
        assertEquals(-75.0, data.longitude!!, 0.0)
        assertEquals("4230123", data.deviceSerialNumber)
        assertEquals(listOf("Request time out. ValdeLin4230 connection will be reset."), resets)
    }

    @Test
    fun elm327ObdAnswersFillTheUnverifiedData() {
        val reader = ElmBluetoothDataReader(
            app, Handler(Looper.getMainLooper()), component.vbusEvents, driver.session, component.devicePrefs,
            vehicle(VbusDevice.ELM327_OBD2),
            ElmDevice(mapOf("ATI" to "ELM327 v1.5", "0902" to "NO DATA", "010D" to "41 0D 32", "010C" to "41 0C 12 C0")),
            errorHandler, PublishSubject.create(), published, "ELM327"
        )
        val received = published.test()
        reader.startReader()
        val deadline = System.currentTimeMillis() + 10_000
        fun builder() = component.vbusEvents.unverifiedVbusChangedEvents.value.vbusDataBuilder
        while ((builder().engineRpm == null || builder().speedKph == null) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        reader.dispose()

        assertEquals(1200.0, builder().engineRpm!!, 0.0)
        assertEquals(50.0, builder().speedKph!!, 0.0)
        // OBD-II gives no odometer or engine hours: nothing is published as verified data
        assertTrue(received.values().isEmpty() && resets.isEmpty())
    }

    /**
     * As VbusCore starts a Bluetooth classic device: the manager VbusManagerFactory picks for [kind] opens
     * the RFCOMM socket (Robolectric's shadow) and hands it to the reader VbusDataReaderFactory picks.
     * The device answers each CR-ended line the app writes with [answer]'s text.
     */
    private fun connectByFactory(kind: VbusDevice, answer: (String) -> String?) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
        thread(isDaemon = true) {
            val line = StringBuilder()
            try {
                while (true) when (val b = socket.outputStreamSink.read()) {
                    -1 -> break
                    '\r'.code -> {
                        answer(line.toString())?.let { socket.inputStreamFeeder.write(it.toByteArray()); socket.inputStreamFeeder.flush() }
                        line.clear()
                    }
                    '\n'.code -> {}
                    else -> line.append(b.toChar())
                }
            } catch (_: IOException) {}
        }
        startByFactory(kind)
    }

    /** As VbusCore starts a device: the manager VbusManagerFactory picks for [kind] connects. */
    private fun startByFactory(kind: VbusDevice) {
        manager = VbusManagerFactory(
            driver.session, component.accountGeneral, component.applicationScope, component.coroutineDispatcherProvider,
            component.appDatabase.deviceManagerConnectionStatusDao(), component.devicePrefs,
            VbusDataReaderFactory(app, component.devicePrefs, driver.session, component.vbusEvents),
            component.appDatabase.eldMalfunctionDao(), component.eventFactory, component.vbusEvents
        ).create(vehicle(kind), Handler(Looper.getMainLooper())).also { it.startVbusManager(0) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitVbusData(done: (VbusData) -> Boolean): VbusData {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(component.vbusEvents.vbusDataEvents.value.vbusData) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return component.vbusEvents.vbusDataEvents.value.vbusData
    }

    /** ATBS interpreter: ATT stops its broadcast, ATI gives the VIN, ATS resumes the hex frames (length and checksum checked). */
    @Test
    fun atbsFrameIsDecodedAfterTheVinExchange() {
        connectByFactory(VbusDevice.ATBS_INTERPRETER) {
            when (it) {
                "ATT" -> "OK\r\n"
                "ATI" -> "*1M8GDM9AXKP042788FF\r\n"
                // speed 25 km/h, 1000 rpm, 5000 h, 10000 km; length 0C, checksum CD
                "ATS" -> "OK\r\n@X0019401FA086010080841E000CCD\r\n"
                else -> null
            }
        }
        val data = awaitVbusData { it.vin == "1M8GDM9AXKP042788" }

        assertEquals(25.0, data.speedKph, 0.0)
        assertEquals(1000.0, data.engineRpm, 0.0)
        assertEquals(5000.0, data.engineHours!!, 0.001)
        assertEquals(10000.0, data.odometerKm, 0.001)
    }

    /** ATrack AU7 over SPP: the reader writes the AT$BTEN configuration, then reads the report lines it turned on. */
    @Test
    fun atrackBluetoothReportIsPublishedAfterConfiguration() {
        connectByFactory(VbusDevice.ATRACKAU7) {
            if (it.startsWith("AT\$BTEN")) "\$OK\r\n\$1100,55,1M8GDM9AXKP042788,8,500.5,7000.25\r\n" else "\$OK\r\n"
        }
        val data = awaitVbusData { it.odometerKm == 7000.25 }

        assertEquals(1100.0, data.engineRpm, 0.0)
        assertEquals(55.0, data.speedKph, 0.0)
        assertEquals(500.5, data.engineHours!!, 0.0)
        assertEquals("1M8GDM9AXKP042788", data.vin)
    }

    /** ELM327 in J1939 mode: the PGN requests (FEF1 speed, F004 rpm, FEE0 distance, FEE5 hours) are decoded and published. */
    @Test
    fun elm327J1939PgnAnswersArePublished() {
        val replies = mapOf(
            "00FEF11" to "FF 00 3C FF FF FF FF FF", "00F0041" to "F0 FF FF 40 1F FF FF FF",
            "00FEE01" to "FF FF FF FF 40 0D 03 00", "00FEE51" to "A0 86 01 00 FF FF FF FF", "00FEEC3" to "NO DATA",
        )
        connectByFactory(VbusDevice.ELM327_J1939) { "${replies[it.replace(" ", "").uppercase()] ?: "OK"}\r\r>" }
        val data = awaitVbusData { it.odometerKm == 25000.0 }

        assertEquals(60.0, data.speedKph, 0.0)
        assertEquals(1000.0, data.engineRpm, 0.0)
        assertEquals(5000.0, data.engineHours!!, 0.001)
    }

    /** ELM325 on J1708: PID 84 road speed and PID 190 rpm answers, after the MID and PID bytes. */
    @Test
    fun elm325J1587AnswersFillTheUnverifiedData() {
        val replies = mapOf("541" to "80 54 4B", "BE1" to "80 BE A0 0F")
        connectByFactory(VbusDevice.ELM325_J1708) { "${replies[it.replace(" ", "").uppercase()] ?: "OK"}\r\r>" }
        val deadline = System.currentTimeMillis() + 10_000
        fun builder() = component.vbusEvents.unverifiedVbusChangedEvents.value.vbusDataBuilder
        while ((builder().engineRpm == null || builder().speedKph == null) && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(60.375, builder().speedKph!!, 0.001)
        assertEquals(1000.0, builder().engineRpm!!, 0.0)
    }

    /** Suntech ST20 on the USB accessory: StConnection reads its "$ELD;id;...;checksum" report lines. */
    @Test
    fun suntechUsbReportIsPublished() {
        val accessory = ReflectionHelpers.callConstructor(
            android.hardware.usb.UsbAccessory::class.java,
            *listOf("Suntech", "ST20", "", "1", "", "907001234").map { ReflectionHelpers.ClassParameter.from(String::class.java, it) }.toTypedArray()
        )
        shadowOf(app.getSystemService(android.hardware.usb.UsbManager::class.java)).apply {
            setAttachedUsbAccessory(accessory)
            grantPermission(accessory)
        }
        val report = "ELD;907001234;20261214;120000;45.5;-73.5;88;180;1500;123456.5;4321.5;1M8GDM9AXKP042788"
        val checksum = "%02X".format(com.norlera.library.Utilities.createChecksum(report.toByteArray()).toInt() and 0xFF)
        // The accessory's stream as the shadow opens it; the app's 8-byte line setup is written over its start
        RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile()
            .writeBytes(ByteArray(8) + "\$$report;$checksum\r\n".toByteArray())
        startByFactory(VbusDevice.SUNTECHST20)
        val data = awaitVbusData { it.vin == "1M8GDM9AXKP042788" }

        assertEquals(88.0, data.speedKph, 0.0)
        assertEquals(1500.0, data.engineRpm, 0.0)
        assertEquals(123456.5, data.odometerKm, 0.0)
        assertEquals(4321.5, data.engineHours!!, 0.0)
        assertEquals("907001234", data.deviceSerialNumber)
    }
}
