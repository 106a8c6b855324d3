/*
 * Opens the options and logs host screens for a signed-in driver and checks that each puts its
 * fragment into the content view. It then drives the dashboard host to the missing-location
 * screen. Every test logs in through LoggedInDriver, and tearDown stops that driver. The second
 * test stores an on-duty row and waits for the hours calculation to include it before starting the
 * dashboard host, so the list that host opens can contain that row.
 */
package com.solnonia.hos_integration.dashboard

import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.testing.LoggedInDriver
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.DriverHistory
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The partner-facing host activities (the dashboard buttons' OPTIONS and LOGS) open their screens for a signed-in driver;
 * the dashboard's host lists the events that lack a location.
 */
@RunWith(RobolectricTestRunner::class)
class HosHostActivitiesTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    /**
     * Builds and resumes the host, then idles the main looper so pending fragment transactions are
     * committed before the content container is searched. Returns null when no fragment sits
     * there.
     */
    private fun <A : AppCompatActivity> screenOf(host: Class<A>) = Robolectric.buildActivity(host).setup().get().let {
        ShadowLooper.idleMainLooper()
        it.supportFragmentManager.findFragmentById(android.R.id.content)
    }

    @Test
    fun optionsAndLogsHostsShowTheirScreens() {
        driver = LoggedInDriver.logIn()
        val options = screenOf(HosDriverOptionActivity::class.java)
        assertTrue(options is HosDriverOptionFragment && options.view != null)
        val logs = screenOf(DriverLogsCardActivity::class.java)
        assertTrue(logs is DriverLogsCardFragment)
        assertNotNull(logs!!.view)
    }

    @Test
    fun dashboardHostListsTheEventsThatLackALocation() {
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
        val session = driver.session
        // Two hours before the real clock. The builder is given no location for this row, and the
        // row is stored marked DIRTY.
        val onDutyAt = RDateTime(System.currentTimeMillis()).minus(RDuration.standardHours(2))
        driver.app.appComponent.driverHistoryDao.insert(DriverHistory.Builder(eventTime = onDutyAt, eventType = OnDuty,
            userServerId = session.getUserServerId(), username = session.username, validBeginTime = onDutyAt)
            .build().apply { restState = RestState.DIRTY })
        session.hosAlgUpdateManager.recalcAfterPreferenceChanges(onDutyAt)
        // takeIf isDone keeps get() from blocking. The wait polls until the finished calculation's
        // event list holds the inserted row's time.
        ScheduledWork.idleUntil { session.hosAlgUpdateManager.futureRHosAlg?.takeIf { it.isDone }?.get()
            ?.hosList?.any { it.eventTime == onDutyAt } == true }

        // The dashboard's host asks for the missing location in its own screen, which lists the event
        Robolectric.buildActivity(HosEldDialogsIntegrationActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // Drains started intents in order until one targets EventMissingLocationActivity. If the
        // queue runs out first, the sequence ends and first throws NoSuchElementException.
        val started = generateSequence { shadowOf(driver.app).nextStartedActivity }
            .first { it.component?.className == EventMissingLocationActivity::class.java.name }
        val missing = Robolectric.buildActivity(EventMissingLocationActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = missing.supportFragmentManager.fragments.filterIsInstance<EventMissingLocationListDialog>().single()
        assertTrue(dialog.eventMissingLocationViewModel.missingLocHistories.any { it.eventTime == onDutyAt })
    }
}
