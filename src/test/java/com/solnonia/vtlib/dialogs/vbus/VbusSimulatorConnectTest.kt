package com.solnonia.vtlib.dialogs.vbus

import android.content.Intent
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
import com.solnonia.evvivan.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The simulator device connected from the connect dialogs' last step: the chain binds the device to
 * the selected vehicle and starts VbusService, whose core picks the simulator manager and reader;
 * the values SetVbusDataDialog broadcasts become vbus events and a stored VbusData row.
 */
@RunWith(RobolectricTestRunner::class)
class VbusSimulatorConnectTest {

    private val computation = TestScheduler()

    private lateinit var driver: LoggedInDriver

    @Before
    fun logIn() {
        driver = LoggedInDriver.logIn()
        // As the launcher does after a login: the account's unidentified-driver session
        runBlocking {
            driver.app.appComponent.accountCreator.authenticateAndCreateUnidentifiedDriverAccount(
                driver.account, driver.app.getString(R.string.account_type), LoggedInDriver.AUTH_TOKEN_TYPE
            )
        }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        driver.stop()
    }

    @Test
    fun simulatorValuesBecomeVbusEventsAndRows() {
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        val app = RuntimeEnvironment.getApplication()
        // The driver granted what the app asks for
        shadowOf(app).grantPermissions(*VtPermission.entries.flatMap { it.manifestPermissions.asList() }.toTypedArray())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val component = VtApplication.getInstance().appComponent
        val vehicle = Asset().apply { name = "T1"; assetType = AssetType.Vehicle; visibilitySetIds = LongArray(0) }
        component.assetDao.insert(vehicle)

        // The device-type and scan dialogs end here with the chosen device (a chain of this application:
        // the process-wide one may hold an earlier test's)
        val chain = VbusConnectionDialogChain()
        chain.setSelectedVehicle(vehicle)
        chain.cacheManualConnectionParametersAndStartService(VbusDevice.SIMULATOR, null, "Simulator")
        assertEquals(VbusDevice.SIMULATOR, component.assetDao.get(vehicle.id)!!.eldDevice)

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val started = shadowOf(app).nextStartedService
        assertEquals(VbusService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(VbusService::class.java, started).create().startCommand(0, 1).get()
        val core = service.vbusCore!!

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
}
