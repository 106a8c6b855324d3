package com.solnonia.vtlib.vbus.datareaders

import android.content.Intent
import android.os.Looper
import com.solnonia.evvivan.R
import com.valdelin.mdt.cmfapi.CmfConnectionStatus
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Devices whose companion app sends the readings as broadcasts (Trackit's VEHICLE_DATA_UPDATED, CalAmp's CMF
 * messages), through the manager and reader the app picks for them.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastDataReadersTest {

    private val driver = LoggedInDriver.logIn()
    private val managers = mutableListOf<AbstractVbusDeviceManager>()

    @After
    fun tearDown() {
        managers.forEach { it.dispose() }
        driver.stop()
    }

    /** As VbusCore starts a device: the manager VbusManagerFactory picks for [vehicle]'s device connects, its reader listens. */
    private fun start(vehicle: VbusVehicle) {
        managers += driver.vbusManager(vehicle).also { it.startVbusManager(0) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun trackitVehicleDataBroadcastIsPublished() {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.getInstance().appComponent
        start(VbusVehicle(1L, "T1", VbusDevice.TRACKIT, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, "", "Trackit", "", "", "", ""))
        val update = Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
            .putExtra("vehicleSpeed", 64.0).putExtra("engineRpm", 1100.0).putExtra("engineHours", 321.5)
            .putExtra("odometer", 98765.4).putExtra("latitude", 44.25).putExtra("longitude", -79.5)

        // From an app without the app's broadcast permission the readings are not taken
        app.sendBroadcast(update)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.0, component.vbusEvents.vbusDataEvents.value.vbusData.speedKph, 0.0)

        // Trackit's app holds it
        shadowOf(app).grantPermissions(app.getString(R.string.app_broadcast_permission))
        app.sendBroadcast(update)
        shadowOf(Looper.getMainLooper()).idle()

        val data = component.vbusEvents.vbusDataEvents.value.vbusData
        assertEquals(64.0, data.speedKph, 0.0)
        assertEquals(1100.0, data.engineRpm, 0.0)
        assertEquals(321.5, data.engineHours!!, 0.0)
        assertEquals(98765.4, data.odometerKm, 0.0)
        assertEquals(44.25, data.latitude!!, 0.0)
    }

    /** CalAmp V-Series with activation required: a device whose ESN is not the vehicle's is refused. */
    @Test
    fun calAmpVSeriesWithAnotherEsnIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        AccountPropertyDbHelper(app).insert(AccountProperty().apply {
            name = app.getString(R.string.account_prop_vbus_valdelin_activation); value = "true"
        })
        start(VbusVehicle(1L, "T1", VbusDevice.CALAMPVSERIES, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, 4660000001L, "", "V-Series", "", "", "", ""))
        // The CMF app tells that it reaches the LMU: the reader starts
        app.sendBroadcast(Intent("com.valdelin.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS")
            .putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", CmfConnectionStatus().apply { isConnectedToLmu = true }))
        shadowOf(Looper.getMainLooper()).idle()
        // The LMD message: two header bytes, then the device's ESN as five bytes of hex digits (4660000002)
        app.sendBroadcast(Intent("com.valdelin.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG")
            .putExtra("com.valdelin.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG", byteArrayOf(0, 0, 0x46, 0x60, 0, 0, 0x02)))
        shadowOf(Looper.getMainLooper()).idle()

        val error = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component!!.className == VbusErrorDialogActivity::class.java.name }
        assertEquals(app.getString(R.string.vbus_device_not_activated_message), error.getStringExtra("MESSAGE"))
    }
}
