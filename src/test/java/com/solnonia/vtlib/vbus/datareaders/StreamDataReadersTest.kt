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

/**
 * Devices that talk over a byte stream (Bluetooth classic socket): the app's stream readers fed
 * what the device sends; the stream's end is a dropped link.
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
