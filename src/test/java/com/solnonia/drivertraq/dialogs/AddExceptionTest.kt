/*
 * Robolectric tests that open the exceptions dialog from the driver options screen and check what
 * each exception choice does. The shared helper pick() inserts an on-duty history row dated some
 * hours back and waits for the session's hours-of-service recalculation to finish. It then
 * publishes a vehicle-bus event, builds DriverOptionActivity, clicks the view tagged "button1",
 * and clicks the requested exception in the AddExceptionDialog list. Each test assigns driver
 * through LoggedInDriver.logIn() before calling pick(), and tearDown stops that driver after every
 * test.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The agricultural exception added from the driver options: AddExceptionDialog writes the driver's
 * off-duty status and the remark through EventFactory (the remark functions once merged into a DataStore class);
 * the reduced rest option after 15 hours on duty is refused with a message in words.
 */
@RunWith(RobolectricTestRunner::class)
class AddExceptionTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    /** The driver on duty for [hours] picks [exception] in the exceptions dialog that the options screen's first button opens. */
    private fun pick(exception: RHosException, hours: Long): Pair<DriverOptionActivity, View> {
        driver.grantPermissions()
        val component = driver.app.appComponent
        val userId = driver.session.getUserServerId()
        // The on-duty start is the given number of hours before the real clock, so a call with 16
        // puts it 16 hours back, beyond the 15 hours the refusal test is about.
        val onDutyAt = RDateTime(System.currentTimeMillis()).minus(RDuration.standardHours(hours))
        // The row goes straight into the DAO, so the hours-of-service algorithm only sees it after
        // the recalculation below.
        component.driverHistoryDao.insert(DriverHistory.Builder(eventTime = onDutyAt, eventType = OnDuty, userServerId = userId,
            username = driver.session.username, validBeginTime = onDutyAt).build().apply { restState = RestState.DIRTY })
        driver.session.hosAlgUpdateManager.recalcAfterPreferenceChanges(onDutyAt)
        // Waiting for the recalculation and for OnDuty as the current status keeps the dialog from
        // opening against the status held before the insert.
        ScheduledWork.idleUntil { driver.session.hosAlgUpdateManager.futureRHosAlg?.isDone == true &&
            driver.session.rHosAlg.currentDutyStatusEvent?.eventType == OnDuty }
        component.vbusEvents.publishVbusChangedEvent(VbusData(RDateTime.now(), 0.0, 0.0, 1000.0, 100.0))

        // The options screen's first button adds an exception
        val options = Robolectric.buildActivity(DriverOptionActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // The tag lookup searches the whole content view, so it does not depend on which layout
        // holds the button.
        options.findViewById<View>(android.R.id.content).findViewWithTag<View>("button1").performClick()
        ShadowLooper.idleMainLooper()
        // single() fails the test unless exactly one AddExceptionDialog fragment is attached.
        val dialog = options.supportFragmentManager.fragments.filterIsInstance<AddExceptionDialog>().single()
        val view = dialog.dialog!!.window!!.decorView
        val list = view.findViewById<ListView>(R.id.lvExceptions)
        // This finds the one adapter position whose item equals the requested exception, and it
        // fails if the exception is missing or listed twice.
        val position = (0 until list.adapter.count).single { list.adapter.getItem(it) == exception }
        list.performItemClick(list.adapter.getView(position, null, list), position, 0L)
        // Idling runs any work the item click posts, such as the refusal dialog the second test
        // looks for.
        ShadowLooper.idleMainLooper()
        // The first test uses the dialog view to fill the remark, and the second uses the activity
        // to find the refusal fragment.
        return options to view
    }

    @Test
    fun agriculturalExceptionPutsTheDriverOffDutyWithItsRemark() {
        driver = LoggedInDriver.logIn()
        val view = pick(RHosException.Agricultural, 1).second
        view.findViewById<EditText>(R.id.etExceptionRemarks).setText("Harvest")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.exceptionOkBtn).performClick()

        val dao = driver.app.appComponent.driverHistoryDao
        val userId = driver.session.getUserServerId()
        // The write is asynchronous, so the test waits for the note, which is built from the
        // exception name and the "Harvest" remark typed above.
        ScheduledWork.idleUntil { dao.getAll(userId).any { it.note == "Added Agricultural (Harvest)" } }
        val remark = dao.getAll(userId).single { it.note == "Added Agricultural (Harvest)" }
        // the driver was on duty: an off-duty status comes first, at the same time
        assertTrue(dao.getAll(userId).any { it.eventType == OffDuty && it.eventTime == remark.eventTime })
    }

    @Test
    fun reducedRestAfter15HoursOnDutyIsRefusedInWords() {
        driver = LoggedInDriver.logIn()
        // Zone and cycle are set before pick(), so the recalculation inside it already uses the
        // Alberta rules.
        driver.session.userPrefs.operatingZone = CanSouthZone
        driver.session.userPrefs.cycle = RCycle.Alberta
        val options = pick(RHosException.AbReducedRestOption, 16).first
        // The cast throws if no fragment has this tag, so it also checks that the refusal was
        // shown.
        val refusal = options.supportFragmentManager.findFragmentByTag("ErrorExceptionNotAllowed") as ErrorDialog
        val shown = (refusal.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        // A blank message or one still holding a "%" placeholder fails, and the shown text is used
        // as the failure message.
        assertTrue(shown, shown.isNotBlank() && !shown.contains("%"))
    }
}
