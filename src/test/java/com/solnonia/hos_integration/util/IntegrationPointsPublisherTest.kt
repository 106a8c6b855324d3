/*
 * Records an on-duty event through the event factory, then checks both the broadcast sent to
 * partner apps and the recalculation that follows it.
 */
package com.solnonia.hos_integration.util

import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.model.impl.DriverHistory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A duty status the driver records is published to partner apps and becomes the calculation's current status. */
@RunWith(RobolectricTestRunner::class)
class IntegrationPointsPublisherTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun recordedDutyStatusIsPublishedAndRecalculated() {
        driver = LoggedInDriver.logIn()
        val component = driver.app.appComponent
        runBlocking {
            // runBlocking finishes the creation on the test thread, so its broadcasts are already
            // recorded when they are read below. The event takes the latest vehicle-bus data and
            // the current time.
            component.eventFactory.createDriverOnDutyEvent(driver.session, component.vbusEvents.vbusChangedEvents.value.vbusData, "", RDateTime.now())
        }
        val published = shadowOf(driver.app).broadcastIntents.filter { it.action == "com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE" }
        // Only OnDuty updates are kept, so other history broadcasts do not affect the check.
        // Exactly one is expected, and it must be for the signed-in user.
        assertEquals(listOf("OnDuty" to LoggedInDriver.USER), published.map { it.getStringExtra("HOS_EXTRA_DH_EVENT_TYPE") to it.getStringExtra("HOS_EXTRA_DH_USERNAME") }.filter { it.first == "OnDuty" })
        // The recalculation the new row started sees it as the driver's own current status.
        val current = driver.session.hosAlgUpdateManager.futureRHosAlg!!.get().currentDutyStatusEvent
        assertTrue(current is DriverHistory && current.eventType == OnDuty)
    }
}
