/*
 * Exercises the driver's log screens against a logged-in LoggedInDriver and its server, in
 * Robolectric activities driven by clicks. Events come from the app's EventFactory through added,
 * which waits until the HOS algorithm holds them, and officeSuggests writes edit-request records
 * straight into the server's stored driver_history list for the next sync to bring down. Results
 * are read from the local DAO through histories, from the server's received and stored lists, or
 * from dialogs found by fragment tag, each after ScheduledWork.idleUntil has waited for the
 * background work. Activities that the app itself starts are taken in order by started, and
 * withoutCrash turns an exception reaching the main thread's handler into a test failure.
 */
package com.solnonia.drivertraq

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.vtlib.activities.CertifyDailyLogActivityDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog
import com.solnonia.drivertraq.logreview.inspection.CanRoadsideInspectionFragment
import com.solnonia.drivertraq.logreview.inspection.CanUnidentifiedRoadsideInspectionFragment
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import org.junit.Assert.assertFalse
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.logreview.inspection.UsaRoadsideInspectionFragment
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.drivertraq.dvir.DvirHistoryFragment
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferVehicleSelectionListener
import androidx.navigation.fragment.NavHostFragment
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.seconds
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.hos.util.getHistoryById
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.VtClickTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.util.Base64
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/**
 * The driver's log screens from the program's start (as DriverScreensTest sets them up): the logs drawer,
 * the day's log, its edits and certification, events missing a location and the roadside inspection.
 */
