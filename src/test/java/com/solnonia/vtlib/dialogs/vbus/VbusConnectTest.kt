package com.solnonia.vtlib.dialogs.vbus

import android.content.Intent
import android.bluetooth.BluetoothGattDescriptor
import com.pt.sdk.Sdk
import com.pt.sdk.Uart
import com.solnonia.vtlib.vbus.managers.PacificTrackBleManager
import android.app.DownloadManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import androidx.preference.PreferenceManager
import com.sollaria.eldblelib.EldManager
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.DownloadingDownloadManager
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import com.norlera.library.infrastructure.communication.ftdi.FullUsbConnection
import com.norlera.library.infrastructure.communication.ftdi.StConnection
import com.solnonia.testing.SerialUsbDeviceConnection
import com.solnonia.vtlib.vbus.managers.SuntechSerialManager
import kotlin.concurrent.thread
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.annotation.Config
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.VbusFirmwareUpdateCompleteDialogActivity
import java.util.UUID
import com.valdelin.mdt.cmfapi.CmfConnectionStatus
import com.valdelin.mdt.cmfapi.CmfLmuEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowSystemClock
import android.os.PowerManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.evvivan.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import com.solnonia.hosrules.time.millis
import java.util.concurrent.TimeUnit

/**
 * Devices connected through VbusService, whose core picks the device's manager and reader: the
 * simulator from the menu through the connect dialogs (its values, as SetVbusDataDialog broadcasts
 * them, become vbus events and a stored VbusData row), CalAmp CMF broadcasts, and the firmware
 * updates that a Sollaria or PacificTrack connection starts (the makers' update services of the server stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class VbusConnectTest {

    private val computation = TestScheduler()

    private lateinit var driver: LoggedInDriver

    @Before
    fun logIn() {
        driver = LoggedInDriver.logIn() // its login sets up the account's unidentified-driver session
        shadowOf(driver.app).clearStartedServices() // and starts the driver's services, which these tests leave alone
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        driver.stop()
    }

    private fun vehicle(useGpsOdometer: Boolean, device: VbusDevice = VbusDevice.NONE): Asset =
        Asset().apply {
            name = "T1"; assetType = AssetType.Vehicle; visibilitySetIds = LongArray(0)
            this.useGpsOdometer = useGpsOdometer; eldDevice = device
        }.also { VtApplication.getInstance().appComponent.assetDao.insert(it) }

    /** The service the app started, created and started as the system would. */
    private fun startedService(): VbusService {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(VbusService::class.java.name, started.component!!.className)
        return Robolectric.buildService(VbusService::class.java, started).create().startCommand(0, 1).get()
    }

    private inline fun <reified T : DialogFragment> FragmentActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().last()

    @Test
    fun simulatorValuesBecomeVbusEventsAndRows() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        val app = driver.app
        driver.grantPermissions()
        val component = VtApplication.getInstance().appComponent
        val vehicle = vehicle(useGpsOdometer = true)
        component.applicationState.applySelectedVehicle(vehicle.id)
        // The chain is one per process (a lazy singleton): an earlier test's holds that test's application
        VbusConnectionDialogChain::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null)
            .let { lazy -> lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, VbusConnectionDialogChain()) }

        // The driver taps the menu's connection indicator: connect, manual connection, device type, simulator, odometer
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.onOptionsItemSelected(RoboMenuItem(R.id.vbus_connection_indicator))
        ShadowLooper.idleMainLooper()
        click((main.shown<VbusConnectDialog>().dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        click((main.shown<ConfirmationDialog>().dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        val types = main.shown<VbusSelectDeviceTypeDialog>().dialog as AlertDialog
        types.listView.performItemClick(null, VbusDevice.entries.filter { it != VbusDevice.NONE }.sortedBy { it.label }
            .indexOf(VbusDevice.SIMULATOR), 0L)
        click(types.getButton(AlertDialog.BUTTON_POSITIVE))
        click((main.shown<ConfirmationDialog>().dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        val odometer = main.shown<VbusOdometerInputDialog>()
        odometer.odometerValueEt.setText("120000")
        click(odometer.okBtn)
        assertEquals(VbusDevice.SIMULATOR, component.assetDao.get(vehicle.id)!!.eldDevice)
        val service = startedService()
        val core = service.vbusCore!!
        // the simulator connects (its own values run until the driver sets some)
        shadowOf(core.workerHandler.looper).idle()

        // As SetVbusDataDialog sends them
        LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                .putExtra("VBUS_SIM_ENGINE_RPM", 1200.0)
                .putExtra("VBUS_SIM_ENGINE_HOURS", 1500.5)
                .putExtra("VBUS_SIM_ODO_KM", 120000.0)
                .putExtra("VBUS_SIM_SPEED_KPH", 0.0)
                .putExtra("VBUS_SIM_IGNITION", true)
                .putExtra("VBUS_SIM_VIN", "1FUJGLDR0CLBP8834")
        )
        ShadowLooper.idleMainLooper()
        shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(3))

        val events = component.vbusEvents
        assertEquals(1200.0, events.vbusChangedEvents.value.vbusData!!.engineRpm!!, 0.0)
        assertEquals(ConnectionStatus.CONNECTED, core.vbusManager.connectionStatus)
        assertEquals(ConnectionStatus.CONNECTED,
            component.deviceManagerConnectionStatusDao.getActiveConnectionStatusForAsset(vehicle.id)?.connectionStatus)
        assertEquals(VbusService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)

        // The stream stores one reading per save interval
        computation.advanceTimeBy(5, TimeUnit.MINUTES)
        shadowOf(core.workerHandler.looper).idle()
        val row = component.appDatabase.vbusDataDao().getVbusDataByVehicleAssetId(vehicle.id)
        assertEquals(120000.0, row!!.odometerKm!!, 0.0)
    }

    @Test
    fun stoppedEngineKeepsItsManualEngineHours() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        driver.grantPermissions()
        val component = VtApplication.getInstance().appComponent
        val appState = component.applicationState
        // No engine-hours reading: the hours count from the server's asset status, 1000 h two hours ago
        val vehicle = vehicle(useGpsOdometer = false, device = VbusDevice.SIMULATOR).apply { useManualEngineHours = true; serverId = 77L }
        component.assetDao.update(vehicle)
        val recorded = Instant.now().minus(Duration.ofHours(2)).truncatedTo(ChronoUnit.SECONDS)
        driver.server.stored("asset_status").add(mutableMapOf("id" to 900L, "assetId" to 77L, "eventTime" to "$recorded".replace("Z", ".000Z"),
            "totalEngineHours" to "PT3600000S", "totalOdometerKm" to 120000.0, "latitude" to 0.0, "longitude" to 0.0))
        appState.applySelectedVehicle(vehicle.id)
        VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle) }
            .cacheManualConnectionParametersAndStartService(VbusDevice.SIMULATOR, null, null)
        val core = startedService().vbusCore!!
        // the simulator connects first (its reader starts on the worker thread; a value sent before would race that start)
        shadowOf(core.workerHandler.looper).idle()
        fun engine(rpm: Double) {
            LocalBroadcastManager.getInstance(driver.app).sendBroadcast(Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                .putExtra("VBUS_SIM_ENGINE_RPM", rpm).putExtra("VBUS_SIM_ODO_KM", 120000.0).putExtra("VBUS_SIM_VIN", "1FUJGLDR0CLBP8834"))
            ShadowLooper.idleMainLooper()
            // three readings: Rx's periodic timer measures with the wall clock, which hardly moves here, so the
            // simulator's ticks come at 1, 3 and 6 s of the looper's clock
            shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(6))
        }
        engine(1200.0)
        ScheduledWork.idleUntil { appState.assetStatus != null && appState.isVehiclePowerOn }

        // The engine stops: the status takes the two hours run since its time, and the stopped engine's readings keep them
        engine(0.0)
        // the stop asks the server for the vehicle's status first
        ScheduledWork.idleUntil {
            shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(1))
            appState.assetStatus!!.eventTime.millis > recorded.toEpochMilli()
        }
        val hours = appState.assetStatus!!.totalEngineHours.millis / 3.6E06
        assertEquals(1002.0, hours, 0.01)
        shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(4))
        assertEquals(hours, component.vbusEvents.vbusChangedEvents.value.vbusData!!.engineHours!!, 0.0)
    }

    @Test
    fun calAmpCmfBroadcastsBecomeVbusEventsAndRows() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        driver.grantPermissions()
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.getInstance().appComponent
        val vehicle = vehicle(useGpsOdometer = false, device = VbusDevice.CALAMPCMFMDT)
        VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle) }
            .cacheManualConnectionParametersAndStartService(VbusDevice.CALAMPCMFMDT, null, null)
        val core = startedService().vbusCore!!
        shadowOf(core.workerHandler.looper).idle()

        // The CMF app tells that it reaches the LMU, then relays an LMU event with its accumulators
        app.sendBroadcast(Intent("com.valdelin.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS")
            .putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", CmfConnectionStatus().apply { isConnectedToLmu = true }))
        ShadowLooper.idleMainLooper()
        shadowOf(core.workerHandler.looper).idle()
        val event = CmfLmuEvent().apply {
            updateTime = System.currentTimeMillis() / 1000; latitude = 442500000; longitude = -795000000
            // two leading accumulators, then speed 2500 (90 km/h), RPM 12000, odometer 120000000 m, hours 30000 (1500 h)
            accums = intArrayOf(0, 0, 2500, 12000, 120_000_000, 30000); accumCountAndFmt = 6
        }
        app.sendBroadcast(Intent("com.valdelin.mdt.cmf.action.RECEIVED_LMU_EVENT")
            .putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", event))
        ShadowLooper.idleMainLooper()
        shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(3))

        val data = component.vbusEvents.vbusChangedEvents.value.vbusData!!
        assertEquals(listOf(90.0, 1200.0, 120000.0, 1500.0, 44.25), listOf(data.speedKph, data.engineRpm, data.odometerKm, data.engineHours, data.latitude))
        assertEquals(ConnectionStatus.CONNECTED, core.vbusManager.connectionStatus)
        computation.advanceTimeBy(5, TimeUnit.MINUTES)
        shadowOf(core.workerHandler.looper).idle()
        assertEquals(120000.0, component.appDatabase.vbusDataDao().getVbusDataByVehicleAssetId(vehicle.id)!!.odometerKm!!, 0.0)
    }

    @Test
    @Config(shadows = [DownloadingDownloadManager::class])
    fun sollariaFirmwareUpdateRunsFromTheConnection() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        driver.grantPermissions()
        val app = driver.app
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The ELD update server (the stand-in, where the device settings point) offers firmware 43 and its file,
        // which ends in a short block
        val firmware = ByteArray(56) { it.toByte() }
        driver.server.offerFirmware("sollaria", "43", "sollaria-43.bin", firmware)
        val server = "http://127.0.0.1:${driver.server.port()}/eld"
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.preference_sollaria_update_server_key), server).commit()
        try {
            val vehicle = vehicle(useGpsOdometer = false, device = VbusDevice.SOLLARIA).apply { eldMacAddress = "00:11:22:33:44:55" }
            VtApplication.getInstance().appComponent.assetDao.update(vehicle)
            VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle) }
                .cacheManualConnectionParametersAndStartService(VbusDevice.SOLLARIA, "00:11:22:33:44:55", "Sollaria")
            val core = startedService().vbusCore!!
            shadowOf(core.workerHandler.looper).idle()

            // The ELD answers on its notify characteristic (which also takes the app's writes) with a data record (firmware 42)
            val gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).bluetoothGatts.single()
            val blocks = java.util.Collections.synchronizedList(mutableListOf<ByteArray>())
            val notify = object : BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0) {
                override fun setValue(value: ByteArray?): Boolean = super.setValue(value)
                    .also { if (value?.size == 20) blocks += value.copyOf() }
            }
            shadowOf(gatt).addDiscoverableService(
                BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).also { it.addCharacteristic(notify) })
            gatt.discoverServices()
            fun eld(record: String) {
                notify.value = byteArrayOf(0) + record.toByteArray()
                shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
                ShadowLooper.idleMainLooper()
            }
            eld("Data: 42,1FUJGLDR0CLBP8834,1000.5,250.25,0,1400.0,45.5,-75.25,90\r\n")
            shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(3))
            assertEquals(ConnectionStatus.CONNECTED, core.vbusManager.connectionStatus)

            // The connection opens the firmware dialog; it asks, the updater checks with the update server and downloads the file
            val dialog = shadowOf(app).nextStartedActivity
            assertEquals(VbusFirmwareProgressDialogActivity::class.java.name, dialog.component!!.className)
            Robolectric.buildActivity(VbusFirmwareProgressDialogActivity::class.java, dialog).setup()
            val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
            ScheduledWork.idleUntil { downloads.requestCount > 0 }
            assertEquals("$server/get.php?mac=001122334455&firmware=42&reqversion=43",
                shadowOf(downloads.getRequest(EldManager.mInstance!!.fwDownloadId)).uri.toString())
            // It asks the ELD to flash; once the ELD is ready the file goes out in 16-byte blocks, then ENDFLASH
            val written = { String(shadowOf(gatt).latestWrittenBytes ?: ByteArray(0)) }
            ScheduledWork.idleUntil { "STARTFLASH" in written() }
            eld("Flash: Ready\r\n")
            val started = mutableListOf<String>()
            ScheduledWork.idleUntil {
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.component!!.className }
                VbusFirmwareUpdateCompleteDialogActivity::class.java.name in started
            }
            assertEquals(true, VbusFirmwareUpdateCompleteDialogActivity::class.java.name in started)
            // 56 bytes: STARTFLASH, 4 blocks and ENDFLASH each took a sequence number
            assertEquals(listOf(56, 4, "ENDFLASH"), listOf(EldManager.mInstance!!.downloadFilesize,
                EldManager.mInstance!!.txSeqNo - 2, written().trim().drop(1)))
            // the last block holds the file's last 8 bytes, then 0xFF
            assertEquals((48 until 56).map { it.toByte() } + List(8) { 0xFF.toByte() }, blocks.last().drop(4))
        } finally {
            EldManager.mInstance?.updateThread?.interrupt()
            EldManager.mInstance = null
        }
    }

    @Test
    fun pacificTrackFirmwareUpdateRunsFromTheConnection() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        driver.grantPermissions()
        val app = driver.app
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val firmware = ByteArray(300) { it.toByte() }
        // The tracker maker's web service (the SDK's setting, pointed at the stand-in) offers 1.2.4
        driver.server.offerFirmware("PT30", "1.2.4", "pt30-1.2.4.bin", firmware)
        Sdk.getInstance().setWsUrl("http://127.0.0.1:${driver.server.port()}")
        try {
            val mac = "00:11:22:33:44:66"
            val vehicle = vehicle(useGpsOdometer = false, device = VbusDevice.PACIFICTRACK).apply { eldMacAddress = mac }
            VtApplication.getInstance().appComponent.assetDao.update(vehicle)
            VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle) }
                .cacheManualConnectionParametersAndStartService(VbusDevice.PACIFICTRACK, mac, "PT30")
            val core = startedService().vbusCore!!
            shadowOf(core.workerHandler.looper).idle()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

            // The tracker's UART service: the app writes RX, the tracker notifies TX
            val gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).bluetoothGatts.single()
            val rx = BluetoothGattCharacteristic(Uart.RX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
            val tx = BluetoothGattCharacteristic(Uart.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
                addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
            }
            val rxBin = BluetoothGattCharacteristic(Uart.RX_BIN_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0)
            shadowOf(gatt).addDiscoverableService(BluetoothGattService(Uart.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                .apply { addCharacteristic(rx); addCharacteristic(tx); addCharacteristic(rxBin) })
            shadowOf(gatt).notifyConnection(mac)
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            fun tracker(frame: String) {
                tx.value = frame.toByteArray()
                shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, tx)
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                shadowOf(core.workerHandler.looper).idleFor(Duration.ofSeconds(3))
            }
            tracker("\$SIF,product=PT30,mvi=1.2.3\r")
            // an engine-on telemetry event, cut across two notifications
            tracker("junk\$REV,ev=1,seq=1,date=20240501,time=1030")
            tracker("15,odo=1000.5,eh=250.5,rpm=800.0,vel=0.0,lat=45.5,lon=-73.6,hdg=90,lck=1\r")
            assertEquals(ConnectionStatus.CONNECTED, core.vbusManager.connectionStatus)
            val data = VtApplication.getInstance().appComponent.vbusEvents.vbusChangedEvents.value.vbusData!!
            // with the engine on, the RPM is reported as 400
            assertEquals(listOf(1000.5, 250.5, 400.0, 45.5), listOf(data.odometerKm, data.engineHours, data.engineRpm, data.latitude))

            // The connection opens the firmware dialog; the check finds the tracker connected and the update starts:
            // the web service names the file, and the tracker is asked to take it
            val dialog = shadowOf(app).nextStartedActivity
            assertEquals(VbusFirmwareProgressDialogActivity::class.java.name, dialog.component!!.className)
            Robolectric.buildActivity(VbusFirmwareProgressDialogActivity::class.java, dialog).setup()
            val written = { String(shadowOf(gatt).latestWrittenBytes ?: ByteArray(0)) }
            ScheduledWork.idleUntil { written().startsWith("\$QFS") }
            assertEquals("\$QFS,fn=pt30-1.2.4.bin,sz=300", written().trim())
            // It accepts: the file goes out in XModem blocks (the third and last one 133 bytes), then it reports the file good
            tracker("\$SFS\r")
            assertEquals(133, shadowOf(gatt).latestWrittenBytes!!.size)
            tracker("\$RFE,fus=0\r")
            val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()
            assertEquals(true, VbusFirmwareUpdateCompleteDialogActivity::class.java.name in started)
        } finally {
            Sdk.getInstance().setWsUrl(null)
        }
    }

    /** The service stops: the processing's receivers go with it (a later start registers its own). */
    @Test
    fun stoppedServiceUnregistersTheProcessingReceivers() {
        driver.grantPermissions()
        VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle(useGpsOdometer = false, device = VbusDevice.SIMULATOR)) }
            .cacheManualConnectionParametersAndStartService(VbusDevice.SIMULATOR, null, null)
        val service = startedService()
        val processing = service.vbusCore!!.vbusProcessing!!
        val localActions = LocalBroadcastManager::class.java.getDeclaredField("mActions").apply { isAccessible = true }
            .get(LocalBroadcastManager.getInstance(driver.app)) as Map<*, *>
        assertTrue("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" in localActions)

        service.onDestroy()
        assertFalse("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" in localActions)
        assertTrue(shadowOf(driver.app).registeredReceivers.none { it.broadcastReceiver === processing.broadcastReceiver })
    }

    /** The tracker's update can't start (no network): the failure is reported (the progress dialog closes on it). */
    @Test
    fun pacificTrackUpdateThatCannotStartIsReportedFailed() {
        driver.grantPermissions()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val vehicle = vehicle(useGpsOdometer = false, device = VbusDevice.PACIFICTRACK).apply { eldMacAddress = "00:11:22:33:44:66" }
        VtApplication.getInstance().appComponent.assetDao.update(vehicle)
        VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle) }
            .cacheManualConnectionParametersAndStartService(VbusDevice.PACIFICTRACK, "00:11:22:33:44:66", "PT30")
        shadowOf(startedService().vbusCore!!.workerHandler.looper).idle()
        shadowOf(driver.app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val action = "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        val messages = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent) { messages += intent.getStringExtra("FW_UPGRADE_MESSAGE") }
        }, android.content.IntentFilter(action))

        // as the progress dialog asks once the check found the tracker connected
        LocalBroadcastManager.getInstance(driver.app).sendBroadcast(Intent(action).putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_START_UPGRADE"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("FW_UPGRADE_START_UPGRADE", "FW_UPGRADE_FAILED"), messages)
    }

    /** The update server's HEX file: 32 bytes at 0x08000000. */
    private val firmware = ByteArray(32) { (it * 7).toByte() }

    @Test
    @Config(shadows = [SerialUsbDeviceConnection::class])
    fun suntechBootloaderFlashesTheDownloadedHexFile() {
        val memory = java.util.concurrent.ConcurrentHashMap<Long, Int>()
        assertTrue(suntechUpdateStartsTheFirmware(memory) { true })
        assertEquals(firmware.map { it.toInt() and 0xFF }, (0 until 32).map { memory[0x08000000L + it] })
    }

    /** A flash cell that keeps its erased value: the read-back differs, and the app does not start that firmware. */
    @Test
    @Config(shadows = [SerialUsbDeviceConnection::class])
    fun suntechBootloaderDoesNotStartFirmwareThatFailsItsCheck() {
        assertFalse(suntechUpdateStartsTheFirmware(java.util.concurrent.ConcurrentHashMap()) { it != 0x08000005L })
    }

    /** A HEX file of 12-byte records (more than the app's 128-byte write) and a record after a gap: each byte lands at its address. */
    @Test
    @Config(shadows = [SerialUsbDeviceConnection::class])
    fun suntechBootloaderFlashesShortRecordsAndGapsAtTheirAddresses() {
        val memory = java.util.concurrent.ConcurrentHashMap<Long, Int>()
        val image = ByteArray(144) { (it * 5 + 1).toByte() }
        val hex = record(4, 0, byteArrayOf(8, 0)) + (0 until 144 step 12).joinToString("") { record(0, it, image.copyOfRange(it, it + 12)) } +
            record(0, 0x200, firmware.copyOf(16)) + record(1, 0, ByteArray(0))
        assertTrue(suntechUpdateStartsTheFirmware(memory, hex) { true })
        assertEquals(image.map { it.toInt() and 0xFF }, (0 until 144).map { memory[0x08000000L + it] })
        assertEquals(firmware.copyOf(16).map { it.toInt() and 0xFF }, (0 until 16).map { memory[0x08000200L + it] })
    }

    /** The offer and the install prompt show over the screen in front: a device refuses a window without its token. */
    @Test
    @Config(shadows = [SerialUsbDeviceConnection::class])
    fun suntechUpdatePromptsShowOverTheScreenInFront() {
        val prompts = mutableListOf<android.app.AlertDialog>()
        assertTrue(suntechUpdateStartsTheFirmware(java.util.concurrent.ConcurrentHashMap(), prompts = prompts) { true })
        assertEquals(2, prompts.size)
        prompts.forEach { assertNotNull(it.window!!.attributes.token) }
    }

    /** An Intel HEX record: [type] with [data] at [address]. */
    private fun record(type: Int, address: Int, data: ByteArray): String {
        val bytes = byteArrayOf(data.size.toByte(), (address shr 8).toByte(), address.toByte(), type.toByte()) + data
        return ":" + (bytes + (-bytes.sumOf { it.toInt() and 0xFF }).toByte()).joinToString("") { "%02X".format(it) } + "\r\n"
    }

    /**
     * Flashes [hex] (by default [firmware]) into an ST20 whose bootloader keeps in [memory] each byte written where [keeps],
     * the driver on the main screen; true if the app starts it. The prompts shown go to [prompts].
     */
    private fun suntechUpdateStartsTheFirmware(
        memory: MutableMap<Long, Int>,
        hex: String = record(4, 0, byteArrayOf(8, 0)) + record(0, 0, firmware.copyOf(16)) + record(0, 16, firmware.copyOfRange(16, 32)) + record(1, 0, ByteArray(0)),
        prompts: MutableList<android.app.AlertDialog> = mutableListOf(),
        keeps: (Long) -> Boolean
    ): Boolean {
        driver.grantPermissions()
        val app = driver.app
        driver.server.offerFirmware("st20", "1", "st20.hex", hex.toByteArray())
        Robolectric.buildActivity(MainActivityDrawer::class.java).setup()
        run {
            // The ST20 on the USB port; the app connects when its service starts
            shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(SerialUsbDeviceConnection.device("/dev/bus/usb/001/002"), true)
            val vehicle = vehicle(useGpsOdometer = false, device = VbusDevice.SUNTECHST20)
            VbusConnectionDialogChain().apply { setSelectedVehicle(vehicle) }
                .cacheManualConnectionParametersAndStartService(VbusDevice.SUNTECHST20, null, null)
            val core = startedService().vbusCore!!
            shadowOf(core.workerHandler.looper).idle()
            val st = (core.vbusManager as SuntechSerialManager).stConnection
            val usb = st.mUsbConnection as FullUsbConnection
            val line = Shadow.extract<SerialUsbDeviceConnection>(ReflectionHelpers.getField<UsbDeviceConnection>(usb.mUsbSerialDevice, "connection"))

            // The device: a status line in normal mode; after GoDLOAD its STM32 bootloader acknowledges
            // (0x79) each command, keeps what is written and gives it back when read
            val started = java.util.concurrent.atomic.AtomicBoolean()
            fun take() = line.fromApp.take().toInt() and 0xFF
            fun send(vararg bytes: Int) = bytes.forEach { line.toApp.put(it.toByte()) }
            fun address() = (0 until 4).fold(0L) { a, _ -> (a shl 8) or take().toLong() }.also { take(); send(0x79) }
            thread(isDaemon = true) {
                while (take() != 0x7F) Unit
                send(0x79)
                while (!started.get()) {
                    val code = take().also { take() }
                    send(0x79)
                    when (code) {
                        0x00 -> send(0x0B, 0x31, 0x00, 0x01, 0x02, 0x11, 0x21, 0x31, 0x44, 0x63, 0x73, 0x82, 0x92, 0x79)
                        0x01 -> send(0x31, 0, 0, 0x79)
                        0x02 -> send(0x01, 0x04, 0x13, 0x79)
                        0x44 -> { repeat(((take() shl 8) + take() + 1) * 2 + 1) { take() }; send(0x79) }
                        0x31 -> { val at = address(); repeat(take() + 1) { val b = take(); if (keeps(at + it)) memory[at + it] = b }; take(); send(0x79) }
                        0x11 -> { val at = address(); val n = take().also { take() }; send(0x79); repeat(n + 1) { send(memory[at + it] ?: 0xFF) } }
                        0x21 -> { started.set(true); address() }
                    }
                }
            }
            send(*"\$ST20;OK\r\n".map { it.code }.toIntArray())
            ScheduledWork.idleUntil { usb.mLastReceivedStatusMessageTimestamp != 0L }

            // The library's update check is missing (nothing sets mUpdateUrl or reports 4/5): its offer
            st.mUpdateUrl = "http://127.0.0.1:${driver.server.port()}/firmware/st20.hex"
            StConnection.notifyUpdateStatus(st, 5)
            ShadowLooper.idleMainLooper()
            val offer = ShadowAlertDialog.getLatestAlertDialog().also { prompts += it }
            offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            ScheduledWork.idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== offer }
            ShadowAlertDialog.getLatestAlertDialog().also { prompts += it }.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            // the update runs on the connection's handler: it has ended when a task posted after it runs
            val ended = java.util.concurrent.atomic.AtomicBoolean()
            st.mStHandler.post { ended.set(true) }
            ScheduledWork.idleUntil { ended.get() }
            return started.get()
        }
    }
}
