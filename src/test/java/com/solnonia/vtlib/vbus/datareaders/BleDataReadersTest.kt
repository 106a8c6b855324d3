package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import com.garmelix.terminalio.TIOConnectionProvider
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.le.ScanRecord
import com.solnonia.testing.ScheduledWork
import androidx.preference.PreferenceManager
import com.priratia.wqlib.WQSmartService
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.activities.BluetoothNotEnabledActivityDialog
import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.sollaria.eldblelib.EldBleDataCallback
import com.sollaria.eldblelib.EldBroadcast
import com.sollaria.eldblelib.EldBroadcastTypes
import com.sollaria.eldblelib.EldFuelRecord
import com.sollaria.eldblelib.EldManager
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.utils.CypressParameter
import com.solnonia.vtlib.vbus.utils.XirgoParameter
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
 * BLE devices through Robolectric's Bluetooth shadows, each connected by the manager VbusManagerFactory
 * picks for it and read by the reader VbusDataReaderFactory picks; a dropped link resets the connection.
 */
@RunWith(RobolectricTestRunner::class)
class BleDataReadersTest {

    private val driver = LoggedInDriver.logIn()
    private val app = RuntimeEnvironment.getApplication()
    private val component = VtApplication.getInstance().appComponent
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")

    private fun characteristic(parameter: XirgoParameter, value: ByteArray) =
        // No read property: the shadow GATT answers no reads itself; the test hands in each answer
        BluetoothGattCharacteristic(parameter.uuid, 0, BluetoothGattCharacteristic.PERMISSION_READ)
            .also { it.value = value }

    private val managers = mutableListOf<AbstractVbusDeviceManager>()

    /** As VbusCore starts a device: the manager VbusManagerFactory picks for [kind] connects to [device]. */
    private fun connectByFactory(kind: VbusDevice, name: String = kind.label, bluetoothOn: Boolean = true) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
        managers += driver.vbusManager(
            VbusVehicle(1L, "T1", kind, false, false, RegulationMode.ELD, GpsSource.VBUS_DEVICE, null, device.address, name, "", "", "", "")
        ).also { it.startVbusManager(0) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The GATT link the reader (picked by VbusDataReaderFactory) opened comes up and offers [services]. */
    private fun linkUp(vararg services: BluetoothGattService): BluetoothGatt {
        val gatt = shadowOf(device).bluetoothGatts.last()
        services.forEach { shadowOf(gatt).addDiscoverableService(it) }
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        return gatt
    }

    /** Connects a Sollaria ELD and gives its gatt and the notify characteristic it discovered. */
    private fun connectSollaria(): Pair<BluetoothGatt, BluetoothGattCharacteristic> {
        connectByFactory(VbusDevice.SOLLARIA)
        val gatt = shadowOf(device).bluetoothGatts.last()
        val notify = BluetoothGattCharacteristic(java.util.UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        shadowOf(gatt).addDiscoverableService(service(notify))
        gatt.discoverServices()
        return gatt to notify
    }

    private fun service(vararg characteristics: BluetoothGattCharacteristic) =
        BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .also { s -> characteristics.forEach { s.addCharacteristic(it) } }

    /** A characteristic that notifies (with the client configuration descriptor) and takes writes. */
    private fun uart(uuid: java.util.UUID = java.util.UUID.randomUUID()) = BluetoothGattCharacteristic(
        uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE
    ).also { it.addDescriptor(android.bluetooth.BluetoothGattDescriptor(AstusGattCallback.CLIENT_CONFIG, BluetoothGattCharacteristic.PERMISSION_WRITE)) }

    private fun notify(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, text: String) {
        characteristic.value = text.toByteArray()
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val vbusData get() = component.vbusEvents.vbusDataEvents.value.vbusData

    @After
    fun tearDown() {
        managers.forEach { it.dispose() }
        EldManager.mInstance = null
        driver.stop()
    }

    /** A Sollaria ELD: its notify characteristic carries CRLF-ended text records, cut into notifications. */
    @Test
    fun sollariaDataRecordIsPublished() {
        val (gatt, notify) = connectSollaria()
        // each notification starts with a sequence byte
        listOf("Data: 42,1FUJGLDR0CLBP8834,1000.5,250.2", "5,80.0,1400.0,45.5,-75.25,90\r\n").forEachIndexed { seq, part ->
            notify.value = byteArrayOf(seq.toByte()) + part.toByteArray()
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1000.5, vbusData.odometerKm, 0.0)
        assertEquals(250.25, vbusData.engineHours!!, 0.0)
        assertEquals(80.0, vbusData.speedKph, 0.0)
        assertEquals(1400.0, vbusData.engineRpm, 0.0)
        assertEquals(45.5, vbusData.latitude!!, 0.0)
        assertEquals("42", vbusData.firmwareVersion)

        // The vbus settings' "send debug data to Sollaria" asks the ELD for its debug data, which goes to the
        // ELD update server (the device setting points it at the stand-in)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.preference_sollaria_update_server_key),
            "http://127.0.0.1:${driver.server.port()}/eld").commit()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_SOLLARIA_SEND_DEBUG_DATA"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("DEBUG\r\n", String(notify.value.copyOfRange(1, notify.value.size)))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debug data sent: "))
        notify.value = byteArrayOf(2) + "DEBUG: output completed\r\n".toByteArray()
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        ScheduledWork.idleUntil(10_000) { driver.server.received("eld/debug.php").isNotEmpty() }
        assertEquals(mapOf("source" to "001122334455", "data" to "DEBUG: output completed\r\n", "action" to "upload"),
            driver.server.received("eld/debug.php").single().query)
    }

