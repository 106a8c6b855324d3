package com.solnonia.vtlib.form.pdfgenerate

import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.PagePdfDocument
import com.solnonia.testing.PrintingWebView
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.activities.CertifyDailyLogActivityDialog
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock

/**
 * The driver certifies the day (CertifyDailyLogActivityDialog, as DriverScreensTest starts it) and its
 * certified-log PDF lands in the driver's certified-logs folder, in both generation modes: the HTML
 * templates printed through PdfPrint (OPTIMIZED; the page's text is in the file) and the layout-based
 * creator (LEGACY; drawn pages). The server answers the day certified and the PDF goes to it. The
 * WebView renderer and PdfDocument's native writer are the test's stand-ins (PdfShadows).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrintingWebView::class, PagePdfDocument::class])
class CertifiedLogPdfTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier(); it.grantPermissions() }
    }

    @After
    fun tearDown() = driver.stop()

    private fun signedDriver() {
        val session = driver.session
        session.userPrefs.driverSignature = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) }
        // the driver's licence state, as the server's user preferences hand it in (the log's header shows it)
        (session.userPrefs as UserPreferenceUtil).apply { setString(R.string.key_prefs_cdl_issuing_state, "TX"); initialize() }
    }

    @Test
    fun certifiedLogPdfLandsInBothModes() {
        val app = driver.app
        val session = driver.session
        signedDriver()
        val today = RLocalDate.now()

        for (mode in AbstractPdfCreator.PdfGenerationMode.entries) {
            session.userPrefs.pdfGenerationMode = mode
            val file = VtFileUtils.getCertifiedLogFile(app, session.driverDailyCache.getDaily(today), VtLanguage.ENGLISH)
            file.delete()

            val intent = Intent(app, CertifyDailyLogActivityDialog::class.java).putExtra("LOG_DATE", today.toString())
            val certify = Robolectric.buildActivity(CertifyDailyLogActivityDialog::class.java, intent).setup().get()
            ShadowLooper.idleMainLooper()
            val helper = certify.supportFragmentManager.fragments.filterIsInstance<CertifyLogFragmentHelper>().single()
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            (helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as ConfirmCertifyDialog).positiveButton.performClick()
            ShadowLooper.idleMainLooper()
            ScheduledWork.idleUntil { file.exists() && helper.childFragmentManager.findFragmentByTag("CertifyLogProgressDialog") == null }
            assertTrue("$mode: ${file.path}", file.exists())
            val daily = session.driverDailyCache.getDaily(today)
            PDDocument.load(file).use { pdf ->
                assertTrue(pdf.numberOfPages > 0)
                if (mode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
                    assertTrue(PDFTextStripper().getText(pdf).contains(daily.driverFullName))
                }
            }
        }

        // the server, holding the Certify events, answers the next sync's daily as certified; the day's PDF goes up
        ScheduledWork.idleUntil { driver.server.stored("driver_history").count { it["eventType"] == "Certify" } == 2 }
        ScheduledWork.run(app, "TASK_PERFORM_SYNC_${driver.account.name}")
        assertTrue(session.driverDailyCache.getDaily(today).certified)
        assertEquals(today.toString(), driver.server.received("certified_logs").last().parts["log-date"]!!.text())
    }

    /** A partner asks for a certified day whose PDF is missing: the receiver starts CertifiedLogPdfGeneratorActivity, which writes it. */
    @Test
    fun partnerRequestGeneratesAMissingCertifiedLogPdf() {
        val app = driver.app
        signedDriver()
        val today = RLocalDate.now()
        val daily = driver.session.driverDailyCache.getDaily(today).apply { certified = true }
        val file = VtFileUtils.getCertifiedLogFile(app, daily, VtLanguage.ENGLISH).also { it.delete() }

        app.sendBroadcast(Intent("com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF").setPackage(app.packageName)
            .putExtra("CL_DATE", today.toString()).putExtra("HOS_USER_ID", LoggedInDriver.USER))
        var started: Intent? = null
        ScheduledWork.idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(CertifiedLogPdfGeneratorActivity::class.java.name, started!!.component!!.className)
        Robolectric.buildActivity(CertifiedLogPdfGeneratorActivity::class.java, started).setup()
        ScheduledWork.idleUntil { file.exists() }
        assertTrue(file.path, file.exists())
    }
}
