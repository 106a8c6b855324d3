package com.solnonia.vtlib.vbus.datareaders

import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.subjects.PublishSubject
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue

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

    @After
    fun tearDown() {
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
}
