package com.solnonia.vtlib.dialogs.vbus

import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.util.BleAutoConnectReceiver
import com.solnonia.vtlib.vbus.utils.VbusBluetoothDeviceScanDialog
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The vehicle bus as a new user meets it: a login on the login screen, the simulator connected from
 * the menu (no reopening of the app), driving and stopping with the driver's services running.
 */
@RunWith(RobolectricTestRunner::class)
class VbusAfterLoginTest {

    private val computation = TestScheduler()
    private lateinit var driver: LoggedInDriver
    private val services = mutableListOf<ServiceController<out Service>>()
    private val started = mutableListOf<Intent>()

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        driver = LoggedInDriver.serverOnly()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        RxJavaPlugins.reset()
        driver.stop()
    }

    private val component get() = driver.app.appComponent

    /** The services the app asked to start so far (each taken once from Robolectric's queue). */
    private fun startedServices(): MutableList<Intent> =
        started.apply { addAll(generateSequence { shadowOf(driver.app).nextStartedService }) }

    /** The last started service of [type], created and started as the system would. */
    private fun <T : Service> service(type: Class<T>): T {
        ScheduledWork.idleUntil { startedServices().any { it.component?.className == type.name } }
        val intent = startedServices().last { it.component?.className == type.name }
        started.remove(intent)
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).also { services += it }.get()
    }

    /** The login screen as StartMainActivity opens it on a new install: the driver types in and taps login. */
    private fun logIn() = driver.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD)

    private inline fun <reified T : DialogFragment> FragmentActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().last()

    private fun positive(dialog: DialogFragment) = click((dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))

    /** A GPS-odometer truck (its position from [gpsSource]), chosen as the switch-equipment dialog chooses it. */
    private fun truck(gpsSource: GpsSource = GpsSource.EITHER_DEVICE): Asset = Asset().apply {
        name = "T1"; assetType = AssetType.Vehicle; visibilitySetIds = LongArray(0); useGpsOdometer = true
        this.gpsSource = gpsSource
    }.also {
        component.assetDao.insert(it)
        component.applicationState.applySelectedVehicle(it.id)
    }

    /** The main screen's connection indicator; a truck without a device goes through manual connection to [device]. */
    private fun tapConnect(device: VbusDevice = VbusDevice.SIMULATOR, newChain: Boolean = true): MainActivityDrawer {
        // The chain is one per process (a lazy singleton): an earlier test's holds that test's application
        if (newChain) VbusConnectionDialogChain::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null)
            .let { lazy -> lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, VbusConnectionDialogChain()) }
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.onOptionsItemSelected(RoboMenuItem(R.id.vbus_connection_indicator))
        ShadowLooper.idleMainLooper()
        positive(main.shown<VbusConnectDialog>())
        if (component.applicationState.selectedVehicle!!.eldDevice == VbusDevice.NONE) {
            positive(main.shown<ConfirmationDialog>())
            val types = main.shown<VbusSelectDeviceTypeDialog>().dialog as AlertDialog
            types.listView.performItemClick(null, VbusDevice.entries.filter { it != VbusDevice.NONE }.sortedBy { it.label }
                .indexOf(device), 0L)
            click(types.getButton(AlertDialog.BUTTON_POSITIVE))
            if (device == VbusDevice.SIMULATOR) positive(main.shown<ConfirmationDialog>())
        }
        return main
    }

    /** Connects from the menu; the service runs until the simulator is connected. */
    private fun connect(): VbusService {
        val odometer = tapConnect().shown<VbusOdometerInputDialog>()
        odometer.odometerValueEt.setText("120000")
        click(odometer.okBtn)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return service(VbusService::class.java).also { connected(it) }
    }

    private fun connected(service: VbusService): Boolean {
        repeat(30) {
            if (service.vbusCore!!.vbusManager.connectionStatus.isConnected) return true
            shadowOf(service.vbusCore!!.workerHandler.looper).idleFor(Duration.ofSeconds(1))
            ShadowLooper.idleMainLooper()
        }
        return false
    }

    /** The simulator's values as SetVbusDataDialog sends them, read each second for [seconds]. */
    private fun simulate(service: VbusService, speedKph: Double, seconds: Long = 10) {
        LocalBroadcastManager.getInstance(driver.app).sendBroadcast(
            Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                .putExtra("VBUS_SIM_ENGINE_RPM", 1200.0)
                .putExtra("VBUS_SIM_ENGINE_HOURS", 1500.5)
                .putExtra("VBUS_SIM_ODO_KM", 120000.0)
                .putExtra("VBUS_SIM_SPEED_KPH", speedKph)
                .putExtra("VBUS_SIM_LAT", 39.0)
                .putExtra("VBUS_SIM_LONG", -105.0)
                .putExtra("VBUS_SIM_IGNITION", true)
                .putExtra("VBUS_SIM_VIN", "1FUJGLDR0CLBP8834")
        )
        ShadowLooper.idleMainLooper()
        repeat(seconds.toInt()) {
            shadowOf(service.vbusCore!!.workerHandler.looper).idleFor(Duration.ofSeconds(1))
            ShadowLooper.idleMainLooper()
        }
    }

    private fun dutyStatus() = driver.appState.foregroundSession.rHosAlg.currentDutyStatusEvent.eventType

    @Test
    fun menuConnectionAfterALoginRunsTheVbusService() {
        logIn()
        truck()
        val core = connect().vbusCore!!
        // its cache processing records for the account's unidentified driver, set up by the login
        assertNotNull(core.vbusCacheProcessing)
        assertEquals(VbusDevice.SIMULATOR, core.selectedVehicle.vbusDevice)
    }

    @Test
    fun movingRecordsDrivingAndStoppingAsksToGoOnDuty() {
        logIn()
        truck()
        val vbus = connect()
        val statusCore = service(VtService::class.java).driverStatusCore
        simulate(vbus, 90.0)
        ScheduledWork.idleUntil { dutyStatus() == Driving }
        assertEquals(Driving, dutyStatus())
        // the driver's status goes to the server, its durations as seconds with three decimals
        ScheduledWork.idleUntil { driver.server.stored("driver_status").isNotEmpty() }
        val status = driver.server.stored("driver_status").last()
        val durations = status.values.filterIsInstance<String>().filter { it.startsWith("PT") }
        assertTrue(status.toString(), durations.isNotEmpty() && durations.all { Regex("PT-?\\d+\\.\\d{3}S").matches(it) })

        // stopped for five minutes: the driver is asked, and without an answer goes on duty a minute later
        simulate(vbus, 0.0)
        // the stop reaches the driver status core on its service's thread, which starts the five minutes before they pass
        shadowOf(statusCore.workerHandler.looper).idle()
        computation.advanceTimeBy(5, TimeUnit.MINUTES)
        // other screens may start first: waited for until the question itself is started
        val started = mutableListOf<Intent>()
        fun isAsk(it: Intent) = it.component?.className == OneMinuteConfirmOnDutyActivityDialog::class.java.name
        ScheduledWork.idleUntil { generateSequence { shadowOf(driver.app).nextStartedActivity }.toCollection(started).any(::isAsk) }
        val ask = started.last(::isAsk)
        Robolectric.buildActivity(OneMinuteConfirmOnDutyActivityDialog::class.java, ask).setup()
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        ScheduledWork.idleUntil { dutyStatus() != Driving }
        assertEquals(OnDuty, dutyStatus())
    }

    @Test
    fun partnerDriverStatusWhileDrivingNamesDriving() {
        logIn()
        truck()
        simulate(connect(), 90.0)
        ScheduledWork.idleUntil { dutyStatus() == Driving }
        // a partner app asks for the driver's status; its receiver gets the answer
        val action = "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE"
        val partner = ComponentName(driver.app.packageName, "com.example.partner.ResultReceiver")
        shadowOf(driver.app.packageManager).addReceiverIfNotPresent(partner)
        shadowOf(driver.app.packageManager).addIntentFilterForReceiver(partner, IntentFilter(action + "_RESULT"))
        driver.app.sendBroadcast(Intent(action).setPackage(driver.app.packageName).putExtra("HOS_USER_ID", LoggedInDriver.USER))
        fun reply() = runCatching { ArrayList(shadowOf(driver.app).broadcastIntents) }.getOrDefault(ArrayList())
            .lastOrNull { it.action == action + "_RESULT" }
        ScheduledWork.idleUntil { reply() != null }
        assertEquals("Driving", reply()!!.getStringExtra("HOS_EXTRA_DS_EVENT_TYPE"))
    }

    @Test
    fun reconnectingTheGpsOdometerTruckOffersItsOdometer() {
        logIn()
        val truck = truck()
        // the first connection's odometer; its service is not running yet (a running one could connect before the driver taps again)
        click(tapConnect().shown<VbusOdometerInputDialog>().apply { odometerValueEt.setText("120000") }.okBtn)
        ScheduledWork.idleUntil { driver.appState.getAssetStatus(truck.id) != null }
        val first = driver.appState.getAssetStatus(truck.id)!!.totalOdometerKm
        // the driver connects the same truck again: its odometer is offered, and a new value replaces it
        val odometer = tapConnect().shown<VbusOdometerInputDialog>()
        ScheduledWork.idleUntil { odometer.odometerValueEt.text.isNotEmpty() }
        assertEquals("120000", odometer.odometerValueEt.text.toString())
        odometer.odometerValueEt.setText("120500")
        click(odometer.okBtn)
        ScheduledWork.idleUntil { driver.appState.getAssetStatus(truck.id)!!.totalOdometerKm != first }
        assertEquals(first * 120500 / 120000, driver.appState.getAssetStatus(truck.id)!!.totalOdometerKm, 0.01)
    }

    @Test
    fun theNextDriversManualConnectionLogsHimOutOfTheEld() {
        val her = logIn().userPrefs.userServerId
        truck()
        connect()
        logOut()
        val hers = component.driverHistoryDao.getAll(her)
        // another driver logs in on the phone and connects a truck without a device by hand (the chain, one per process, is the one she used)
        val him = driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD).userPrefs.userServerId
        truck()
        tapConnect(newChain = false)
        // the service is stopped before the device is chosen: the ELD logout is his, nothing more is hers
        ScheduledWork.idleUntil(10_000) { component.driverHistoryDao.getAll(him).any { it.eventType == Logout } }
        assertTrue(component.driverHistoryDao.getAll(him).any { it.eventType == Logout })
        assertEquals(hers.size, component.driverHistoryDao.getAll(her).size)
    }

    @Test
    fun bluetoothScanDialogChecksTheTrucksRememberedDevice() {
        logIn()
        truck()
        // two paired adapters; the truck remembers the one whose name sorts first
        val adapter = driver.app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(driver.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        val (first, second) = listOf("00:11:22:AA:BB:01" to "ELM A", "00:11:22:AA:BB:02" to "ELM B")
            .map { (mac, name) -> adapter.getRemoteDevice(mac).also { shadowOf(it).setName(name) } }
        shadowOf(adapter).setBondedDevices(setOf(second, first))
        component.applicationState.selectedVehicle!!.apply { eldMacAddress = first.address; eldDeviceName = first.name }
            .let { component.equipmentUtil.updateEquipment(it) }
        // the driver connects it by hand: the scan dialog checks the remembered device's row
        val scan = tapConnect(VbusDevice.ELM327_OBD2).shown<VbusBluetoothDeviceScanDialog>().dialog as AlertDialog
        assertEquals(0, scan.listView.checkedItemPosition)
    }

    /** The user's Driving rows. */
    private fun driving(user: Long) = component.driverHistoryDao.getAll(user).filter { it.eventType == Driving }

    /** The driver logs out from the menu, nobody else logged in; returns the names of the services the app stopped. */
    private fun logOut(): List<String> {
        LoggedInDriver.logOutFromTheMenu()
        ScheduledWork.idleUntil { driver.appState.allUserSessions.isEmpty() }
        return stoppedServices()
    }

    /** The services the app stopped since the last call end as the system ends them; returns their names. */
    private fun stoppedServices(): List<String> {
        val stopped = generateSequence { shadowOf(driver.app).nextStoppedService }.map { it.component!!.className }.toList()
        services.filter { it.get().javaClass.name in stopped }.forEach { it.destroy(); services.remove(it) }
        return stopped
    }

    /**
     * The driver logs out, the phone restarts and the truck drives for the account's unidentified driver, stopping once the
     * driving is recorded and [recorded] (the driving's compliance test reads the speed after its row is stored); returns the truck.
     */
    private fun driveWithNobodyLoggedIn(gpsSource: GpsSource = GpsSource.EITHER_DEVICE, recorded: () -> Boolean = { true }): Asset {
        logIn()
        val truck = truck(gpsSource)
        connect()
        // her sync takes the new truck to the server before she leaves (the unidentified driver's records name it by its server id)
        ScheduledWork.idleUntil { component.assetDao.get(truck.id)!!.serverId != null }
        // the driver logs out from the menu; the app disconnects from the truck
        assertTrue(VbusService::class.java.name in logOut())

        // the phone restarts: the services start again for the unidentified driver on the device's truck
        driver.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        ScheduledWork.run(driver.app, "postBootInitAfterBoot")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val vbus = service(VbusService::class.java)
        assertEquals(truck.id, vbus.vbusCore!!.selectedVehicle.vehicleId)
        connected(vbus)
        val unidentified = driver.appState.unidentifiedDriverSession!!.userPrefs.userServerId
        // the engine starts at the stop (a power-up at speed takes the minute's location check, often before its HOS has the power-up);
        // the driving's compliance test then finds the power-up in the HOS without a location
        simulate(vbus, 0.0)
        ScheduledWork.idleUntil { driver.appState.unidentifiedDriverSession!!.rHosAlg.hosList.any { it.eventType == PowerOn } }
        simulate(vbus, 90.0)
        ScheduledWork.idleUntil { driving(unidentified).isNotEmpty() && recorded() }
        assertEquals(truck.id, driving(unidentified).single().vehicleAssetId)
        simulate(vbus, 0.0)
        return truck
    }

    @Test
    fun drivingWithNobodyLoggedInIsUnidentifiedAndTheNextDriverTakesItOver() {
        val truck = driveWithNobodyLoggedIn()

        // the next driver logs in (the login screen's result, as StartMainActivity takes it), takes the truck, and accepts the unidentified driving from the edit suggestions
        driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        component.applicationState.applySelectedVehicle(truck.id)
        val again = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ScheduledWork.idleUntil { again.hasPendingRequests }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        again.onOptionsItemSelected(RoboMenuItem(R.id.menu_edit_suggestions))
        ShadowLooper.idleMainLooper()
        val suggestions = again.shown<ViewHistorySuggestionsDialog>()
        val list = suggestions.dialog!!.findViewById<ListView>(android.R.id.list)
        click(list.adapter.getView(0, null, list).findViewById(R.id.listViewAcceptBtn))
        val accept = again.supportFragmentManager.findFragmentByTag("EditSuggestionAccept") as AcceptHistoryDialog
        accept._binding!!.annotationOneATV.setText("my driving")
        positive(accept)
        val userServerId = driver.appState.foregroundSession.userPrefs.userServerId
        fun taken() = component.driverHistoryDao.getAll(userServerId)
            .filter { it.eventType == Driving && it.recordOrigin == RecordOrigin.FromUnidentifiedDriver }
        ScheduledWork.idleUntil { taken().isNotEmpty() }
        assertEquals(truck.id, taken().single().vehicleAssetId)
    }

    @Test
    fun drivingWithNobodyLoggedInAndNoGpsFixIsNotTheNextDriversOwn() {
        // the truck's position comes from the phone, which has no fix: the unidentified driving misses its location
        val local = component.eldMalfunctionDao
        driveWithNobodyLoggedIn(GpsSource.MOBILE_DEVICE) { local.getAll().any { it.description == "Missing: Location" } }
        // two periods of the unidentified driver's sync worker take its data diagnostic to the server
        val unidentified = driver.appState.unidentifiedDriverSession!!
        repeat(2) {
            ScheduledWork.idleUntil { driver.syncsEnded() }
            ScheduledWork.run(driver.app, "TASK_PERFORM_SYNC_${unidentified.androidAccount.name}")
        }
        ScheduledWork.idleUntil { driver.syncsEnded() }
        val faults = driver.server.stored("eld_malfunction")
        assertTrue(faults.any { it["description"] == "Missing: Location" && (it["userId"] as Number).toLong() == unidentified.userPrefs.userServerId })
        // the posted record took the server's id (or the next sync posts it again)
        assertEquals(emptyList<Any>(), local.getAll().filter { it.description == "Missing: Location" && it.serverId == null })
        // the same driver logs in again: her own rows at the trip's odometer are her login's only
        val userServerId = logIn().userPrefs.userServerId
        fun mine() = component.driverHistoryDao.getAll(userServerId).filter { it.odometerKm == 120000.0 }.map { it.eventType }
        ScheduledWork.idleUntil { EldIdentifier in mine() && driver.syncsEnded() }
        assertEquals(listOf(Login, EldIdentifier), mine())
    }

    @Test
    fun afterTheLastLogoutTheTrucksDeviceDrivesForTheUnidentifiedDriverAlone() {
        val her = logIn().userPrefs.userServerId
        val truck = truck()
        connect()
        var vt = service(VtService::class.java)
        // her syncs end first: the answer to the new truck's create is stored over the truck, and a device stored before it came was lost
        ScheduledWork.idleUntil { driver.syncsEnded() }
        // the truck's device, stored on the equipment as the Bluetooth manager stores the device it found
        val device = driver.app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("00:11:22:AA:BB:CC")
        shadowOf(device).setName("T1 ELD")
        component.applicationState.selectedVehicle!!.apply { eldMacAddress = device.address; eldDeviceName = device.name }
            .let { component.equipmentUtil.updateEquipment(it) }
        val stopped = logOut()

        // no restart: once the app has let go of the truck, the device connects and the auto-connect receiver starts the unidentified driver's services
        ScheduledWork.idleUntil { component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus.let { !it.isConnected && !it.isConnecting } }
        startedServices().clear()
        driver.app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).setClass(driver.app, BleAutoConnectReceiver::class.java)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val vbus = service(VbusService::class.java)
        assertTrue(connected(vbus))
        val unidentified = driver.appState.unidentifiedDriverSession!!.userPrefs.userServerId
        simulate(vbus, 95.0)
        ScheduledWork.idleUntil { driving(unidentified).isNotEmpty() }
        simulate(vbus, 0.0)
        assertEquals(truck.id, driving(unidentified).single().vehicleAssetId)

        // she logs in again: none of the drive is hers, and VtService runs for her new session
        ScheduledWork.idleUntil { driver.syncsEnded() }
        startedServices().clear()
        val again = logIn()
        assertEquals(emptyList<String>(), driving(her).map { "${it.eventTime} ${it.note}" })
        assertTrue(dutyStatus() != Driving)
        if (VtService::class.java.name in stopped) vt = service(VtService::class.java)
        assertSame(again, vt.userSession)
    }

    @Test
    fun afterMakeDriverTheTruckDrivesForTheCoDriver() {
        val her = logIn().userPrefs.userServerId
        val him = driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        truck()
        var vbus = connect()
        var vt = service(VtService::class.java)
        // (the connection stopped any earlier VbusService before it started this one)
        generateSequence { shadowOf(driver.app).nextStoppedService }.count()
        // she makes him the driver from the manage co-drivers dialog
        LoggedInDriver.makeDriver(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), LoggedInDriver.CODRIVER_PASSWORD)
        ScheduledWork.idleUntil { driver.appState.backgroundSession === him }
        val stopped = stoppedServices()
        if (VtService::class.java.name in stopped) vt = service(VtService::class.java)
        assertSame(him, vt.userSession)
        // the truck's connection starts again for him
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        if (VbusService::class.java.name in stopped) vbus = service(VbusService::class.java).also { connected(it) }
        // the drive is his, none of it hers
        simulate(vbus, 90.0)
        ScheduledWork.idleUntil { driving(him.userPrefs.userServerId).isNotEmpty() }
        simulate(vbus, 0.0)
        assertTrue(driving(him.userPrefs.userServerId).isNotEmpty())
        assertEquals(emptyList<String>(), driving(her).map { "${it.eventTime} ${it.note}" })
    }
}
