/*
 * Drives the driver's screens under Robolectric. Each test logs a driver in, opens
 * MainActivityDrawer or another screen, clicks views, and then checks either what was opened or
 * what landed in the DAOs. The click and opened helpers follow one sequence: advance the shadow
 * clock a second, snapshot the fragment list, click, idle the main looper, then report the simple
 * class name of the newly started activity, or else of the first new fragment. Started activities
 * are built, idled and torn down again, and dialogs are dismissed, so each click starts from the
 * same main screen. Every helper reads driver, so setUp must have run first.
 */
package com.solnonia.hvat.main_activity_drawer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.RadioButton
import android.graphics.Bitmap
import android.util.Base64
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.activities.CertifyDailyLogActivityDialog
import java.io.ByteArrayOutputStream
import android.widget.Spinner
import com.solnonia.drivertraq.viewlog.EditLogActivity
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.hosrules.model.OnDuty
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.evvivan.R
import com.solnonia.hvat.jobsite.JobSiteFragment
import com.solnonia.hvat.resource_document.ResourceDocumentFragment
import com.solnonia.hvat.workorder.WorkOrderFragment
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.google.android.material.chip.Chip
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hos.util.getHistoryById
import kotlinx.coroutines.runBlocking
import com.solnonia.hosrules.time.minutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The driver's screens from the program's start: a driver logged in against the stand-in with the
 * account's carrier stored, then MainActivityDrawer and what its drawer items and the dashboard's
 * buttons open.
 */
@RunWith(RobolectricTestRunner::class)
class DriverScreensTest {
    /**
     * Set in setUp before each test. Every helper reads its app, session or server through it.
     */
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        // The order releaseStalledSyncs, logIn, grantPermissions is the same in each setUp of
        // these test classes; keep it when adding steps.
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        // Runs after each test whether it passed or failed, so the driver from setUp is always
        // stopped.
        driver.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, and one looper idle runs the
     * work it posted while starting, before any click.
     */
    private fun mainScreen(): MainActivityDrawer =
        Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    /** Clicks [view] as a user would (not within the repeated-click interval) and says what it opened. */
    private fun click(activity: FragmentActivity, view: View?): String? {
        // Without this step, two helper calls in a row would fall at the same shadow time and the
        // second click would count as a repeat, opening nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // The snapshot lets opened tell new fragments from those already attached, such as
        // whatever fragment already fills the content frame.
        val before = activity.supportFragmentManager.fragments.toSet()
        // When findViewWithTag or findViewById found no view, this fails with a
        // NullPointerException that names no screen.
        view!!.performClick()
        // Idling runs the click's posted work, such as fragment transactions and activity starts,
        // before opened looks at the result.
        ShadowLooper.idleMainLooper()
        return opened(activity, before)
    }

    /** The activity started (built to its resumed state) or the new fragment shown; dialogs are closed again. */
    private fun opened(activity: FragmentActivity, before: Set<Any>): String? {
        // nextStartedActivity takes the next queued started intent off the shadow application, or
        // is null when the click started none.
        val started = shadowOf(driver.app).nextStartedActivity
        // Only the first new fragment in the manager's order is reported. It is null when the
        // click added none.
        val shown = activity.supportFragmentManager.fragments.firstOrNull { it !in before }
        // Every attached DialogFragment is dismissed, not only the new one, so the next click
        // starts on the bare main screen. dismissAllowingStateLoss skips the state-saved check.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        // This runs the dismiss transactions so the dialogs are gone before the next snapshot.
        ShadowLooper.idleMainLooper()
        // When an activity was started, its name is returned, ahead of any fragment that was also
        // shown.
        started?.let {
            // Left again, as the driver does: the roadside inspection screen keeps its mode on while it lives, and
            // each drawer refresh (a stored row's LiveData, at any time) starts it once more; those are no click's
            Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
                .also { ShadowLooper.idleMainLooper() }.pause().stop().destroy()
            // This lets work posted during destroy finish before the queue of started intents is
            // cleared.
            ShadowLooper.idleMainLooper()
            // Clearing drops intents queued while the activity lived, so the next
            // nextStartedActivity can only come from the next click.
            shadowOf(driver.app).clearNextStartedActivities()
            // A class name ending in .UserHelpActivity gives UserHelpActivity, which matches
            // KClass.simpleName in the assertions.
            return it.component!!.className.substringAfterLast('.')
        }
        // With no activity started, this is the new fragment's simple class name, or null when the
        // click opened nothing.
        return shown?.javaClass?.simpleName
    }

