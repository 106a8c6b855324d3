package com.solnonia.vtlib.form.pdfgenerate

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import java.io.ByteArrayOutputStream
import android.os.Bundle
import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.TestKeyStore
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The layout-based DVIR PDF (the LEGACY mode; DvirPerformTest performs a DVIR in the HTML mode): an
 * inspection started from the form choice, certified on the DVIR screen's summary, whose PdfDvirFragment
 * draws it page by page (VtPdfDocument) into the DVIR report folder. PdfDocument's native writer is the
 * test's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DvirPdfTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        TestKeyStore.install() // signatures are stored as encrypted files
        driver = LoggedInDriver.logIn().also { it.grantPermissions() }
    }

    @After
    fun tearDown() = driver.stop()

    @Test
    fun certifiedDvirGetsItsLayoutPdf() {
        val app = driver.app
        val session = driver.session
        session.userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY
        // the carrier's truck and DVIR template, which the login's sync brought
        val truck = app.appComponent.assetDao.getEquipmentByName("TRUCK 1")!!
        // the driver signed before: a new DVIR takes the stored signature
        session.userPrefs.driverSignature = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) }

        // The form choice starts the inspection; an off-duty driver goes on duty for it
        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        val fragment = select.supportFragmentManager.fragments.filterIsInstance<SelectDvirFormFragment>().single()
        val dvirUtil = fragment.dvirUtil
        fragment.startInspection(truck, dvirUtil.getAllDvirFormTemplates().single())
        var onDuty: DialogFragment? = null
        ScheduledWork.idleUntil { onDuty = select.supportFragmentManager.findFragmentByTag("ConfirmInspectVehicle") as DialogFragment?; onDuty != null }
        click((onDuty!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        var started: Intent? = null
        ScheduledWork.idleUntil { started = shadowOf(select).nextStartedActivity; started != null }
        val dvir = dvirUtil.getDvir(started!!.getLongExtra("dvirId", 0))!!

        // The DVIR screen at its summary, as its finish step opens it; the driver certifies
        val perform = Robolectric.buildActivity(PerformDvirActivity::class.java, started).setup().get()
        val summary = DvirSummaryFragment().apply { arguments = Bundle().apply { putLong("dvirId", dvir.id) } }
        perform.supportFragmentManager.beginTransaction().replace(R.id.dvirFormAreaListFragment, summary).commitNow()
        ShadowLooper.idleMainLooper()
        click(summary.requireView().findViewById<View>(R.id.okBtn))
        ScheduledWork.idleUntil { perform.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        assertEquals(perform.getString(R.string.successfully_certified),
            perform.supportFragmentManager.findFragmentByTag("MessageDialog")!!.requireArguments().getString("title"))

        val file = VtFileUtils.getDvirFile(app, dvir, session.username, VtLanguage.ENGLISH)
        assertTrue(file.path, PDDocument.load(file).use { it.numberOfPages } > 0)
        assertEquals(DvirStatus.CERTIFIED, dvirUtil.getDvir(dvir.id)!!.status)
    }
}
