/*
 * Tests the event actions against a logged-in driver under Robolectric, with a fresh driver for
 * each test. The test makes remark histories dated some minutes in the past and waits until the
 * session's rules algorithm holds each one. It then deletes one history and deactivates and
 * reactivates another. After each call it reads the record back through the history DAO.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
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
 * EldEventActions, as the history-change dialogs call it from the app's component, on histories of a
 * logged-in driver; each outcome read back from Room (a suggestion's accept and reject: DriverScreensTest, LogScreensTest).
 */
@RunWith(RobolectricTestRunner::class)
class EldEventActionsTest {

    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        // Paired with logIn in setUp, so each test runs with its own driver.
        driver.stop()
    }

    @Test
    fun historiesAreDeletedAndReactivated() {
        val component = driver.app.appComponent
        val session = driver.session
        val actions = component.eldEventActions
        val dao = component.driverHistoryDao
        // Dates the remark at now minus minutesAgo (10 gives ten minutes back); the !! fails the
        // test if the factory returns null.
        fun remark(note: String, minutesAgo: Int): DriverHistory {
            val history = runBlocking {
                component.eventFactory.createRemarkEvent(session, VbusData.INITAL_VBUS_DATA, note, "Springfield",
                    RDateTime.now().minus(minutesAgo.minutes))
            }!!
            // The actions below then run only once the history is in the session's algorithm.
            ScheduledWork.idleUntil { session.rHosAlg.getHistoryById(history.id) != null }
            return history
        }
        val deleted = remark("lunch", 10)
        actions.deleteHistory(deleted.id, session)
        // Deletion leaves the row readable: dao.get still returns it, with deletedAt set.
        assertNotNull(dao.get(deleted.id)!!.deletedAt)

        val edited = remark("weigh", 5)
        actions.deActivateHistory(session, edited, "wrong entry", "", emptyList())
        assertEquals(RecordStatus.InactiveChanged, dao.get(edited.id)!!.recordStatus)
        // Passes the row read back from the DAO, not edited, which is the object from before
        // deactivation.
        actions.reActivateHistory(dao.get(edited.id)!!, session)
        assertEquals(RecordStatus.Active, dao.get(edited.id)!!.recordStatus)
        assertNull(dao.get(edited.id)!!.validEndTime) // current again, not ended
    }
}
