package com.solnonia.vtlib.form.pdfgenerate

import androidx.fragment.app.FragmentActivity
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.PagePdfDocument
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The layout-based DVIR PDF (the LEGACY mode; DvirPerformTest certifies one in the HTML mode): a
 * certified DVIR handed to PdfDvirFragment, as DvirSummaryFragment hands it, is drawn page by page
 * (VtPdfDocument) into the DVIR report folder. PdfDocument's native writer is the test's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PagePdfDocument::class])
class DvirPdfTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
    }

    @After
    fun tearDown() = driver.stop()

    @Test
    fun certifiedDvirGetsItsLayoutPdf() {
        val app = driver.app
        val session = driver.session
        session.userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY
        val db = app.appComponent.appDatabase
        val truck = Asset().apply { name = "Truck 7"; visibilitySetIds = longArrayOf() }
        truck.id = db.assetDao().insert(truck)
        db.dvirFormDao().insert(DvirForm().apply {
            name = "Pre-trip"; isTemplate = true
            areas = listOf(DvirArea().apply { name = "Brakes"; dvirPoints = listOf(DvirPoint().apply { name = "Air lines" }) })
        })
        val dvirUtil = app.appComponent.dvirUtil
        val record = dvirUtil.buildDvirRecordFromDvirForm(dvirUtil.getAllDvirFormTemplates().single(), truck.id, RDateTime.now())
        val dvir = runBlocking {
            dvirUtil.buildDvirFromDvirForms(session, listOf(record), InspectionType.PRE_TRIP, InspectorType.DRIVER)
                .also { dvirUtil.updateOrInsertDvir(it) }
        }
        dvir.status = DvirStatus.CERTIFIED
        dvir.restState = RestState.DIRTY
        dvirUtil.updateDvir(dvir)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PdfDvirFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "pdf").commitNow()
        var done = false
        fragment.listener = object : PdfDvirFragment.PdfGeneratorListener {
            override fun onPdfGenerationComplete(dvir: com.solnonia.vtlib.model.impl.Dvir) { done = true }
            override fun onPdfGenerationFailed(dvir: com.solnonia.vtlib.model.impl.Dvir) {}
        }
        fragment.generatePdf(dvir)
        ScheduledWork.idleUntil { done }

        val file = VtFileUtils.getDvirFile(app, dvir, session.username, VtLanguage.ENGLISH)
        assertTrue(file.path, done && PDDocument.load(file).use { it.numberOfPages } > 0)
    }
}
