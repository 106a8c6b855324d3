package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.app.VtApplication
import com.sollaria.eldblelib.EldManager
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.XirgoParameter
import io.reactivex.rxjava3.subjects.PublishSubject
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * BLE devices through Robolectric's Bluetooth shadows. Xirgo: the GATT link polls the Xirgo
 * characteristics it discovered, decodes the little-endian values and publishes one VbusData per
 * full batch; a dropped link asks the manager to reset the connection.
 */
@RunWith(RobolectricTestRunner::class)
class BleDataReadersTest {

    private val driver = LoggedInDriver.logIn()
    private val app = RuntimeEnvironment.getApplication()
    private val component = VtApplication.getInstance().appComponent
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
    private val published = PublishSubject.create<VbusData>()
    private val resets = mutableListOf<String>()
    private val errorHandler = object : IVbusDataStreamErrorHandler {
        override fun resetConnection(message: String, showFailureDialog: Boolean) { resets += message }
    }
    private val reader = XirgoBleDataReader(
        device, app, Handler(Looper.getMainLooper()), component.vbusEvents,
        driver.session, component.devicePrefs,
        VbusVehicle(1L, "T1", VbusDevice.XIRGO, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null,
            device.address, "Xirgo", "", "", "", ""),
        errorHandler, PublishSubject.create(), published, "Xirgo"
    )

    private fun characteristic(parameter: XirgoParameter, value: ByteArray) =
        // No read property: the shadow GATT answers no reads itself; the test hands in each answer
        BluetoothGattCharacteristic(parameter.uuid, 0, BluetoothGattCharacteristic.PERMISSION_READ)
            .also { it.value = value }

    /** The GATT link the reader opened, with its callback. */
    private fun connect(): BluetoothGatt {
        reader.startReader()
        return shadowOf(device).bluetoothGatts.single()
    }

    @After
    fun tearDown() {
        reader.dispose()
        EldManager.mInstance = null
        driver.stop()
    }

    /** A Sollaria ELD: its notify characteristic carries CRLF-ended text records, cut into notifications. */
    @Test
    fun sollariaDataRecordIsPublished() {
        val sollaria = SollaRiaBleDataReader(
            device, app, Handler(Looper.getMainLooper()), component.vbusEvents, driver.session, component.devicePrefs,
            VbusVehicle(1L, "T1", VbusDevice.SOLLARIA, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null,
                device.address, "Sollaria", "", "", "", ""),
            errorHandler, PublishSubject.create(), published, "Sollaria"
        )
        val received = published.test()
        sollaria.startReader()
        val gatt = shadowOf(device).bluetoothGatts.single()
        val notify = BluetoothGattCharacteristic(java.util.UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).also { it.addCharacteristic(notify) }
        )
        gatt.discoverServices()
        // each notification starts with a sequence byte
        listOf("Data: 42,1FUJGLDR0CLBP8834,1000.5,250.2", "5,80.0,1400.0,45.5,-75.25,90\r\n").forEachIndexed { seq, part ->
            notify.value = byteArrayOf(seq.toByte()) + part.toByteArray()
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val data = received.values().single()
        assertEquals(1000.5, data.odometerKm, 0.0)
        assertEquals(250.25, data.engineHours!!, 0.0)
        assertEquals(80.0, data.speedKph, 0.0)
        assertEquals(1400.0, data.engineRpm, 0.0)
        assertEquals(45.5, data.latitude!!, 0.0)
        assertEquals("42", data.firmwareVersion)

        // The vbus settings' "send debug data to Sollaria" asks the ELD for its debug data
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_SOLLARIA_SEND_DEBUG_DATA"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("DEBUG\r\n", String(notify.value.copyOfRange(1, notify.value.size)))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debug data sent: "))
        sollaria.dispose()
    }

    @Test
    fun polledCharacteristicsArePublished() {
        val received = published.test()
        val gatt = connect()
        val service = BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val batch = listOf(
            characteristic(XirgoParameter.TRUE_ODOMETER, byteArrayOf(0x40, 0x0D, 0x03, 0x00)), // 200000 -> 200.0 km
            characteristic(XirgoParameter.RPM, byteArrayOf(0xB0.toByte(), 0x04, 0x00, 0x00)), // 1200
            characteristic(XirgoParameter.VEHICLE_SPEED, byteArrayOf(0xF4.toByte(), 0x01)),    // 500 -> 50 km/h
            characteristic(XirgoParameter.ENGINE_HOURS, byteArrayOf(0x64, 0x00, 0x00, 0x00)),   // 100 h
        )
        batch.forEach { service.addCharacteristic(it) }
        shadowOf(gatt).addDiscoverableService(service)
        gatt.discoverServices()

        val callback = shadowOf(gatt).gattCallback
        batch.forEach { callback.onCharacteristicRead(gatt, it, BluetoothGatt.GATT_SUCCESS) }
        shadowOf(Looper.getMainLooper()).idle()

        val data = received.values().last()
        assertEquals(200.0, data.odometerKm!!, 0.001)
        assertEquals(1200.0, data.engineRpm!!, 0.0)
        assertEquals(50.0, data.speedKph, 0.0)
        assertEquals(100.0, data.engineHours!!, 0.0)
    }

    @Test
    fun droppedLinkResetsTheConnection() {
        val gatt = connect()
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Xirgo connection lost"), resets)
    }
}
