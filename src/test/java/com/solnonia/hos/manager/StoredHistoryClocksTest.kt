package com.solnonia.hos.manager

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The clocks from a history the app itself stored: the driver's update manager reads the rows,
 * HosAlgFactory builds the calculation and stores the DriverCalc rows.
 */
@RunWith(RobolectricTestRunner::class)
class StoredHistoryClocksTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
        // One database per process in the app; each test here starts a new VtApplication.
        AppDatabase.INSTANCE = null
    }

    @Test
    fun storedHistoryGivesShiftDriveClockAndStoresTheShiftReset() {
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        val session = driver.session
        val db = driver.app.appComponent.appDatabase

        val now = RDateTime(System.currentTimeMillis())
        fun store(type: REventType, at: RDateTime) = db.driverHistoryDao().insert(
            DriverHistory.Builder(
                eventTime = at, eventType = type, userServerId = session.userPrefs.userServerId,
                username = session.username, validBeginTime = at,
            ).build().apply { restState = RestState.DIRTY } // as the app stores a new row, for the sync to push
        )
        store(OnDuty, now.minusDays(3))
        val offDutyAt = now.minusDays(3).plus(RDuration.standardHours(4))
        val offDutyId = store(OffDuty, offDutyAt)
        store(OnDuty, now.minus(RDuration.standardHours(3)))
        store(Driving, now.minus(RDuration.standardHours(2)))

        val before = session.hosAlgUpdateManager.futureRHosAlg
        session.hosAlgUpdateManager.recalcAfterPreferenceChanges(now.minusDays(3))
        // the recalculation this asks for, not one the login started before the rows were stored
        ScheduledWork.idleUntil { session.hosAlgUpdateManager.futureRHosAlg !== before }
        val alg = session.hosAlgUpdateManager.futureRHosAlg!!.get()

        // 11 hours of driving in the shift, 2 used.
        val left = alg.calcShiftDriveRClock(now).left
        assertEquals(9 * 60.0, left.millis / 60_000.0, 1.0)
        // The off-duty row completes the shift reset 10 hours in: its calc is stored for sync.
        assertEquals(offDutyAt.plus(RDuration.standardHours(10)), db.driverCalcDao().getDriverCalcForHistory(offDutyId)?.shiftResetTs)
    }
}
