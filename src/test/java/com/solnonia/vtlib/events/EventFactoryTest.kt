package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PhoneBootCompleted
import com.solnonia.hosrules.model.PhoneShutDown
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    fun eachKindOfEventIsStoredAsADirtyHistoryRow() {
        val component = driver.app.appComponent
        val session = driver.session
        val factory = component.eventFactory
        val vbus = VbusData.INITAL_VBUS_DATA
        var t: RDateTime = RDateTime.now().minus(120.minutes)
        fun next(): RDateTime { t = t.plus(1.minutes); return t }
        val kinds: List<Pair<REventType, suspend () -> DriverHistory?>> = listOf(
            OnDuty to { factory.createDriverOnDutyEvent(session, vbus, "pre-trip", next()) },
            OffDuty to { factory.createDriverOffDutyEvent(session, vbus, "", next()) },
            Sleeper to { factory.createDriverSleeperEvent(session, vbus, "", next()) },
            Remark to { factory.createRemarkEvent(session, vbus, "fuel stop", "Springfield", next()) },
            CanNorthZone to { factory.createCanNorthOperatingZoneEvent(session, vbus, next()) },
            CanCycle1 to { factory.createCanCycle1Event(session, vbus, next()) },
            PhoneBootCompleted to { factory.createPowerUpEvent(session, vbus, next()) },
            PhoneShutDown to { factory.createShutdownEvent(session, vbus, next()) },
            Logout to { factory.createDriverEldLogoutEvent(session, vbus, next()) },
            PersonalConveyance to { factory.createDriverPersonalConveyanceEvent(session, vbus, next()) },
            // clearing personal conveyance records the clear and then off duty, which it returns
            OffDuty to { factory.createDriverClearPersonalConveyanceEvent(session, vbus, next()) },
            YardMoves to { factory.createDriverYardMovesEvent(session, vbus, next()) },
            ClearYM to { factory.createDriverClearYardMovesEvent(session, vbus, next()) },
            SleeperBerthPairingEnabled to { factory.createSleeperBerthPairingEnabledRemarkEvent(session, vbus, next()) },
            Driving to { factory.createAutoDrivingEvent(session, vbus, eventTime = next()) },
        )
        val dao = component.driverHistoryDao
        for ((type, create) in kinds) {
            val history = runBlocking { create() }
            assertNotNull("$type recorded", history)
            val stored = dao.get(history!!.id)!!
            assertEquals(type, stored.eventType)
            assertEquals(RestState.DIRTY, stored.restState)
            assertEquals(session.userPrefs.userServerId, stored.userServerId)
        }
    }

    @Test
    fun aLoginStraightAfterTheSignInLoginIsNotRecordedAgain() {
        val session = driver.session
        // signing in recorded the driver's ELD login
        repeat(500) { if (session.rHosAlg.hosList.none { it.eventType == Login }) Thread.sleep(10) }
        val again = runBlocking {
            driver.app.appComponent.eventFactory
                .createDriverEldLoginEvent(session, VbusData.INITAL_VBUS_DATA, RDateTime.now().plus(1.minutes), false)
        }
        assertNull(again)
    }
}
