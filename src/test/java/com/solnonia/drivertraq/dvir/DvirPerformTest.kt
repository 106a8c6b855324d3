package com.solnonia.drivertraq.dvir

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.gesture.GesturePoint
import android.gesture.GestureStroke
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.RadioButton
import com.solnonia.evvivan.R
import com.solnonia.vtlib.form.perform.DvirAreaListFragment
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork.idleUntil
import com.solnonia.testing.PagePdfDocument
import com.solnonia.testing.PrintingWebView
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.robolectric.annotation.Config
import com.solnonia.testing.TestKeyStore
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A DVIR from the form choice to its summary: SelectDvirFormActivity starts the inspection of the
 * chosen form on the vehicle (the off-duty driver goes on duty for it), PerformDvirActivity takes
 * pass/fail and a comment on the points, the finish screen the condition, odometer, location and
 * the signature drawn on SignatureActivity, and the summary certifies: the DVIR's PDF is written (the
 * WebView renderer is the test's stand-in, PdfShadows) and everything is stored in the DVIR.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrintingWebView::class, PagePdfDocument::class])
class DvirPerformTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        System.clearProperty(REAL_SPINNER)
        driver.stop()
    }

    @Test
    fun dvirIsPerformedFromFormChoiceToSummary() {
        // a spinner calls its listener only when the selection changes, as on a device (Robolectric's
        // own spinner calls it on every setSelection, and the severity spinner sets its selection
        // from its listener)
        System.setProperty(REAL_SPINNER, "true")
        TestKeyStore.install() // signatures are stored as encrypted files
        driver = LoggedInDriver.logIn()
        val app = driver.app
        driver.grantPermissions()
        val db = app.appComponent.appDatabase
        val truck = Asset().apply { name = "Truck 7"; visibilitySetIds = longArrayOf() }
        truck.id = db.assetDao().insert(truck)
        val template = DvirForm().apply {
            name = "Pre-trip"; isTemplate = true
            areas = listOf(DvirArea().apply {
                name = "Brakes"
                dvirPoints = listOf(DvirPoint().apply { name = "Parking brake" }, DvirPoint().apply { name = "Air lines"; index = 1 })
            })
        }
        db.dvirFormDao().insert(template)

        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        val fragment = select.supportFragmentManager.fragments.filterIsInstance<SelectDvirFormFragment>().single()
        val chosen = fragment.dvirUtil.getAllDvirFormTemplates().single()
        fragment.startInspection(truck, chosen)
        // an off-duty driver is asked to go on duty for the inspection: yes
        var onDuty: DialogFragment? = null
        idleUntil { onDuty = select.supportFragmentManager.findFragmentByTag("ConfirmInspectVehicle") as DialogFragment?; onDuty != null }
        (onDuty!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        idleUntil { started = shadowOf(select).nextStartedActivity; started != null }
        assertEquals(PerformDvirActivity::class.java.name, started!!.component!!.className)
        val dvir = fragment.dvirUtil.getDvir(started!!.getLongExtra("dvirId", 0))!!
        assertEquals(DvirStatus.IN_PROGRESS, dvir.status)

        val perform = Robolectric.buildActivity(PerformDvirActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()

        // the area's points: pass the first, fail the second with a comment
        val areas = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirAreaListFragment
        val list = areas.requireView().findViewById<ExpandableListView>(R.id.expandableAreaListView)
        // The areas load off the main thread. Robolectric idles the main looper between onStart and onResume, which
        // a device never does, so a load that lands there is dropped (not resumed yet); show it as a device would.
        ScheduledWork.idleUntil { areas.displayDvirAreas(); (list.expandableListAdapter?.groupCount ?: 0) > 0 }
        list.expandGroup(0)
        val adapter = list.expandableListAdapter
        adapter.getChildView(0, 0, false, null, list).findViewById<View>(R.id.passPointBtn).performClick()
        val failed = adapter.getChildView(0, 1, true, null, list)
        failed.findViewById<View>(R.id.failPointBtn).performClick()
        failed.findViewById<EditText>(R.id.dvirPointCommentEt).apply { setText("Hose cracked") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        areas.requireView().findViewById<View>(R.id.btnFinish).performClick()
        ShadowLooper.idleMainLooper()

        // finish: condition, odometer, location, the driver's signature drawn on SignatureActivity
        val finish = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirPointFinishFragment
        val finishView = finish.requireView()
        finishView.findViewById<RadioButton>(R.id.conditionUnsatisfactory).isChecked = true
        finishView.findViewById<EditText>(R.id.odometerET).setText("12345")
        finishView.findViewById<EditText>(R.id.locationET).setText("Springfield, IL")
        finishView.findViewById<View>(R.id.driverSigEditBtn).performClick()
        val sigRequest = shadowOf(perform).nextStartedActivityForResult
        val signature = Robolectric.buildActivity(SignatureActivity::class.java, sigRequest.intent).setup().get()
        signature.findViewById<GestureOverlayView>(R.id.signaturePad).gesture = Gesture().apply {
            addStroke(GestureStroke(arrayListOf(GesturePoint(10f, 10f, 0), GesturePoint(120f, 60f, 10), GesturePoint(200f, 20f, 20))))
        }
        signature.findViewById<View>(R.id.signatureDoneBtn).performClick()
        shadowOf(perform).receiveResult(sigRequest.intent, shadowOf(signature).resultCode, shadowOf(signature).resultIntent)
        ShadowLooper.idleMainLooper()
        finishView.findViewById<View>(R.id.btnFinish).performClick()
        ShadowLooper.idleMainLooper()

        // summary: certify; the DVIR's PDF (its HTML template printed through PdfPrint) lands in the DVIR folder
        val summary = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirSummaryFragment
        summary.requireView().findViewById<View>(R.id.okBtn).performClick()
        ScheduledWork.idleUntil { perform.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        assertEquals(perform.getString(R.string.successfully_certified),
            perform.supportFragmentManager.findFragmentByTag("MessageDialog")!!.requireArguments().getString("title"))
        val pdf = VtFileUtils.getDvirFile(app, dvir, driver.session.username, VtLanguage.ENGLISH)
        assertTrue(PDDocument.load(pdf).use { PDFTextStripper().getText(it) }.contains("Hose cracked"))

        val stored = fragment.dvirUtil.getDvir(dvir.id)!!
        assertEquals(12345 * 1.609344, stored.odometerKm, 0.01) // miles, the default unit
        assertEquals("Springfield, IL", stored.location)
        assertTrue(driver.session.userPrefs.driverSignature.isNotEmpty())
        val shown = (0..1).map { (adapter.getChild(0, it) as DvirPoint).name }
        val points = stored.dvirForms.single().areas.single().dvirPoints.associateBy { it.name }
        assertEquals(TriStateValue.PASSED, points[shown[0]]!!.value)
        assertEquals(TriStateValue.DEFECTIVE, points[shown[1]]!!.value)
        assertEquals("Hose cracked", points[shown[1]]!!.comment)
    }

    private companion object {
        const val REAL_SPINNER = "robolectric.useRealSpinnerSelection"
    }
}
