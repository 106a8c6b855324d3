package com.solnonia.hos.manager

import android.accounts.Account
import android.accounts.AccountManager
import com.solnonia.evvivan.R
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Test
import com.solnonia.vtlib.app.LocaleManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The clocks from a history the app itself stored: the driver's update manager reads the rows,
 * HosAlgFactory builds the calculation and stores the DriverCalc rows. Pending until the knot compiles.
 */
@RunWith(RobolectricTestRunner::class)
class StoredHistoryClocksTest {
    @After
    fun tearDown() {
        LocaleManager.instance = null
    }


    @Test
    fun storedHistoryGivesShiftDriveClockAndStoresTheShiftReset() {
        val app = RuntimeEnvironment.getApplication()
        val account = Account("driver@example.com", app.getString(R.string.account_type))
        AccountManager.get(app).addAccountExplicitly(account, "secret", null)
        val appState = VtApplication.getApplicationState(app)
        val session = appState.addLoggedInAccount(account.name)
        val db = VtApplication.instance.appComponent.appDatabase

        val now = RDateTime.now()
        fun store(type: REventType, at: RDateTime) = db.driverHistoryDao().insert(
            DriverHistory.Builder(
                eventTime = at, eventType = type, userServerId = session.userPrefs.userServerId,
                username = session.username, validBeginTime = at,
            ).build()
        )
        store(OffDuty, now.minusDays(3))
        val onDutyId = store(OnDuty, now.minus(RDuration.standardHours(3)))
        store(Driving, now.minus(RDuration.standardHours(2)))

        session.hosAlgUpdateManager.recalcAfterPreferenceChanges(now.minusDays(3))
        val alg = session.hosAlgUpdateManager.futureRHosAlg!!.get()

        // 11 hours of driving in the shift, 2 used.
        val left = alg.calcShiftDriveRClock(now).left
        assertEquals(9 * 60.0, left.millis / 60_000.0, 1.0)
        // The on-duty row after 3 days off starts a new shift: its calc is stored for sync.
        assertNotNull(db.driverCalcDao().getDriverCalcForHistory(onDutyId)?.shiftResetTs)
    }
}