    /** A Sollaria fuel record reaches a subscriber of fuel records with its text and fields. */
    @Test
    fun sollariaFuelRecordCarriesItsFields() {
        val (gatt, notify) = connectSollaria()
        val received = mutableListOf<EldBroadcast>()
        EldManager.mInstance!!.subscribedRecordTypes = java.util.EnumSet.of(EldBroadcastTypes.ELD_FUEL_RECORD)
        EldManager.mInstance!!.mEldBleDataCallback = object : EldBleDataCallback() {
            override fun OnDataRecord(broadcast: EldBroadcast, eldBroadcastTypes: EldBroadcastTypes) { received += broadcast }
        }
        notify.value = byteArrayOf(0) + "Fuel: 12.5,3.25,0.5,1.5,2.5,3.5,1,2,3,4,5\r\n".toByteArray()
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)

        val fuel = received.single() as EldFuelRecord
        assertEquals("Fuel: 12.5,3.25,0.5,1.5,2.5,3.5,1,2,3,4,5\r\n", fuel.rawRecord)
        assertEquals(listOf("12.5", "3.25", "0.5", "1.5", "2.5", "3.5", "1", "2", "3", "4", "5"), fuel.values.toList())
    }

    /** Xirgo: the GATT link polls the Xirgo characteristics it discovered and decodes the little-endian values. */
    @Test
    fun polledCharacteristicsArePublished() {
        val batch = listOf(
            characteristic(XirgoParameter.TRUE_ODOMETER, byteArrayOf(0x40, 0x0D, 0x03, 0x00)), // 200000 -> 200.0 km
            characteristic(XirgoParameter.RPM, byteArrayOf(0xB0.toByte(), 0x04, 0x00, 0x00)), // 1200
            characteristic(XirgoParameter.VEHICLE_SPEED, byteArrayOf(0xF4.toByte(), 0x01)),    // 500 -> 50 km/h
            characteristic(XirgoParameter.ENGINE_HOURS, byteArrayOf(0x64, 0x00, 0x00, 0x00)),   // 100 h
        )
        connectByFactory(VbusDevice.XIRGO)
        val gatt = linkUp(service(*batch.toTypedArray()))
        batch.forEach { shadowOf(gatt).gattCallback.onCharacteristicRead(gatt, it, BluetoothGatt.GATT_SUCCESS) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(200.0, vbusData.odometerKm, 0.001)
        assertEquals(1200.0, vbusData.engineRpm, 0.0)
        assertEquals(50.0, vbusData.speedKph, 0.0)
        assertEquals(100.0, vbusData.engineHours!!, 0.0)
    }

    /** A dropped link makes the manager reset the connection: the driver is warned that the link to the ELD is lost. */
    @Test
    fun droppedLinkResetsTheConnection() {
        connectByFactory(VbusDevice.XIRGO)
        val gatt = linkUp()
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        shadowOf(Looper.getMainLooper()).idle()

        val warning = shadowOf(app).nextStartedActivity
        assertEquals(VbusConnectionFailedMessageActivityDialog::class.java.name, warning.component!!.className)
        assertEquals(app.getString(R.string.eld_unable_to_establish_link_warning_message), warning.getStringExtra("EXTRA_MESSAGE"))
    }

    /** Astus: its UART notifies the text reports "rpm,speed,VIN,satellites,engine hours,odometer", cut anywhere. */
    @Test
    fun astusTextReportIsPublished() {
        val uart = uart()
        connectByFactory(VbusDevice.ASTUS)
        val gatt = linkUp(service(uart))
        notify(gatt, uart, "1350,88,1M8GDM9AXKP042788,9,4321.5,")
        notify(gatt, uart, "123456.7\r\n")

        assertEquals(1350.0, vbusData.engineRpm, 0.0)
        assertEquals(88.0, vbusData.speedKph, 0.0)
        assertEquals(4321.5, vbusData.engineHours!!, 0.0)
        assertEquals(123456.7, vbusData.odometerKm, 0.0)
        assertEquals("1M8GDM9AXKP042788", vbusData.vin)
    }

    /** ATrack BLE: the reader writes the AT$BTEN report configuration, then reads the reports it turned on. */
    @Test
    fun atrackBleIsConfiguredThenItsReportIsPublished() {
        val uart = uart()
        connectByFactory(VbusDevice.ATRACKAX7B)
        val gatt = linkUp(service(uart))
        assertTrue(String(shadowOf(gatt).latestWrittenBytes).endsWith("\r\n"))
        notify(gatt, uart, "\$900,45,,7,10.5,2000.25\r\n")

        assertEquals(900.0, vbusData.engineRpm, 0.0)
        assertEquals(2000.25, vbusData.odometerKm, 0.0)
        assertEquals(10.5, vbusData.engineHours!!, 0.0)
    }

    /** GenX6: HOS characteristics notify text; the ECM report "odometer,hours,speed,rpm" completes a reading. */
    @Test
    fun genx6HosNotificationsArePublished() {
        fun hos(n: Int) = uart(java.util.UUID.fromString("569A400$n-B87F-490C-92CB-11BA5EA5167C"))
        val (general, ecm, gps, vin) = (0..3).map(::hos)
        connectByFactory(VbusDevice.GENX6)
        val gatt = linkUp(service(general, ecm, gps, vin))
        notify(gatt, vin, "1M8GDM9AXKP042788")
        notify(gatt, gps, "45.5,-73.5,180")
        notify(gatt, ecm, "98765.4,3210.5,72,1400")

        assertEquals(98765.4, vbusData.odometerKm, 0.0)
        assertEquals(3210.5, vbusData.engineHours!!, 0.0)
        assertEquals(72.0, vbusData.speedKph, 0.0)
        assertEquals(1400.0, vbusData.engineRpm, 0.0)
        assertEquals(45.5, vbusData.latitude!!, 0.0)
        assertEquals("1M8GDM9AXKP042788", vbusData.vin)
    }

    /** CalAmp LMU 4230 BLE: the "[KEY:value;...]" packets of its stream arrive as notified text. */
    @Test
    fun calAmp4230BlePacketIsPublished() {
        val uart = uart()
        connectByFactory(VbusDevice.CALAMPLMU4230BTLE)
        val gatt = linkUp(service(uart))
        notify(gatt, uart, "[S:4230123;ES:12000;EH:2000;OD:123456;VS:2500]\r\n")
        val deadline = System.currentTimeMillis() + 5_000
        while (vbusData.deviceSerialNumber != "4230123" && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1200.0, vbusData.engineRpm, 0.0)
        assertEquals(100.0, vbusData.engineHours!!, 0.0)
        assertEquals(123.456, vbusData.odometerKm, 0.0001)
    }

    /** Cypress CTM One M: the GATT link polls the Cypress characteristics and decodes their values. */
    @Test
    fun cypressPolledCharacteristicsArePublished() {
        fun read(parameter: CypressParameter, value: ByteArray) =
            BluetoothGattCharacteristic(parameter.uuid, 0, BluetoothGattCharacteristic.PERMISSION_READ).also { it.value = value }
        val batch = listOf(
            read(CypressParameter.ODOMETER_OBD, byteArrayOf(0xA0.toByte(), 0x86.toByte(), 0x01, 0x00)), // 100000 -> 100.0 km
            read(CypressParameter.VEHICLE_SPEED, byteArrayOf(0x3C, 0x00)),                               // 60 km/h
            read(CypressParameter.RPM, byteArrayOf(0xE8.toByte(), 0x03, 0x00, 0x00)),                    // 1000
            read(CypressParameter.ENGINE_HOURS, byteArrayOf(0x2A, 0x00, 0x00, 0x00)),                    // 42 h
        )
        connectByFactory(VbusDevice.CYPRESS_CTM_ONE_M)
        val gatt = linkUp(service(*batch.toTypedArray()))
        batch.forEach { shadowOf(gatt).gattCallback.onCharacteristicRead(gatt, it, BluetoothGatt.GATT_SUCCESS) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(100.0, vbusData.odometerKm, 0.0)
        assertEquals(60.0, vbusData.speedKph, 0.0)
        assertEquals(1000.0, vbusData.engineRpm, 0.0)
        assertEquals(42.0, vbusData.engineHours!!, 0.0)
    }

    /** Priratia: the manager scans for the device, then the reader gets its live data records through the Whereqube library. */
    @Test
    fun priratiaLiveDataIsPublished() {
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true)
        connectByFactory(VbusDevice.PRIRATIA, "WQ-1234")
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.single()
            .onScanResult(0, android.bluetooth.le.ScanResult(device, null, -50, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The live data point lets the app subscribe; its client configuration reads disabled
        val config = BluetoothGattDescriptor(WQSmartService.WQSmartUuid.CCC.value,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)
            .also { it.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE }
        val dataPoint = BluetoothGattCharacteristic(WQSmartService.WQSmartUuid.OBD_WQ_DATA_POINT.uuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
            .also { it.addDescriptor(config) }
        shadowOf(shadowOf(device).bluetoothGatts.last()).allowCharacteristicNotification(dataPoint)
        val gatt = linkUp(BluetoothGattService(WQSmartService.WQSmartUuid.OBD_SERVICE.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .also { it.addCharacteristic(dataPoint) })
        // Synced: the data point's notifications are on, and the app asked the version-two device for unidentified-driver data
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.value)
        assertArrayEquals(byteArrayOf(2, 1), dataPoint.value)
        notify(gatt, dataPoint, "1250,64,54321.5,876.25,1M8GDM9AXKP042788")

        assertEquals(1250.0, vbusData.engineRpm, 0.0)
        assertEquals(64.0, vbusData.speedKph, 0.0)
        assertEquals(54321.5, vbusData.odometerKm, 0.0)
        assertEquals(876.25, vbusData.engineHours!!, 0.0)
        assertEquals("1M8GDM9AXKP042788", vbusData.vin)
    }

    /** ATrack AK11 over TerminalIO: the manager scans for the peripheral; the reader configures its UART and reads its reports. */
    @Test
    fun atrackTioReportIsPublished() {
        connectByFactory(VbusDevice.ATRACKAK11)
        // It advertises as a TIO peripheral: manufacturer data 8F 00 09 B0, then its mode and flag
        val advertisement = ScanRecord.parseFromBytes(byteArrayOf(8, 0xFF.toByte(), 0x8F.toByte(), 0, 9, 0xB0.toByte(), 0, 1, 0))
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.single()
            .onScanResult(0, android.bluetooth.le.ScanResult(device, advertisement, -50, 0))
        // The scan hands the new peripheral on on its own thread; the reader then opens the link
        ScheduledWork.idleUntil { shadowOf(device).bluetoothGatts.isNotEmpty() }
        val (rx, tx) = uart(TIOConnectionProvider.UART_RX_UUID) to uart(TIOConnectionProvider.UART_TX_UUID)
        val (rxCredits, txCredits) = uart(TIOConnectionProvider.UART_RX_CREDITS_UUID) to uart(TIOConnectionProvider.UART_TX_CREDITS_UUID)
        val gatt = linkUp(BluetoothGattService(TIOConnectionProvider.TIO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .also { service -> listOf(rx, tx, rxCredits, txCredits).forEach { service.addCharacteristic(it) } })
        // Both subscribed, the app granted 64 receive credits; the peripheral grants 16 to send with
        assertArrayEquals(byteArrayOf(64), rxCredits.value)
        txCredits.value = byteArrayOf(16)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, txCredits)
        ScheduledWork.idleUntil { String(shadowOf(gatt).latestWrittenBytes).startsWith("AT\$") }
        assertTrue(String(shadowOf(gatt).latestWrittenBytes).startsWith("AT\$"))
        notify(gatt, tx, "\$1200,70,1M8GDM9AXKP042788,9,800.5,90000.5\r\n")

        assertEquals(1200.0, vbusData.engineRpm, 0.0)
        assertEquals(70.0, vbusData.speedKph, 0.0)
        assertEquals(800.5, vbusData.engineHours!!, 0.0)
        assertEquals(90000.5, vbusData.odometerKm, 0.0)
    }

    /** Bluetooth off: the manager opens no link and asks the driver to turn Bluetooth on. */
    @Test
    fun bluetoothOffAsksTheDriverToTurnItOn() {
        connectByFactory(VbusDevice.GENX6, bluetoothOn = false)

        assertEquals(BluetoothNotEnabledActivityDialog::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(shadowOf(device).bluetoothGatts.isEmpty())
    }
}
