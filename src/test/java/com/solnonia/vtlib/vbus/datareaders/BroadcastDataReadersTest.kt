package com.solnonia.vtlib.vbus.datareaders

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Devices whose companion app sends the readings as broadcasts: Trackit's VEHICLE_DATA_UPDATED. */
@RunWith(RobolectricTestRunner::class)
class BroadcastDataReadersTest {

    private val driver = LoggedInDriver.logIn()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun trackitVehicleDataBroadcastIsPublished() {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.getInstance().appComponent
        val published = PublishSubject.create<VbusData>()
        val received = published.test()
        val reader = TrackitBroadcastDataReader(
            app, Handler(Looper.getMainLooper()), component.vbusEvents, driver.session, component.devicePrefs,
            VbusVehicle(1L, "T1", VbusDevice.TRACKIT, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "", "Trackit", "", "", "", ""),
            null, PublishSubject.create(), published, "Trackit"
        )
        reader.startReader()

        app.sendBroadcast(
            Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
                .putExtra("vehicleSpeed", 64.0).putExtra("engineRpm", 1100.0).putExtra("engineHours", 321.5)
                .putExtra("odometer", 98765.4).putExtra("latitude", 44.25).putExtra("longitude", -79.5)
        )
        shadowOf(Looper.getMainLooper()).idle()
        reader.dispose()

        val data = received.values().single()
        assertEquals(64.0, data.speedKph, 0.0)
        assertEquals(1100.0, data.engineRpm, 0.0)
        assertEquals(321.5, data.engineHours!!, 0.0)
        assertEquals(98765.4, data.odometerKm, 0.0)
        assertEquals(44.25, data.latitude!!, 0.0)
    }
}