@RunWith(RobolectricTestRunner::class)
class LogScreensTest {
    /**
     * A new login for each test from setUp; tearDown stops it.
     */
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    /** The activity the app started last, built to its resumed state. */
    private fun <T : Activity> started(type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so successive calls take the app's
        // started activities in order; if nothing was started the intent is null and the next line
        // throws.
        val intent = shadowOf(driver.app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Building with the app's own intent keeps its extras, such as a log date or a comment.
        return Robolectric.buildActivity(type, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /**
     * A getter, so each use goes through the app component again rather than keeping one DAO.
     */
    private val dao get() = driver.app.appComponent.driverHistoryDao
    /**
     * Rows are those of the user whose server id is in the current session's prefs.
     */
    private fun histories() = dao.getAll(driver.session.userPrefs.userServerId)

    /** An event the app's EventFactory adds (as the dashboard's dialogs do); returned once the HOS algorithm holds it. */
    private fun added(create: suspend EventFactory.(UserSession) -> Any?): DriverHistory {
        val session = driver.session
        // create is an extension lambda run on the app's EventFactory; the cast fails if the
        // factory returns anything but a DriverHistory, including null.
        val event = runBlocking { driver.app.appComponent.eventFactory.create(session) } as DriverHistory
        ScheduledWork.idleUntil { session.rHosAlg.getHistoryById(event.id) != null }
        return event
    }

    /**
     * ago is in minutes before now: the default gives one minute ago, 0 gives now, and 24 * 60
     * gives the same time yesterday.
     */
    private fun onDuty(ago: Int = 1) = added { createDriverOnDutyEvent(it, VbusData.INITAL_VBUS_DATA, "loading", RDateTime.now().minus(ago.minutes)) }

    /**
     * The office's suggested version of [event], as its user (server id 30) stores it on the server beside the
     * event the app pushed: the same uuid, an edit request InactiveChangeRequested, its id in changeRequestedBy.
     */
    private fun officeSuggests(event: DriverHistory, field: String, value: Any): Map<String, Any?> {
        val stored = driver.server.stored("driver_history")
        // The server's list is shared with the thread answering requests, so it is read under its
        // lock; the wait ends once the app's push of this event has arrived.
        ScheduledWork.idleUntil { synchronized(stored) { stored.any { it["uuid"] == event.uuid.toString() } } }
        val original = synchronized(stored) { stored.first { it["uuid"] == event.uuid.toString() } }
        return LinkedHashMap(original).apply {
            // The id 900 plus the list's size differs for each suggestion, because the list grows
            // by one with each call: with 5 records stored the first gets 905 and the next 906.
            putAll(mapOf("id" to 900L + stored.size, "recordOrigin" to "EditRequest", "recordStatus" to "InactiveChangeRequested", "changeRequestedBy" to 30L,
                "changeRequestedByName" to "Olive Office", "note" to "suggested", field to value))
            // The returned map is the server's record itself, so a test can look it up by id later
            // to see the driver's answer.
            stored.add(this)
        }
    }

    /** The main screen after its refresh menu's sync: the edit-suggestions icon shows, and its tap lists the suggestions. */
    private fun suggestions(): Pair<MainActivityDrawer, ViewHistorySuggestionsDialog> {
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The suggestions reach the app only through a sync, so the icon is checked after the
        // menu's refresh.
        LoggedInDriver.refreshFromTheMenu(main)
        assertTrue(suggestionsIcon(main).isVisible)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        shadowOf(main).clickMenuItem(R.id.menu_edit_suggestions)
        ShadowLooper.idleMainLooper()
        return main to main.supportFragmentManager.findFragmentByTag("ViewHistorySuggestionsDialog") as ViewHistorySuggestionsDialog
    }

    /** The action bar's edit-suggestions item. */
    private fun suggestionsIcon(main: MainActivityDrawer) = main.toolbar!!.menu.findItem(R.id.menu_edit_suggestions)

    /** The view of the suggestions' first row. */
    private fun firstRow(dialog: ViewHistorySuggestionsDialog): View {
        val list = dialog.dialog!!.findViewById<ListView>(android.R.id.list)
        // getView with no view to reuse builds a new row each call, so after the list changes the
        // next call shows its new first row, with the adapter's click handlers attached.
        return list.adapter.getView(0, null, list)
    }

    /**
     * Fails with a NullPointerException if the dialog fragment was not found or has no dialog yet.
     */
    private fun positive(dialog: DialogFragment?) = click((dialog!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))

    private fun viewLog(date: RLocalDate = RLocalDate.now()): ViewLogFragment {
        val intent = Intent(driver.app, ViewLogActivity::class.java).putExtra("viewDate", date.toString())
        val log = Robolectric.buildActivity(ViewLogActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // ViewLogActivity places its ViewLogFragment in the content container, which is where the
        // tests reach it.
        return log.supportFragmentManager.findFragmentById(android.R.id.content) as ViewLogFragment
    }

    @Test
    fun logsDrawerCardOpensTheDaysLogAndItsArrowsMoveTheDay() {
        // The on-duty event is at the current time, so it falls in today's log and not
        // yesterday's.
        onDuty(ago = 0)
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        click(main.findViewById<View>(android.R.id.content).findViewWithTag("button1")) // LOGS
        // the drawer slides in as frames are drawn
        val frame = Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))
        // Up to 100 steps of 16 ms of looper time with a draw each, so at most 1.6 seconds;
        // return@repeat only ends the current step, so once the drawer is open the remaining steps
        // do nothing.
        repeat(100) {
            if (main.drawerLayout.isDrawerOpen(main.logsDrawer)) return@repeat
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            main.window.decorView.draw(frame)
        }
        val cards = main.supportFragmentManager.findFragmentByTag("DriverLogsCardFragment") as DriverLogsCardFragment
        val list = cards.requireView().findViewById<RecyclerView>(R.id.driverLogsRV)
        // Without a measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<GridView>(R.id.gridView))
        val log = started(ViewLogActivity::class.java)
        val fragment = log.supportFragmentManager.findFragmentById(android.R.id.content) as ViewLogFragment
        val grid = fragment.binding.gridView
        // The grid's drawn history is read after it has been drawn once.
        grid.draw(frame)
        assertTrue(grid.drawHistoryList.any { it.eventType == OnDuty })
        assertTrue(fragment.binding.list.adapter!!.itemCount > 0)
        val day = fragment.binding.viewLogDateTV.text.toString()
        // One day back: yesterday holds no event from this test, so the grid shows no on-duty.
        click(fragment.binding.viewLogLeftArrowIB)
        assertEquals(RLocalDate.now().minusDays(1), fragment.editDate)
        assertNotEquals(day, fragment.binding.viewLogDateTV.text.toString())
        assertTrue(grid.drawHistoryList.none { it.eventType == OnDuty })
        // forward again: today, and no day after it
        click(fragment.binding.viewLogRightArrowIB)
        click(fragment.binding.viewLogRightArrowIB)
        // Yesterday plus one day is today, and the second press leaves editDate there.
        assertEquals(RLocalDate.now(), fragment.editDate)
        assertTrue(grid.drawHistoryList.any { it.eventType == OnDuty })
    }

    @Test
    fun aDaysRowTotalsAddUpToItsTotal() {
        // yesterday: off duty at 9:00, on duty at 10:00:30, off duty at 11:00; the totals show no seconds
        val day = driver.session.rHosAlg.toStartOfDayDateTime(RLocalDate.now().minusDays(1))
        added { createDriverOffDutyEvent(it, VbusData.INITAL_VBUS_DATA, "", day.plus(9.hours)) }
        added { createDriverOnDutyEvent(it, VbusData.INITAL_VBUS_DATA, "loading", day.plus(10.hours).plus(30.seconds)) }
        added { createDriverOffDutyEvent(it, VbusData.INITAL_VBUS_DATA, "", day.plus(11.hours)) }
        val drawn = mutableListOf<String>()
        // The Canvas subclass records every string the grid draws, in drawing order, instead of
        // painting it.
        viewLog(RLocalDate.now().minusDays(1)).binding.gridView.draw(object : Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
        })
        // the four rows' totals (" hh:mm"), then the day's total
        val rows = drawn.indexOfFirst { it.matches(Regex(" \\d\\d:\\d\\d")) }
        // "01:30" gives 90 minutes.
        fun minutes(text: String) = text.trim().split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        // On duty runs from 10:00:30 to 11:00, 59 minutes 30 seconds, so the seconds have to be
        // dropped without the four row minutes drifting from the day's total.
        assertEquals(minutes(drawn[rows + 4]), drawn.subList(rows, rows + 4).sumOf { minutes(it) })
    }

    @Test
    fun theOfficesSuggestedEditsShowAfterASyncAndLeaveOnceAcceptedOrRejected() {
        val remark = added { createRemarkEvent(it, VbusData.INITAL_VBUS_DATA, "fuel", "Springfield", RDateTime.now().minus(2.minutes)) }
        // The on-duty event is a minute old and the remark two, which puts the on-duty suggestion
        // first in the list.
        val loading = officeSuggests(onDuty(), "location", "Peoria, IL")
        val fuel = officeSuggests(remark, "location", "Decatur, IL")
        val (main, suggestions) = suggestions()
        // newest first: the on-duty event, from the office's personnel
        assertEquals(driver.app.getString(R.string.personnel), firstRow(suggestions).findViewById<TextView>(R.id.listViewFromTV).text)
        click(firstRow(suggestions).findViewById(R.id.listViewAcceptBtn))
        // The accept dialog is shown through the suggestions dialog's parent fragment manager, so
        // it is looked up there.
        val accept = suggestions.parentFragmentManager.findFragmentByTag("EditSuggestionAccept") as AcceptHistoryDialog
        accept._binding!!.annotationOneATV.setText("agreed")
        positive(accept)
        // Accepting takes the on-duty suggestion out, leaving the remark's as the single, now
        // first, row.
        ScheduledWork.idleUntil { suggestions.historySuggestionsAdapter.count == 1 }
        click(firstRow(suggestions).findViewById(R.id.listViewRejectBtn))
        val reject = suggestions.parentFragmentManager.findFragmentByTag("EditSuggestionReject") as AcceptHistoryDialog
        reject._binding!!.annotationOneATV.setText("not my event")
        positive(reject)
        // handled, both leave the list, which closes, and the icon goes; the server hears the driver's answers
        ScheduledWork.idleUntil { suggestions.dialog == null && !suggestionsIcon(main).isVisible }
        assertFalse(suggestionsIcon(main).isVisible)
        // The accepted location reaches the local log as an active record.
        assertTrue(histories().any { it.eventType == OnDuty && it.location == "Peoria, IL" && it.recordStatus == RecordStatus.Active })
        val stored = driver.server.stored("driver_history")
        // Each suggestion's server record is found by its id, compared as text so a Long and
        // another numeric type of the same value match; its recordStatus is the driver's answer.
        fun answers() = synchronized(stored) { listOf(loading, fuel).map { s -> stored.single { it["id"].toString() == s["id"].toString() }["recordStatus"] } }
        // Accepting sets the suggestion to Active and rejecting to InactiveChangeRejected, in the
        // order loading then fuel.
        ScheduledWork.idleUntil { answers() == listOf("Active", "InactiveChangeRejected") }
        assertEquals(listOf("Active", "InactiveChangeRejected"), answers())
    }

    @Test
    fun reassigningDrivingTimeToTheCoDriverAsksTheServer() {
        val driving = onDuty()
        // The suggested reassignment is carried in eventTypeSpecificData; its
        // reassignmentToDriverId of 11 is what the request below must name.
        val data = """{"reassignmentOriginId":1,"transactionGroupUuids":[],"reassignmentToDriverId":11,"reassignmentToDriverName":"Casey Codriver"}"""
        officeSuggests(driving, "eventTypeSpecificData", data)
        val (_, suggestions) = suggestions()
        click(firstRow(suggestions).findViewById(R.id.listViewBtn))
        // This confirmation lives in the suggestions dialog's child fragment manager, not its
        // parent's.
        positive(suggestions.childFragmentManager.findFragmentByTag("ConfirmationDialog") as DialogFragment?)
        ScheduledWork.idleUntil { driver.server.received("driving_event_reassignment").isNotEmpty() }
        val request = driver.server.received("driving_event_reassignment").single()
        // The request carries the event's uuid and the target driver's id as query parameters, the
        // id as the text "11".
        assertEquals(listOf(driving.uuid.toString(), "11"), listOf(request.query["event-uuid"], request.query["to-driver-id"]))
        // asked, the suggestion leaves the list, which closes
        ScheduledWork.idleUntil { suggestions.dialog == null }
        assertNull(suggestions.dialog)
    }

    @Test
    fun viewLogReassignsAutoDrivingToTheCoDriver() {
        // The co-driver's login comes after the one in setUp, so the session used by added below
        // is the co-driver's.
        driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        val driving = added { createAutoDrivingEvent(it, VbusData.INITAL_VBUS_DATA, eventTime = RDateTime.now().minus(1.minutes)) }
        val log = viewLog()
        // The shadow clock is moved one second on before the editing call.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        log.onEditingHistory(driving) // the grid's call when the driver taps the selected event
        ShadowLooper.idleMainLooper()
        val reassign = log.parentFragmentManager.findFragmentByTag("ReassignDrivingTime") as ReassignDrivingTimeDialog
        // The second entry of the driver spinner is picked for the reassignment.
        reassign.binding.driverSpinner.setSelection(1)
        ShadowLooper.idleMainLooper()
        click(reassign.binding.reassignOkBtn)
        ScheduledWork.idleUntil { driver.server.received("driving_event_reassignment").isNotEmpty() }
        assertEquals(driving.uuid.toString(), driver.server.received("driving_event_reassignment").single().query["event-uuid"])
    }

    @Test
    fun viewLogRowEditsAnEventThroughTheChangeDialog() {
        added { createRemarkEvent(it, VbusData.INITAL_VBUS_DATA, "fuel", "Springfield", RDateTime.now()) }
        // Set before the log opens, so the list it builds uses this setting.
        driver.session.userPrefs.isShowAllEvents = true
        // the account's edit reasons, as the carrier configures them
        AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
            // The account property holds the edit reasons as a JSON array of objects with a reason
            // field.
            name = driver.app.getString(R.string.account_prop_hos_history_edit_reasons); value = """[{"reason":"Wrong place"}]"""
        })
        val log = viewLog()
        // the list's rows, as it binds them
        @Suppress("UNCHECKED_CAST") val adapter = log.binding.list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Every row is made by creating and binding a view holder directly, since the list in the
        // fragment has not been laid out.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(log.binding.list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        // A row type without the notes field yields the text "null" through the safe call, which
        // does not contain "fuel".
        val remarkRow = rows.first { it.findViewById<TextView>(R.id.listViewNotesTV)?.text.toString().contains("fuel") }
        click(remarkRow.findViewById(R.id.editEventsBtn))
        val change = log.parentFragmentManager.findFragmentByTag("HistoryChangeDialog") as HistoryChangeDialog
        change.locationEt.setText("Decatur, IL")
        change.reasonSpinner.setSelection(1)
        click(change.dialog!!.findViewById(R.id.PositiveBtn))
        ScheduledWork.idleUntil { histories().any { it.location == "Decatur, IL" } }
        assertTrue(histories().any { it.location == "Decatur, IL" && it.recordStatus == RecordStatus.Active })
    }

    @Test
    fun annotatingAnEventStoresTheNote() {
        val event = onDuty()
        // ScheduledWork.idleUntil returns once the driver reports its syncs ended.
        ScheduledWork.idleUntil { driver.syncsEnded() } // else the event's sync may write the server's copy back over the note
        val host = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        fun annotate(note: String) {
            // A new dialog is shown under the same tag on each call, so the lookup below finds the
            // one just shown.
            AnnotationDialog.newInstance(event.id).show(host.supportFragmentManager, "AnnotateEvent")
            ShadowLooper.idleMainLooper()
            val annotation = host.supportFragmentManager.findFragmentByTag("AnnotateEvent") as AnnotationDialog
            annotation.noteET.setText(note)
            positive(annotation)
        }
        // a note of one to three characters is refused
        annotate("ok")
        // The refusal shows as a dialog tagged ErrorDialog in the host activity, and no record
        // takes the note.
        assertTrue(host.supportFragmentManager.findFragmentByTag("ErrorDialog") != null)
        assertTrue(histories().none { it.note == "ok" })
        annotate("loading at dock 4")
        ScheduledWork.idleUntil { histories().any { it.note == "loading at dock 4" } }
        assertTrue(histories().any { it.note == "loading at dock 4" && it.recordStatus == RecordStatus.Active })
    }

    @Test
    fun aCertifiedDayIsUncertifiedFromItsLog() {
        // the day certified before (as DriverScreensTest certifies it): the next sync's answer marks it certified
        driver.session.userPrefs.driverSignature = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) }
        // LOG_DATE takes today's date as text.
        val certify = Robolectric.buildActivity(CertifyDailyLogActivityDialog::class.java,
            Intent(driver.app, CertifyDailyLogActivityDialog::class.java).putExtra("LOG_DATE", RLocalDate.now().toString())).setup().get()
        ShadowLooper.idleMainLooper()
        val helper = certify.supportFragmentManager.fragments.filterIsInstance<CertifyLogFragmentHelper>().single()
        // The confirm dialog sits in the helper fragment's child fragment manager under
        // CertifyLogDialog.
        click((helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as ConfirmCertifyDialog).positiveButton)
        ScheduledWork.idleUntil { driver.server.stored("driver_history").any { it["eventType"] == "Certify" } }
        // The sync task's name ends in the account's name; running it brings the server's answer
        // for the certified day.
        ScheduledWork.run(driver.app, "TASK_PERFORM_SYNC_${driver.account.name}")
        ScheduledWork.idleUntil { driver.session.driverDailyCache.getDaily(RLocalDate.now()).certified }
        val log = viewLog()
        // On the certified day's log this button leads to the ConfirmUncertifyDialog confirmed on
        // the next line.
        click(log.binding.fabRemarkButton)
        positive(log.parentFragmentManager.findFragmentByTag("ConfirmUncertifyDialog") as DialogFragment?)
        ScheduledWork.idleUntil { !driver.session.driverDailyCache.getDaily(RLocalDate.now()).certified }
        // and the server, answering the uncertified daily, keeps it so
        ScheduledWork.run(driver.app, "TASK_PERFORM_SYNC_${driver.account.name}")
        assertFalse(driver.session.driverDailyCache.getDaily(RLocalDate.now()).certified)
    }

    @Test
    fun startOfDayRemindsOfUncertifiedDaysAndEventsMissingALocation() {
        // An on-duty event exactly one day old gives yesterday a log, which the reminder lists as
        // uncertified.
        onDuty(24 * 60)
        // The extra is what asks the main screen to show its start-of-day dialogs as it opens.
        val intent = Intent(driver.app, MainActivityDrawer::class.java).putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true)
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val reminder = main.supportFragmentManager.findFragmentByTag("UncertifiedLogsDialog") as UncertifiedLogsDialog
        val days = reminder.dialog!!.findViewById<ListView>(android.R.id.list).adapter
        assertTrue((0 until days.count).any { (days.getItem(it) as DriverDaily).logDate == RLocalDate.now().minusDays(1) })

        // the events missing a location: filled in, the event carries it
        val missing = started(EventMissingLocationActivity::class.java)
        val dialog = missing.supportFragmentManager.findFragmentByTag("EVENT_MISSING_LOCATION_DIALOG") as EventMissingLocationListDialog
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.missingLocationsLV)
        // Laid out by hand so that a view holder exists for the first row.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val location = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.locationRow)
        val buttons = listOf(R.id.missingLocationsBtn, R.id.missingLocationsCancelBtn).map { dialog.requireView().findViewById<TextView>(it) }
        // "Ohio" has four characters, too few for the add button to be enabled.
        location.setText("Ohio") // too short: adding waits, cancelling does not
        assertEquals(mapOf(driver.app.getString(R.string.btn_add_locations) to false, driver.app.getString(R.string.cancel) to true),
            buttons.associate { it.text.toString() to it.isEnabled })
        location.setText("Springfield, IL")
        click(buttons.single { it.text == driver.app.getString(R.string.btn_add_locations) })
        ScheduledWork.idleUntil { histories().any { it.location == "Springfield, IL" } }
        assertTrue(histories().any { it.eventType == OnDuty && it.location == "Springfield, IL" && it.recordStatus == RecordStatus.Active })
    }

    /**
     * Runs [open] as a device would: there an exception that reaches the main thread's handler ends the app
     * (Robolectric only prints it).
     */
    private fun <T> withoutCrash(open: () -> T): T {
        // Only exceptions raised on the thread running the test, which is Robolectric's main
        // thread, are collected; others go to the handler that was set before, if there was one.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val mainThread = Thread.currentThread()
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> if (thread == mainThread) crashes += e else handler?.uncaughtException(thread, e) }
        try {
            // The check runs after open returns, so it covers exceptions delivered to the handler
            // while open ran.
            return open().also { assertEquals(emptyList<Throwable>(), crashes) }
        } finally {
            // The previous handler is restored even when open or the check throws.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun roadsideDrawerItemStartsTheUsInspection() = withoutCrash {
        val mainScreen = Robolectric.buildActivity(MainActivityDrawer::class.java).setup()
        val main = mainScreen.get()
        ShadowLooper.idleMainLooper()
        // the drawer's Roadside Inspection item (its id 9)
        val item = (0 until main.fragmentsAdapter.count).single { (main.fragmentsAdapter.getItem(it) as MainActivityDrawerItem).drawerItemId == 9 }
        // Earlier started intents are cleared so that started reads the one the drawer item
        // starts.
        shadowOf(driver.app).clearNextStartedActivities()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.listViewDrawerItems.performItemClick(null, item, item.toLong())
        ShadowLooper.idleMainLooper()
        mainScreen.pause().stop() // under the roadside screens, as on a device (its refresh would start them again)
        val start = started(RoadsideInspectionStartActivity::class.java)
        // the inspector's language
        val languages = start.findViewById<Spinner>(R.id.langSpinner)
        // The listener is called directly with position 1, as a spinner selection of the second
        // language would.
        languages.onItemSelectedListener!!.onItemSelected(languages, null, 1, 1L)
        // The selected language is stored in the device prefs as the entry at the same index in
        // the available languages.
        assertEquals(VtLanguage.getAvailableLanguages(driver.app)[1], driver.app.appComponent.devicePrefs.roadsideScreenVtLanguage)
        click(start.findViewById(R.id.startInspectionBtn))
        val inspection = started(RoadsideInspectionActivity::class.java)
        val view = inspection.supportFragmentManager.findFragmentById(android.R.id.content) as UsaRoadsideInspectionFragment
        // The licence state comes from the driver data the login's sync brought.
        assertEquals("TX", view.requireView().findViewById<TextView>(R.id.driverLicenseState).text.toString())
    }

    @Test
    fun roadsideInspectionDataTransferAndDvirReportOpenTheirScreens() {
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = start.supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment
        // The start screen's view id is what the screens opened from it must return to.
        val startView = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        click(start.findViewById(R.id.dataTransferBtn))
        // The vehicle picker is the last fragment added to the navigation host's child fragment
        // manager.
        val picker = host.childFragmentManager.fragments.last() as SelectVehicleToTransferDialog
        // The defaults, true and -5, make a missing argument fail each check instead of passing.
        assertTrue(picker.requireArguments().getBoolean("isInspectionFlow"))
        assertFalse(picker.requireArguments().getBoolean("showStartPage", true))
        assertEquals(startView.id, picker.requireArguments().getInt("returnToId", -5))
        assertTrue(picker.listener is UsaDataTransferVehicleSelectionListener)
        // Popping back returns to the start screen before the DVIR button is tapped.
        host.navController.popBackStack()
        ShadowLooper.idleMainLooper()
        click(start.findViewById(R.id.dvirReportBtn))
        val dvir = host.childFragmentManager.primaryNavigationFragment as DvirHistoryFragment
        assertTrue(dvir.requireArguments().getBoolean("inspectionFlow"))
        assertEquals(startView.id, dvir.requireArguments().getInt("returnToRiId", -5))
        assertTrue(dvir.requireArguments().getBoolean("roadsideList"))
    }

    @Test
    fun canadianInspectionAsksTheInvestigationCodeAndShowsBothViews() = withoutCrash {
        // The operating zone is set before the start screen opens.
        driver.session.userPrefs.operatingZone = CanSouthZone
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = (start.supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        click(start.findViewById(R.id.startInspectionBtn))
        // The investigation code is asked in a dialog in the start fragment's child fragment
        // manager.
        val code = fragment.childFragmentManager.findFragmentByTag("CommentDialog") as ConfirmationDialogWithTextInput
        code.editText.setText("INV-42")
        click(code.positiveButton)
        val inspection = started(RoadsideInspectionActivity::class.java)
        assertTrue(inspection.supportFragmentManager.findFragmentById(android.R.id.content) is CanRoadsideInspectionFragment)
        // The code entered reaches the inspection screen as its ARG_COMMENT extra.
        assertEquals("INV-42", inspection.intent.getStringExtra("ARG_COMMENT"))

        click(start.findViewById(R.id.startUnidentifiedInspectionBtn))
        val unidentified = started(RoadsideInspectionActivity::class.java)
        assertTrue(unidentified.supportFragmentManager.findFragmentById(android.R.id.content) is CanUnidentifiedRoadsideInspectionFragment)

        // e-mailing the logs in Canada goes to the connected ELD device: none is connected
        click(start.findViewById(R.id.emailLogsBtn))
        val comment = fragment.childFragmentManager.findFragmentByTag("CommentDialog") as ConfirmationDialogWithTextInput
        // Confirmed with the comment left empty.
        click(comment.positiveButton)
        // The wait ends as soon as any toast has been shown; the next line checks it is the
        // data-transfer error.
        ScheduledWork.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(driver.app.getString(R.string.error_requesting_data_transfer), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun usEmailLogsSendsTheCertifiedLogPdfsThroughTheServer() {
        driver.session.userPrefs.driverSignature = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) }
        AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
            // The account's e-mail service provider is set to SERVER before the start screen
            // opens.
            name = driver.app.getString(R.string.account_prop_email_service_provider); value = "SERVER"
        })
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = (start.supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        click(start.findViewById(R.id.emailLogsBtn))
        val comment = fragment.childFragmentManager.findFragmentByTag("CommentDialog") as ConfirmationDialogWithTextInput
        comment.editText.setText("for the officer")
        click(comment.positiveButton)
        var intent: Intent? = null
        // Each poll removes the next started intent, so intents started before the mail screen are
        // dropped; the loop stops at the first one for SendEmailActivityDialog.
        ScheduledWork.idleUntil { intent = shadowOf(driver.app).nextStartedActivity; intent?.component?.className == SendEmailActivityDialog::class.java.name }
        val mail = Robolectric.buildActivity(SendEmailActivityDialog::class.java, intent).setup().get()
        // The recipient is set straight on the field's text before the send button is tapped.
        mail.findViewById<TextView>(R.id.toAddressEt).text = "officer@example.com"
        click(mail.findViewById(R.id.standardPositiveBtn))
        ScheduledWork.idleUntil { driver.server.received("email_certified_logs").isNotEmpty() }
        val sent = driver.server.received("email_certified_logs").single().json as Map<*, *>
        assertEquals(listOf("officer@example.com", "for the officer"), listOf(sent["toEmail"], sent["body"]))
        // the account's one carrier (hos.carrier.information), which the driver's days take
        assertEquals("1", sent["carrierId"].toString())
        // one certified-log PDF a day of the cycle, each written
        val logs = (sent["logs"] as List<*>).map { it.toString() }
        // The list is printed in the failure message; every entry must end in .pdf and the list
        // must not be empty.
        assertTrue(logs.toString(), logs.isNotEmpty() && logs.all { it.endsWith(".pdf") })
    }
}
