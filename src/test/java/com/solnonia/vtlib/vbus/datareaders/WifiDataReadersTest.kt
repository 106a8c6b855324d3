package com.solnonia.vtlib.vbus.datareaders

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Devices on the vehicle's Wi-Fi, connected by the manager the app picks for them where the device
 * settings point: a Lytx SV2 on a socket of this machine challenges the app, then sends one HOS message,
 * which the app acknowledges and publishes; one that sends none fails the handshake after 15 s. A Digi
 * WVA's event channel hands the subscribed vehicle data to the app's WVA reader.
 */
@RunWith(RobolectricTestRunner::class)
class WifiDataReadersTest {

    private val driver = LoggedInDriver.logIn()
    private val app = RuntimeEnvironment.getApplication()
    private val component = VtApplication.getInstance().appComponent
    private val managers = mutableListOf<AbstractVbusDeviceManager>()

    @After
    fun tearDown() {
        managers.forEach { it.dispose() }
        driver.stop()
    }

    /** As VbusCore starts a device: the manager VbusManagerFactory picks for [kind] connects. */
    private fun start(kind: VbusDevice) {
        managers += driver.vbusManager(
            VbusVehicle(1L, "T1", kind, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "", kind.label, "", "", "", "")
        ).also { it.startVbusManager(0) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The Lytx SV2 server setting pointed at a socket of this machine. */
    private fun lytxServer(): ServerSocket = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).also {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.preference_lytx_sv2_server_ip_key), "127.0.0.1:${it.localPort}").commit()
    }

    private fun awaitVbusData(done: (VbusData) -> Boolean): VbusData {
        ScheduledWork.idleUntil(20_000) { done(component.vbusEvents.vbusDataEvents.value.vbusData) }
        return component.vbusEvents.vbusDataEvents.value.vbusData
    }

    @Test
    fun lytxChallengeThenHosMessageIsPublished() {
        val answers = CopyOnWriteArrayList<String>()
        val server = lytxServer()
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
        start(VbusDevice.LYTX_SV2)
        val data = awaitVbusData { it.engineRpm == 1350.0 }
        lytx.join(5_000)
        server.close()

        assertEquals(812.5, data.engineHours!!, 0.0)
        assertEquals(72.0, data.speedKph, 0.0)
        assertEquals(45678.9, data.odometerKm, 0.0)
        assertEquals(64, answers[0].length) // the challenge answered with a SHA-256 hex digest
        assertEquals("ack", answers[1])
        // the device closed the link: the manager resets the connection and warns the driver
        ScheduledWork.idleUntil(20_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(VbusConnectionFailedMessageActivityDialog::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun lytxWithoutHosDataFailsTheHandshakeAfterFifteenSeconds() {
        val server = lytxServer()
        start(VbusDevice.LYTX_SV2)
        // The device accepts the link and never sends HOS data
        val device = server.accept()
        var error: Intent? = null
        ScheduledWork.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
            error = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component!!.className == VbusErrorDialogActivity::class.java.name }
            error != null
        }
        assertEquals("The Lytx Sv2 handshake failed", error!!.getStringExtra("MESSAGE"))
        device.close()
        server.close()
    }

    @Test
    fun digiWvaSubscriptionEventsArePublished() {
        // The WVA's event channel is its port 5000: a loopback address of its own keeps it apart from other runs
        val device = generateSequence { InetAddress.getByName("127.0.${(1..250).random()}.${(2..250).random()}") }
            .firstNotNullOf { address -> try { ServerSocket(5000, 1, address) } catch (e: BindException) { null } }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.preference_digi_wva_ip_key), device.inetAddress.hostAddress).commit()
        start(VbusDevice.DIGIWVA)
        device.use {
            it.accept().use { link ->
                fun event(field: String, value: Double) =
                    """{"data": {"uri": "vehicle/data/$field", "type": "subscription", "$field": {"value": $value, "timestamp": "${DateTime.now()}"}}}""" + "\n"
                // a field the app does not subscribe to, then its four, the second cut mid-object
                val sent = event("FuelLevel", 57.0) + event("EngineSpeed", 1234.5) + event("TotalDistance_HOS", 98765.4) +
                    event("TotalEngineHours", 4321.5) + event("VehicleSpeed", 88.0)
                val cut = sent.indexOf("subscr", sent.indexOf("EngineSpeed"))
                link.getOutputStream().apply { write(sent.take(cut).toByteArray()); flush() }
                link.getOutputStream().apply { write(sent.drop(cut).toByteArray()); flush() }
                val data = awaitVbusData { it.speedKph == 88.0 }

                assertEquals(1234.5, data.engineRpm, 0.0)
                assertEquals(98765.4, data.odometerKm, 0.0)
                assertEquals(4321.5, data.engineHours!!, 0.0)
            }
        }
    }
}
