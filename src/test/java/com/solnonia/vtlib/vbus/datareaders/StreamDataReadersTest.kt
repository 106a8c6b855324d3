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
import com.solnonia.vtlib.vbus.managers.SuntechSerialManager
import com.norlera.library.infrastructure.communication.ftdi.MicroUsbConnection
import io.reactivex.rxjava3.subjects.PublishSubject
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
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
 * Devices that talk over a byte stream (Bluetooth classic socket, USB accessory): the app's managers
 * and stream readers fed what the device sends; the stream's end is a dropped link.
 */
@RunWith(RobolectricTestRunner::class)
class StreamDataReadersTest {

    private val driver = LoggedInDriver.logIn()
    private val app = RuntimeEnvironment.getApplication()
    private val component = VtApplication.getInstance().appComponent
    private val published = PublishSubject.create<VbusData>()

    private var manager: AbstractVbusDeviceManager? = null

    @After
    fun tearDown() {
        manager?.dispose()
        driver.stop()
    }

    private fun vehicle(device: VbusDevice) = VbusVehicle(
        1L, "T1", device, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "00:11:22:33:44:55", device.label, "", "", "", ""
    )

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
            device, component.vbusEvents, PublishSubject.create(), published, managerFor(VbusDevice.GEOTAB)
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
    fun geotabSpeedOf130KphIsDecodedAsPositive() {
        val payload = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(4, 453000000).putInt(8, -755000000).put(12, 130.toByte()).putShort(13, 6000).putInt(15, 123456).putFloat(24, 12345f)
        val device = GeotabDevice(GeotabSerialDataReader.buildMessage(0x21, payload.array()))
        val reader = GeotabSerialDataReader(
            app, component.devicePrefs, driver.session, Handler(Looper.getMainLooper()), vehicle(VbusDevice.GEOTAB), "Geotab",
            device, component.vbusEvents, PublishSubject.create(), published, managerFor(VbusDevice.GEOTAB)
        )
        val received = published.test()
        reader.startReader()
        received.awaitCount(1)
        reader.dispose()

        assertEquals(130.0, received.values().single().speedKph, 0.0)
    }

