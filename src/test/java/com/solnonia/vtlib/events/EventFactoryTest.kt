/*
 * Checks two outcomes of the app's event factory for a signed-in driver: an on-duty event is saved
 * as a history row marked dirty and stamped with the user's server id, and a second ELD login a
 * minute after sign-in yields null. Each test gets a new driver from LoggedInDriver.logIn in setUp
 * and stops it in tearDown. The factory calls are wrapped in runBlocking so the test thread waits
 * for their result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * EventFactory's create calls, through the app's DI-built factory and Room, for a logged-in driver
 * whose account carries its carrier.
 */
@RunWith(RobolectricTestRunner::class)
class EventFactoryTest {

    /**
     * Assigned in setUp before every test; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun anEventIsStoredAsADirtyHistoryRow() {
        val session = driver.session
        val history = runBlocking {
            driver.app.appComponent.eventFactory.createDriverOnDutyEvent(session, VbusData.INITAL_VBUS_DATA, "pre-trip", RDateTime.now())
        }
        // Reads the row back by the returned id; either !! turns a null event or a missing row
        // into a failed test.
        val stored = driver.app.appComponent.driverHistoryDao.get(history!!.id)!!
        assertEquals(listOf(OnDuty, RestState.DIRTY, session.userPrefs.userServerId), listOf(stored.eventType, stored.restState, stored.userServerId))
    }

    @Test
    fun aLoginStraightAfterTheSignInLoginIsNotRecordedAgain() {
        val session = driver.session
        // signing in recorded the driver's ELD login
        repeat(500) { if (session.rHosAlg.hosList.none { it.eventType == Login }) Thread.sleep(10) }
        // The loop above polls up to 500 times, 10 ms apart (about 5 s), until sign-in's Login
        // event reaches hosList. If the second login ran before then, it could be recorded because
        // the first one is not there yet.
        val again = runBlocking {
            driver.app.appComponent.eventFactory
                .createDriverEldLoginEvent(session, VbusData.INITAL_VBUS_DATA, RDateTime.now().plus(1.minutes), false)
        }
        // Null here means the factory declined to record the duplicate login.
        assertNull(again)
    }
}