    @Test
    fun drawerItemsOpenTheirScreensInOrder() {
        val main = mainScreen()
        // There is one entry per adapter position. The expected list has eleven names, so adding,
        // removing or reordering a drawer item changes that list too.
        val opened = (0 until main.fragmentsAdapter.count).map { position ->
            val before = main.supportFragmentManager.fragments.toSet()
            // One second of shadow time between items, for the same reason as in click.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            // With a null view, performItemClick still calls the list's item click listener with
            // this position and id, as a tap on the row would.
            main.listViewDrawerItems.performItemClick(null, position, position.toLong())
            ShadowLooper.idleMainLooper()
            // When nothing new was started or added, the item kept or replaced the content frame's
            // fragment. That happens for position 0, where HosDashboardFragment is expected, so
            // the fragment in R.id.frame_container is named instead.
            opened(main, before) ?: main.supportFragmentManager.findFragmentById(R.id.frame_container)?.javaClass?.simpleName
        }
        // Order matters: position i must open the i-th name.
        assertEquals(listOf(
            HosDashboardFragment::class, JobSiteFragment::class, SelectDvirFormFragment::class, WorkOrderFragment::class,
            SwitchEquipmentDialog::class, RoadsideInspectionStartActivity::class, DriverDocumentListFragment::class,
            ResourceDocumentFragment::class, AppPreferencesActivity::class, UserHelpActivity::class, LogoutDialog::class
        ).map { it.simpleName }, opened)
    }

    @Test
    fun dashboardButtonsOpenTheirDialogs() {
        val main = mainScreen()
        // This is the window's content root, searched by tag for the configured buttons button2 to
        // button6.
        val content = main.findViewById<View>(android.R.id.content)
        // The default buttons (LOGS is the drawer's own test), then the views the dashboard dispatches by id
        val buttons = (2..6).map { click(main, content.findViewWithTag("button$it")) } +
            listOf(R.id.dutyStatusLL, R.id.countryFlagIV, R.id.truckIdTV, R.id.timeRemainingELL)
                .map { click(main, main.findViewById(it)) }
        // There are nine names: five for button2 to button6, then four for the listed views in
        // that order. SwitchEquipmentDialog and TimeRemainingClocksDialog each appear twice, once
        // from a button and once from a view.
        assertEquals(listOf(
            SelectDvirFormActivity::class, SwitchEquipmentDialog::class, AddRemarkDialog::class,
            TimeRemainingClocksDialog::class, DriverOptionActivity::class, DutyStatusChangeDialog::class,
            ZoneCycleSelectorDialog::class, SwitchEquipmentDialog::class, TimeRemainingClocksDialog::class
        ).map { it.simpleName }, buttons)
    }