    @Test
    fun calAmp4230PacketIsDecodedAndADroppedLinkResetsTheConnection() {
        // the LMU sends its packet unasked, then the link drops
        connectByFactory(VbusDevice.CALAMPLMU4230BT, sent = "[S:4230123;ES:12000;EH:2000;OD:123456;VS:2500;LA:450000000;LO:-750000000]\n") { null }
        val data = awaitVbusData { it.deviceSerialNumber == "4230123" }

        assertEquals(1200.0, data.engineRpm, 0.0)
        assertEquals(100.0, data.engineHours!!, 0.0)
        assertEquals(123.456, data.odometerKm, 0.0001)
        assertEquals(90.0, data.speedKph, 0.0001)
        assertEquals(45.0, data.latitude!!, 0.0)
        assertEquals(-75.0, data.longitude!!, 0.0)
        // the manager resets the connection: the driver is warned that the link to the ELD is lost
        ScheduledWork.idleUntil(20_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(VbusConnectionFailedMessageActivityDialog::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun elm327ObdAnswersFillTheUnverifiedData() {
        val replies = mapOf("ATI" to "ELM327 v1.5", "0902" to "NO DATA", "010D" to "41 0D 32", "010C" to "41 0C 12 C0")
        connectByFactory(VbusDevice.ELM327_OBD2) { "${replies[it.replace(" ", "").uppercase()] ?: "OK"}\r\r>" }
        val deadline = System.currentTimeMillis() + 10_000
        fun builder() = component.vbusEvents.unverifiedVbusChangedEvents.value.vbusDataBuilder
        while ((builder().engineRpm == null || builder().speedKph == null) && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(1200.0, builder().engineRpm!!, 0.0)
        assertEquals(50.0, builder().speedKph!!, 0.0)
        // OBD-II gives no odometer or engine hours: nothing is published as verified data
        assertTrue(component.vbusEvents.vbusDataEvents.value.vbusData.engineRpm != 1200.0)
    }

    /**
     * As VbusCore starts a Bluetooth classic device: the manager VbusManagerFactory picks for [kind] opens
     * the RFCOMM socket (Robolectric's shadow) and hands it to the reader VbusDataReaderFactory picks.
     * The device answers each CR-ended line the app writes with [answer]'s text.
     */
    private fun connectByFactory(kind: VbusDevice, sent: String? = null, answer: (String) -> String?) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
        // [sent] goes out unasked, then the device drops the link (the pipe's writing thread ends: its reads fail)
        sent?.let { thread { socket.inputStreamFeeder.write(it.toByteArray()); socket.inputStreamFeeder.flush() }.join() }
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

    /** The manager VbusManagerFactory picks for [kind], as VbusCore makes it. */
    private fun managerFor(kind: VbusDevice) = driver.vbusManager(vehicle(kind)).also { manager = it }

    /** As VbusCore starts a device: the manager VbusManagerFactory picks for [kind] connects. */
    private fun startByFactory(kind: VbusDevice, beforeStart: (AbstractVbusDeviceManager) -> Unit = {}) {
        managerFor(kind).also { beforeStart(it); it.startVbusManager(0) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitVbusData(done: (VbusData) -> Boolean): VbusData {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done(component.vbusEvents.vbusDataEvents.value.vbusData) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return component.vbusEvents.vbusDataEvents.value.vbusData
    }

    /**
     * ATBS interpreter: ATT stops its broadcast, ATI gives the VIN, ATS resumes the hex frames. A frame
     * whose checksum is wrong is dropped and ATS sent again.
     */
    @Test
    fun atbsFrameIsDecodedAfterTheVinExchange() {
        var resumes = 0
        connectByFactory(VbusDevice.ATBS_INTERPRETER) {
            when (it) {
                "ATT" -> "OK\r\n"
                "ATI" -> "*1M8GDM9AXKP042788FF\r\n"
                // speed 25 km/h, 1000 rpm, 5000 h, 10000 km; length 0C, checksum CD (first sent with 50 km/h and that checksum)
                "ATS" -> if (resumes++ == 0) "OK\r\n@X0032401FA086010080841E000CCD\r\n" else "OK\r\n@X0019401FA086010080841E000CCD\r\n"
                else -> null
            }
        }
        val data = awaitVbusData { it.vin == "1M8GDM9AXKP042788" }

        assertEquals(25.0, data.speedKph, 0.0)
        assertEquals(1000.0, data.engineRpm, 0.0)
        assertEquals(5000.0, data.engineHours!!, 0.001)
        assertEquals(10000.0, data.odometerKm, 0.001)
    }

    /**
     * ATrack AU7 / AX9 and Cartasite ROVR dT9 over SPP (the ATrack Bluetooth manager): the reader writes the
     * AT$BTEN configuration, then reads the report lines it turned on.
     */
    @Test
    fun atrackBluetoothReportIsPublishedAfterConfiguration() {
        connectByFactory(VbusDevice.CARTASITEROVRDT9_J1939) {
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

    /** A USB accessory whose stream (as the shadow opens it) holds [sent]; the app's 8-byte line setup is written over its start. */
    private fun attachAccessory(sent: String) {
        val accessory = ReflectionHelpers.callConstructor(
            android.hardware.usb.UsbAccessory::class.java,
            *listOf("Vendor", "Model", "", "1", "", "907001234").map { ReflectionHelpers.ClassParameter.from(String::class.java, it) }.toTypedArray()
        )
        shadowOf(app.getSystemService(android.hardware.usb.UsbManager::class.java)).apply {
            setAttachedUsbAccessory(accessory)
            grantPermission(accessory)
        }
        RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile()
            .writeBytes(ByteArray(8) + sent.toByteArray())
    }

    /** Suntech ST20 on the USB accessory: StConnection reads its "$ELD;id;...;checksum" report lines. */
    @Test
    fun suntechUsbReportIsPublished() {
        val report = "ELD;907001234;20261214;120000;45.5;-73.5;88;180;1500;123456.5;4321.5;1M8GDM9AXKP042788"
        val checksum = "%02X".format(com.norlera.library.Utilities.createChecksum(report.toByteArray()).toInt() and 0xFF)
        attachAccessory("\$$report;$checksum\r\n")
        // StConnection already links to the accessory while the manager is built, before any reader
        // exists; that link's read ends at the stream's end (a reset) before the manager connects
        startByFactory(VbusDevice.SUNTECHST20) {
            ((it as SuntechSerialManager).stConnection.mUsbConnection as MicroUsbConnection).mReadThread?.join(10_000)
        }
        val data = awaitVbusData { it.vin == "1M8GDM9AXKP042788" }

        assertEquals(88.0, data.speedKph, 0.0)
        assertEquals(1500.0, data.engineRpm, 0.0)
        assertEquals(123456.5, data.odometerKm, 0.0)
        assertEquals(4321.5, data.engineHours!!, 0.0)
        assertEquals("907001234", data.deviceSerialNumber)
    }

    /** CalAmp LMU 4230 wired to the USB accessory: its "[KEY:value;...]" packets are read through the serial ring buffer. */
    @Test
    fun calAmpSerialPacketIsPublished() {
        attachAccessory("[S:4230777;ES:9600;EH:7200;OD:250000;VS:1500]\n")
        startByFactory(VbusDevice.CALAMPSERIAL)
        val data = awaitVbusData { it.deviceSerialNumber == "4230777" }

        assertEquals(960.0, data.engineRpm, 0.0)
        assertEquals(250.0, data.odometerKm, 0.0001)
    }
}
