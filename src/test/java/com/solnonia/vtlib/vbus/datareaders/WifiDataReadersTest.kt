package com.solnonia.vtlib.vbus.datareaders

import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import java.time.Duration
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Devices on the vehicle's Wi-Fi (Digi WVA is covered by WVATest): a Lytx SV2 on a socket of this
 * machine challenges the app, then sends one HOS message, which the app acknowledges and publishes;
 * one that sends none fails the handshake after 15 s.
 */
@RunWith(RobolectricTestRunner::class)
class WifiDataReadersTest {

    private val driver = LoggedInDriver.logIn()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun lytxChallengeThenHosMessageIsPublished() {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.getInstance().appComponent
        val answers = CopyOnWriteArrayList<String>()
        val resets = CopyOnWriteArrayList<String>()
        val published = PublishSubject.create<VbusData>()
        val received = published.test()
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val lytx = thread {
            server.accept().use { socket ->
                val input = socket.getInputStream()
                val output = socket.getOutputStream()
                output.write("challenge: 5f1c\n".toByteArray())
                answers += String(input.readNBytes(64))
                output.write("""{"hos":{"ts":1700000000000,"rpm":1350.0,"engineTotalHours":812.5,"vehicleSpeedKph":72.0,"odometerKm":45678.9}}""".toByteArray() + 10)
                answers += String(input.readNBytes(3))
            }
        }
        val reader = LytxWifiDataReader(
            app, Handler(Looper.getMainLooper()), component.vbusEvents, driver.session, component.devicePrefs,
            VbusVehicle(1L, "T1", VbusDevice.LYTX_SV2, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "", "Lytx", "", "", "", ""),
            NetworkStreamAdapter(Socket(InetAddress.getLoopbackAddress(), server.localPort), NetworkStreamAdapter.KIND_SOCKET),
            object : IVbusDataStreamErrorHandler {
                // The manager disposes the reader: its read loop ends
                override fun resetConnection(message: String, showFailureDialog: Boolean) {
                    resets += message
                    Thread.currentThread().interrupt()
                }
            },
            PublishSubject.create(), published, "Lytx"
        )
        reader.streamReader.run()
        Thread.interrupted()
        lytx.join(5_000)
        server.close()

        val data = received.values().single()
        assertEquals(1350.0, data.engineRpm, 0.0)
        assertEquals(812.5, data.engineHours!!, 0.0)
        assertEquals(72.0, data.speedKph, 0.0)
        assertEquals(45678.9, data.odometerKm, 0.0)

        assertEquals(64, answers[0].length) // the challenge answered with a SHA-256 hex digest
        assertEquals("ack", answers[1])
        assertEquals(listOf("Lytx SV2 socket timeout"), resets)
    }

    @Test
    fun lytxWithoutHosDataFailsTheHandshakeAfterFifteenSeconds() {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.getInstance().appComponent
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val reader = LytxWifiDataReader(
            app, Handler(Looper.getMainLooper()), component.vbusEvents, driver.session, component.devicePrefs,
            VbusVehicle(1L, "T1", VbusDevice.LYTX_SV2, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "", "Lytx", "", "", "", ""),
            NetworkStreamAdapter(Socket(InetAddress.getLoopbackAddress(), server.localPort), NetworkStreamAdapter.KIND_SOCKET),
            object : IVbusDataStreamErrorHandler {
                override fun resetConnection(message: String, showFailureDialog: Boolean) {}
            },
            PublishSubject.create(), PublishSubject.create(), "Lytx"
        )
        // The device accepts the link and never sends HOS data
        val device = server.accept()
        val run = thread { reader.streamReader.run() }
        val mainLooper = shadowOf(Looper.getMainLooper())
        ScheduledWork.idleUntil { mainLooper.nextScheduledTaskTime > Duration.ZERO }
        mainLooper.idleFor(Duration.ofSeconds(15))

        val error = shadowOf(app).nextStartedActivity
        assertEquals(VbusErrorDialogActivity::class.java.name, error.component!!.className)
        assertEquals("The Lytx Sv2 handshake failed", error.getStringExtra("MESSAGE"))
        run.interrupt()
        device.close()
        server.close()
        run.join(5_000)
    }
}
