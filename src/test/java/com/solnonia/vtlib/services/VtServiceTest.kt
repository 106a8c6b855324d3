package com.solnonia.vtlib.services

import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.storeAccountCarrier
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Test
    fun startServicesRunsVtServiceAndItsCores() {
        val app = driver.app
        app.appComponent.appUtils.startServices(driver.session, false)
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        val intent = started.single { it.component?.className == VtService::class.java.name }

        val service = Robolectric.buildService(VtService::class.java, intent).create().startCommand(0, 1).get()
        ShadowLooper.idleMainLooper()
        for (looper in ShadowLooper.getAllLoopers()) shadowOf(looper).idle()
        // every core runs for an ELD driver who sees driver logs (cargo securement only in Canada)
        val cores = listOf(service.driverStatusCore, service.driverViolationCore, service.positionCore,
            service.malfunctionCore, service.canPersonalConveyanceCore)
        assertEquals(listOf(true, true, true, true, true), cores.map { it.isRunning })
    }
}