    @Test
    fun dashboardRefreshStopsWhilePausedAndComesBackOnResume() {
        // the carrier counts breaks up, and the driver is off duty: the count-up timer runs
        AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
            // The property value is the string true, stored under the name read from resources.
            name = driver.app.getString(R.string.account_prop_hos_break_count_up_timer); value = "true"
        })
        // The controller is kept, rather than get(), so that pause and resume can be driven below.
        val screen = Robolectric.buildActivity(MainActivityDrawer::class.java).setup()
        ShadowLooper.idleMainLooper()
        val remaining = screen.get().findViewById<TextView>(R.id.timeRemainingTV)
        // The screen is paused before the text is overwritten, so any later change to the marker
        // can only come from a refresh running while paused.
        screen.pause()
        remaining.text = "paused"
        // Any refresh posted on the main looper within these three seconds would replace the
        // marker and fail the assertion.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("paused", remaining.text.toString())
        // After resume, the same three seconds must bring a refresh that replaces the marker; if
        // nothing restarts, the text stays paused and the test fails.
        screen.resume()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNotEquals("paused", remaining.text.toString())
    }

    @Test
    fun dutyStatusChangeFromTheDashboardRecordsTheEvent() {
        val main = mainScreen()
        // The click is spaced from setup so it is not taken as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.findViewById<View>(R.id.dutyStatusLL).performClick()
        ShadowLooper.idleMainLooper()
        // single() fails if the click opened no DutyStatusChangeDialog or more than one.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<DutyStatusChangeDialog>().single()
        // The dialog's views sit in its own window, not in the activity's hierarchy, so they are
        // found from that window's decor view.
        val view = dialog.dialog!!.window!!.decorView
        view.findViewById<RadioButton>(R.id.onDutyEventCv).isChecked = true
        view.findViewById<EditText>(R.id.locationET).setText("Springfield, IL")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.changeStatusSaveBtn).performClick()
        val dao = driver.app.appComponent.driverHistoryDao
        // The row may be written by scheduled work after the click, so the wait is for an OnDuty
        // row under the driver's server user id.
        ScheduledWork.idleUntil { dao.getAll(driver.session.userPrefs.userServerId).any { it.eventType == OnDuty } }
        // Earlier OnDuty rows can exist for this user, so the last one that getAll returns is
        // taken as the one just saved.
        val onDuty = dao.getAll(driver.session.userPrefs.userServerId).last { it.eventType == OnDuty }
        assertEquals("Springfield, IL", onDuty.location)
    }

    @Test
    fun editLogCreatesAnEventWithItsEditReason() {
        // the account's edit reasons, as the carrier configures them
        AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
            // The reasons are a JSON array of objects with a reason field, with one entry here.
            name = driver.app.getString(R.string.account_prop_hos_history_edit_reasons); value = """[{"reason":"Forgot to log"}]"""
        })
        val edit = Robolectric.buildActivity(EditLogActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        edit.findViewById<RadioButton>(R.id.onDutyEventCv).isChecked = true
        edit.findViewById<EditText>(R.id.editEventLocationEt).setText("Springfield, IL")
        // The assertion below expects spinner position 1 to be the single configured reason.
        edit.findViewById<Spinner>(R.id.historyChangeReasonSp).setSelection(1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        edit.findViewById<View>(R.id.editHistorySaveBtn).performClick()
        val dao = driver.app.appComponent.driverHistoryDao
        ScheduledWork.idleUntil { dao.getAll(driver.session.userPrefs.userServerId).any { it.eventType == OnDuty } }
        // The OnDuty row created by the edit screen must carry the chosen reason in editReason.
        assertEquals("Forgot to log", dao.getAll(driver.session.userPrefs.userServerId).last { it.eventType == OnDuty }.editReason)
    }

    @Test
    fun certifyingTheDayRecordsItsCertification() {
        // the driver signed before (a certification needs the stored signature)
        driver.session.userPrefs.driverSignature = ByteArrayOutputStream().also {
            // A 20 by 10 ARGB bitmap is compressed to PNG at quality 100, then Base64-encoded with
            // DEFAULT flags. Its pixels do not matter; only that a signature is stored.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) }
        // LOG_DATE carries today's date as the text of RLocalDate.toString().
        val intent = Intent(driver.app, CertifyDailyLogActivityDialog::class.java).putExtra("LOG_DATE", RLocalDate.now().toString())
        val certify = Robolectric.buildActivity(CertifyDailyLogActivityDialog::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // The confirm dialog is a child of CertifyLogFragmentHelper, so it is looked up in that
        // fragment's childFragmentManager under the tag CertifyLogDialog, not in the activity's
        // manager.
        val helper = certify.supportFragmentManager.fragments.filterIsInstance<CertifyLogFragmentHelper>().single()
        val confirm = helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as ConfirmCertifyDialog
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        confirm.positiveButton.performClick()
        val dao = driver.app.appComponent.driverHistoryDao
        ScheduledWork.idleUntil { dao.getAll(driver.session.userPrefs.userServerId).any { it.eventType == Certify } }
        // single() requires exactly one Certify row for the driver, and its certificationDate must
        // be today.
        assertEquals(RLocalDate.now(), dao.getAll(driver.session.userPrefs.userServerId).single { it.eventType == Certify }.certificationDate)
    }

    /** Adds a vehicle through the equipment screen's add dialog (name and VIN). */
    private fun addVehicle(name: String, vin: String) {
        // Each call builds a new EquipmentActivity to its resumed state.
        val screen = Robolectric.buildActivity(EquipmentActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.addNewEquipmentBtn).performClick()
        ShadowLooper.idleMainLooper()
        // The add dialog is found by its fragment tag in the activity's manager.
        val dialog = screen.supportFragmentManager.findFragmentByTag("AddOrEditEquipmentDialog") as AddOrEditEquipmentDialog
        val view = dialog.dialog!!.window!!.decorView
        // The vehicle chip is checked before the name and VIN are entered.
        view.findViewById<Chip>(R.id.vehicleChip).isChecked = true
        view.findViewById<EditText>(R.id.equipmentNameEt).setText(name)
        view.findViewById<EditText>(R.id.vinEt).setText(vin)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.okBtn).performClick()
        ShadowLooper.idleMainLooper()
        // The wait ends either when equipment with this name is stored or when an
        // EquipmentExistsError fragment appears, so a duplicate name ends it too. Callers look the
        // name up themselves afterwards.
        ScheduledWork.idleUntil { driver.app.appComponent.equipmentUtil.getEquipmentByName(name) != null || screen.supportFragmentManager.fragments.any { it.tag == "EquipmentExistsError" } }
    }

    @Test
    fun switchEquipmentSelectsTheVehicle() {
        addVehicle("TRUCK 78", "1M8GDM9AXKP042788")
        val truck = driver.app.appComponent.equipmentUtil.getEquipmentByName("TRUCK 78")!!
        // The stored VIN is asserted to be the entered VIN with a leading dash.
        assertEquals("-1M8GDM9AXKP042788", truck.vin)
        val main = mainScreen()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.findViewById<View>(R.id.truckIdTV).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().single()
        // The name is set straight into the dialog's autocomplete field rather than picked from
        // its dropdown.
        dialog.vehicleNameACT.setText(truck.name)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        dialog.dialog!!.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        // The wait ends once the app state's selected vehicle has the truck's id.
        ScheduledWork.idleUntil { driver.appState.selectedVehicle?.id == truck.id }
        assertEquals(truck.id, driver.appState.selectedVehicle?.id)
    }

    @Test
    fun acceptingASuggestedEditMakesItActive() {
        val component = driver.app.appComponent
        val session = driver.session
        val dao = component.driverHistoryDao
        // runBlocking lets the suspending createRemarkEvent finish here. The remark is dated 30
        // minutes ago, and !! fails the test if no event came back.
        val remark = runBlocking {
            component.eventFactory.createRemarkEvent(session, VbusData.INITAL_VBUS_DATA, "fuel", "Springfield",
                RDateTime.now().minus(30.minutes))
        }!!
        // Waits until the HOS algorithm's history can find the remark by its id.
        ScheduledWork.idleUntil { session.rHosAlg.getHistoryById(remark.id) != null }
        // the carrier's suggestion: a second version of the event waiting for the driver
        val suggestion = DriverHistory.Builder(remark).recordStatus(RecordStatus.InactiveChangeRequested).build()
            .apply { id = 0L; note = "suggested"; changeRequestedBy = session.userPrefs.userServerId; id = dao.insert(this) }
        // The main screen is built only after the suggestion row is inserted.
        val main = mainScreen()
        // the suggestion reaches the driver with the sync: one still posting it would write its old state over her answer
        ScheduledWork.idleUntil { driver.syncsEnded() }
        // The suggestions dialog is shown directly, under the tag EditSuggestions, which is used
        // to find it again.
        ViewHistorySuggestionsDialog().show(main.supportFragmentManager, "EditSuggestions")
        ShadowLooper.idleMainLooper()
        val suggestions = main.supportFragmentManager.findFragmentByTag("EditSuggestions") as ViewHistorySuggestionsDialog
        val list = suggestions.dialog!!.findViewById<ListView>(android.R.id.list)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // getView inflates adapter row 0 outside the list's layout, and its accept button is
        // clicked. Row 0 is taken to be the one suggestion.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.listViewAcceptBtn).performClick()
        ShadowLooper.idleMainLooper()
        // The accept button opens AcceptHistoryDialog under the tag EditSuggestionAccept in the
        // activity's manager.
        val accept = main.supportFragmentManager.findFragmentByTag("EditSuggestionAccept") as AcceptHistoryDialog
        accept._binding!!.annotationOneATV.setText("carrier fixed it") // the account asks for a note
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        (accept.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The suggestion's id came from dao.insert above. Once accepted, that row must be Active
        // and the original remark must be InactiveChanged.
        ScheduledWork.idleUntil { dao.get(suggestion.id)!!.recordStatus == RecordStatus.Active }
        assertEquals(RecordStatus.Active, dao.get(suggestion.id)!!.recordStatus)
        assertEquals(RecordStatus.InactiveChanged, dao.get(remark.id)!!.recordStatus)
    }
}
