package com.solnonia.drivertraq.dvir

import android.content.DialogInterface
import android.content.Intent
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.gesture.GesturePoint
import android.gesture.GestureStroke
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.solnonia.drivertraq.dialogs.FormSelectionDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.ScheduledWork.idleUntil
import com.solnonia.testing.TestKeyStore
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.DvirAreaListFragment
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.signature.SignatureActivity
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
 * A DVIR from the main screen's DVIR button, on the template and vehicle the login's sync brought:
 * the form picker, the on-duty question, pass/fail and a comment on the points, the condition,
 * odometer, location and the signature drawn on SignatureActivity, the summary's certify; the
 * certified DVIR and its PDF (the WebView renderer is the test's stand-in, PdfShadows) reach the
 * server, and the roadside inspection's DVIR history (from the drawer) lists it.
 */
@RunWith(RobolectricTestRunner::class)
class DvirPerformTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        System.clearProperty(REAL_SPINNER)
        driver.stop()
    }

    @Test
    fun dvirFromTheDvirButtonIsCertifiedSyncedAndListed() {
        // a spinner calls its listener only when the selection changes, as on a device
        System.setProperty(REAL_SPINNER, "true")
        TestKeyStore.install() // signatures are stored as encrypted files
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
        val app = driver.app
        // the sync the login scheduled brings the carrier's DVIR template and vehicle
        ScheduledWork.run(app, "TASK_PERFORM_SYNC_${driver.account.name}")
        val mainScreen = Robolectric.buildActivity(MainActivityDrawer::class.java).setup()
        val main = mainScreen.get()
        ShadowLooper.idleMainLooper()
        click(main.findViewById(R.id.truckIdTV))
        val switch = main.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().single()
        switch.vehicleNameACT.setText("TRUCK 1")
        click(switch.dialog!!.findViewById(R.id.changeVehicleSaveBtn))
        // the dashboard's refresh (each minute) puts the selected vehicle in today's log
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        idleUntil { driver.session.driverDailyCache.getDaily(RDateTime.now()).vehicle?.name == "TRUCK 1" }

        click(main.findViewById<View>(android.R.id.content).findViewWithTag("button2"))
        mainScreen.pause() // under the DVIR screens
        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // a frame lays the rows out
        // the vehicle's row: its form spinner opens the picker, which lists the template
        val rows = select.findViewById<ListView>(R.id.assetListView)
        val row = rows.getChildAt(0)
        val spinner = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        ShadowLooper.idleMainLooper()
        val picker = select.supportFragmentManager.findFragmentByTag("FormSelectionDialog") as FormSelectionDialog
        val forms = picker.dialog!!.findViewById<ListView>(R.id.lvForms)
        assertEquals(listOf(app.getString(R.string.select_dvir_form), "Pre-trip"), (0 until forms.count).map { picker.formAdapter.dvirForms[it].name })
        forms.performItemClick(null, 1, 1L)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // the next frame lays the spinner out
        val inspect = row.findViewById<View>(R.id.inspectAssetBtn)
        assertTrue(inspect.isEnabled)
        click(inspect)
        // an off-duty driver is asked to go on duty for the inspection: yes
        var onDuty: DialogFragment? = null
        idleUntil { onDuty = select.supportFragmentManager.findFragmentByTag("ConfirmInspectVehicle") as DialogFragment?; onDuty != null }
        (onDuty!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        idleUntil { started = shadowOf(select).nextStartedActivity; started != null }
        val perform = Robolectric.buildActivity(PerformDvirActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()

        // both areas' points: pass three, fail the air lines with a comment
        val areas = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirAreaListFragment
        val list = areas.requireView().findViewById<ExpandableListView>(R.id.expandableAreaListView)
        // The areas load off the main thread. Robolectric idles the main looper between onStart and onResume, which
        // a device never does, so a load that lands there is dropped (not resumed yet); show it as a device would.
        idleUntil { areas.displayDvirAreas(); (list.expandableListAdapter?.groupCount ?: 0) >= 2 }
        val adapter = list.expandableListAdapter
        for (group in 0..1) {
            list.expandGroup(group)
            for (child in 0..1) {
                val point = adapter.getChildView(group, child, child == 1, null, list)
                if ((adapter.getChild(group, child) as DvirPoint).name != "Air lines") {
                    point.findViewById<View>(R.id.passPointBtn).performClick()
                } else {
                    point.findViewById<View>(R.id.failPointBtn).performClick()
                    point.findViewById<EditText>(R.id.dvirPointCommentEt).apply { setText("Hose cracked") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
            }
        }
        click(areas.requireView().findViewById(R.id.btnFinish))

        // finish: condition, odometer, location, the driver's signature drawn on SignatureActivity
        val finish = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirPointFinishFragment
        val finishView = finish.requireView()
        click(finishView.findViewById<RadioButton>(R.id.conditionUnsatisfactory))
        finishView.findViewById<EditText>(R.id.odometerET).setText("12345")
        finishView.findViewById<EditText>(R.id.locationET).setText("Springfield, IL")
        click(finishView.findViewById(R.id.driverSigEditBtn))
        val sigRequest = shadowOf(perform).nextStartedActivityForResult
        val signature = Robolectric.buildActivity(SignatureActivity::class.java, sigRequest.intent).setup().get()
        signature.findViewById<GestureOverlayView>(R.id.signaturePad).gesture = Gesture().apply {
            addStroke(GestureStroke(arrayListOf(GesturePoint(10f, 10f, 0), GesturePoint(120f, 60f, 10), GesturePoint(200f, 20f, 20))))
        }
        click(signature.findViewById(R.id.signatureDoneBtn))
        shadowOf(perform).receiveResult(sigRequest.intent, shadowOf(signature).resultCode, shadowOf(signature).resultIntent)
        ShadowLooper.idleMainLooper()
        val finishBtn = finishView.findViewById<View>(R.id.btnFinish)
        assertTrue(finishBtn.isEnabled)
        click(finishBtn)

        // summary: certify; the certified DVIR, its form and its PDF go to the server
        val summary = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirSummaryFragment
        click(summary.requireView().findViewById(R.id.okBtn))
        val dvirId = started!!.getLongExtra("dvirId", 0)
        idleUntil { driver.server.received("dvir_reports").isNotEmpty() && app.appComponent.dvirUtil.getDvir(dvirId)?.serverId != null }
        val done = perform.supportFragmentManager.findFragmentByTag("MessageDialog") as DialogFragment
        assertEquals(app.getString(R.string.successfully_certified), done.requireArguments().getString("title"))
        click((done.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(perform.isFinishing)
        val stored = app.appComponent.dvirUtil.getDvir(dvirId)!!
        val sent = driver.server.stored("dvir").single()
        assertEquals(listOf(DvirStatus.CERTIFIED.name, DvirCondition.UNSATISFACTORY.name, "Dana Driver", stored.serverId),
            listOf(sent["status"], sent["equipmentCondition"], sent["driverName"], (sent["id"] as Number).toLong()))
        assertEquals(12345 * 1.609344, stored.odometerKm, 0.01) // miles, the default unit
        val pdf = PDDocument.load(driver.server.received("dvir_reports").single().parts["file"]!!.bytes).use { PDFTextStripper().getText(it) }
        for (shown in listOf("Dana Driver", stored.endTime!!.toString("MM/dd/yy hh:mm a"), "Springfield, IL", "Hose cracked")) {
            assertTrue(shown, pdf.contains(shown))
        }
        assertFalse(pdf, Regex("#[A-Z_]+#").containsMatchIn(pdf))

        // back on the main screen, the drawer's Roadside Inspection item (its id 9): its DVIR report lists the DVIR with its defect
        mainScreen.resume()
        val item = (0 until main.fragmentsAdapter.count).single { (main.fragmentsAdapter.getItem(it) as MainActivityDrawerItem).drawerItemId == 9 }
        shadowOf(app).clearNextStartedActivities()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.listViewDrawerItems.performItemClick(null, item, item.toLong())
        ShadowLooper.idleMainLooper()
        val roadsideIntent = shadowOf(app).nextStartedActivity
        assertEquals(RoadsideInspectionStartActivity::class.java.name, roadsideIntent.component!!.className)
        val roadside = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java, roadsideIntent).setup().get()
        ShadowLooper.idleMainLooper()
        click(roadside.findViewById(R.id.dvirReportBtn))
        val host = roadside.supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment
        val listed = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<ExpandableListView>(R.id.list)
        idleUntil { (listed.expandableListAdapter?.groupCount ?: 0) > 0 }
        assertEquals(1, listed.expandableListAdapter.groupCount)
        click(listed.expandableListAdapter.getGroupView(0, false, null, listed))
        val detail = host.childFragmentManager.fragments.last() as DvirHistoryDetailFragment
        assertEquals("TRUCK 1", detail.requireView().findViewById<TextView>(R.id.equipmentNameTv).text.toString())
        assertEquals(1, detail.requireView().findViewById<ListView>(R.id.dvirPointsLv).adapter.count)
    }

    private companion object {
        const val REAL_SPINNER = "robolectric.useRealSpinnerSelection"
    }
}
