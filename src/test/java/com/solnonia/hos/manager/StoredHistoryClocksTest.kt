package com.solnonia.hos.manager

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import android.app.Notification
import android.app.NotificationManager
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.model.impl.DriverDaily
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The clocks from a history the app itself stored: the driver's update manager reads the rows,
 * HosAlgFactory builds the calculation and stores the DriverCalc rows; the unidentified driver's
 * manager recalculates the selected vehicle's histories; a daily change reaches the session's daily cache,
 * which builds each new day from the one before.
 */
@RunWith(RobolectricTestRunner::class)
class StoredHistoryClocksTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun storedHistoryGivesShiftDriveClockAndStoresTheShiftReset() {
        driver = LoggedInDriver.logIn()
        val session = driver.session
        val db = driver.app.appComponent.appDatabase

        // The clock is read at the instant of the login the app records (a non-duty event); a clock read right
        // after a login can fall on its millisecond
        val rows = { db.driverHistoryDao().getAll(session.userPrefs.userServerId) }
        ScheduledWork.idleUntil { rows().any { it.eventType is Login } }
        val now = rows().first { it.eventType is Login }.eventTime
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

        val drivingAt = now.minus(RDuration.standardHours(2))
        store(Driving, drivingAt)

        session.hosAlgUpdateManager.recalcAfterPreferenceChanges(now.minusDays(3))
        val alg = calcHolding(session.hosAlgUpdateManager) { it.eventType == Driving && it.eventTime == drivingAt }

        // 11 hours of driving in the shift, 2 used.
        val left = alg.calcShiftDriveRClock(now).left
        assertEquals(9 * 60.0, left.millis / 60_000.0, 1.0)
        // The off-duty row completes the shift reset 10 hours in: its calc is stored for sync.
        assertEquals(offDutyAt.plus(RDuration.standardHours(10)), db.driverCalcDao().getDriverCalcForHistory(offDutyId)?.shiftResetTs)
    }

    @Test
    fun unidentifiedDrivingOnTheSelectedVehicleIsRecalculatedWithoutStoredCalcs() {
        driver = LoggedInDriver.logIn()
        val component = driver.app.appComponent
        // the login set up the account's unidentified-driver session, whose update manager the app starts with it
        val unidentified = driver.appState.unidentifiedDriverSession!!
        val vehicle = Asset().apply { name = "T1"; assetType = AssetType.Vehicle; visibilitySetIds = LongArray(0) }
        component.assetDao.insert(vehicle)
        // The manager follows the selected vehicle and reads only its histories
        driver.appState.applySelectedVehicle(vehicle.id)

        // VbusCacheProcessing records the moving vehicle's driving for the unidentified driver
        val now = RDateTime(System.currentTimeMillis())
        val drivingAt = now.minus(RDuration.standardHours(1))
        val history = runBlocking {
            component.eventFactory.newAutoDrivingEvent(unidentified, VbusData(drivingAt, 1200.0, 80.0, 1000.0, 100.0), drivingAt)
        }!!
        assertEquals(vehicle.id, history.vehicleAssetId)

        val alg = calcHolding(unidentified.hosAlgUpdateManager) { it.eventType == Driving && it.eventTime == drivingAt }
        assertEquals(10 * 60.0, alg.calcShiftDriveRClock(now).left.millis / 60_000.0, 1.0)
        // HosAlgFactory keeps an unidentified driver's calcs off the store (and so off the sync)
        assertNull(component.appDatabase.driverCalcDao().getDriverCalcForHistory(history.id))
    }

    @Test
    fun aSyncedDailyReachesTheCacheAndTheSixteenHourWindowEndsWithItsDay() {
        driver = LoggedInDriver.logIn()
        val session = driver.session
        val today = session.driverDailyCache.getDaily(RDateTime(System.currentTimeMillis()))
        // A month-old daily with the 16-hour window on, as DriverDailySync hands the server's rows on
        val synced = DriverDaily.Builder().logDate(today.logDate.minusDays(30)).userServerId(session.getUserServerId())
            .username(session.username).exceptions(setOf(RHosException.DrivingWindow16Hour)).build()
        session.hosAlgUpdateManager.recalcAfterDriverDailyChanges(ModelChanges(ModelChanges.Builder<DriverDaily>().apply { create(synced) }), true)

        // The next day is built from it: the exception ends with its day, and the driver is told
        val next = session.driverDailyCache.getDaily(synced.logDate.plusDays(1))
        assertFalse(RHosException.DrivingWindow16Hour in next.exceptions)
        val notifications = shadowOf(driver.app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any {
            it.extras.getString(Notification.EXTRA_TITLE) == driver.app.getString(R.string.warning_exception_disabled_title)
        })
    }

    @Test
    fun aNewDailyForTodayIsSyncedWithinAMinute() {
        driver = LoggedInDriver.logIn()
        val cache = driver.session.driverDailyCache as DriverDailyCache
        val today = cache.getDaily(RDateTime(System.currentTimeMillis())).logDate
        // The delays of the timers started on this thread (Observable.timer runs on the computation
        // scheduler), kept from running. Its delay is random (a negative one runs at once): the day is built 20 times
        val delays = mutableListOf<Long>()
        val testThread = Thread.currentThread()
        RxJavaPlugins.setComputationSchedulerHandler { computation ->
            object : Scheduler() {
                override fun createWorker() = computation.createWorker()
                override fun scheduleDirect(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                    if (Thread.currentThread() != testThread) return computation.scheduleDirect(run, delay, unit)
                    delays += unit.toSeconds(delay)
                    return Disposable.empty()
                }
            }
        }
        try {
            repeat(20) { cache.makeDaily(today) }
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        assertEquals(20, delays.size)
        assertTrue("$delays", delays.all { it in 0..60 })
    }

    /**
     * The first finished calculation holding the stored row: the login's own calculation and its sync
     * run beside the test, and one of them may finish before the row is read; a change the sync makes
     * to the rows ends in a calculation of its own.
     */
    private fun calcHolding(manager: IHosAlgUpdateManager, stored: (IRDriverHistory) -> Boolean): RHosAlg {
        var alg: RHosAlg? = null
        ScheduledWork.idleUntil {
            alg = manager.futureRHosAlg?.takeIf { it.isDone }?.get()?.takeIf { a -> a.hosList.any(stored) }
            alg != null
        }
        return alg ?: error("No calculation holds the stored row")
    }
}
