package com.solnonia.vtlib.services

import android.app.NotificationManager
import android.os.Environment
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import java.time.Duration
import org.robolectric.shadows.ShadowStatFs
import com.solnonia.testing.storeAccountCarrier
import org.junit.After
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * VtService as AppUtils.startServices starts it for a logged-in driver who sees driver logs: the
 * service runs its cores on the worker thread.
 */
@RunWith(RobolectricTestRunner::class)
class VtServiceTest {

    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
        driver.storeAccountCarrier()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    /** The loopers of threads still running (earlier tests' handler threads have ended; theirs can't be idled). */
    private fun liveLoopers() = ShadowLooper.getAllLoopers().filter { it.thread.isAlive }

    @Test
    fun startServicesRunsVtServiceAndItsCores() {
        val app = driver.app
        app.appComponent.appUtils.startServices(driver.session, false)
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        val intent = started.single { it.component?.className == VtService::class.java.name }

        val service = Robolectric.buildService(VtService::class.java, intent).create().startCommand(0, 1).get()
        ShadowLooper.idleMainLooper()
        for (looper in liveLoopers()) shadowOf(looper).idle()
        // every core runs for an ELD driver who sees driver logs (cargo securement only in Canada)
        val cores = listOf(service.driverStatusCore, service.driverViolationCore, service.positionCore,
            service.malfunctionCore, service.canPersonalConveyanceCore)
        assertEquals(listOf(true, true, true, true, true), cores.map { it.isRunning })
        // the location permission was never granted: the driver is asked for it
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }
            .any { it.component?.className == NoLocationPermissionActivityDialog::class.java.name })
    }

    @Test
    fun lowStorageRaisesTheRecordingMalfunction() {
        val app = driver.app
        val component = app.appComponent
        val vehicleId = component.assetDao.insert(Asset().apply {
            name = "Truck 300"; vin = "1FUJGLDR12LM12345"; serverId = 300L; visibilitySetIds = longArrayOf()
        })
        component.applicationState.applySelectedVehicle(vehicleId)
        component.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        val data = Environment.getDataDirectory()
        ShadowStatFs.registerStats(data, 100, 10, 10)

        component.appUtils.startServices(driver.session, false)
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == VtService::class.java.name }
        Robolectric.buildService(VtService::class.java, intent).create()
        // the storage compliance test runs every 30 minutes: under 500 MB free is a recording
        // malfunction, stored and notified
        for (looper in liveLoopers()) shadowOf(looper).idleFor(Duration.ofMinutes(31))
        val dao = component.eldMalfunctionDao
        repeat(1000) { if (!dao.hasActiveMalfunction("MalRecord", vehicleId)) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertTrue(dao.hasActiveMalfunction("MalRecord", vehicleId))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun alerted() = notifications.allNotifications.any { it.channelId == "vt_alert_channel" }
        repeat(1000) { if (!alerted()) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertTrue(alerted())
    }
}
