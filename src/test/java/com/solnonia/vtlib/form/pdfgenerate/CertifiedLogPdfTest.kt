package com.solnonia.vtlib.form.pdfgenerate

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.evvivan.R
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.activities.CertifyDailyLogActivityDialog
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock

/**
 * The driver certifies the day (CertifyDailyLogActivityDialog, as DriverScreensTest starts it) and its
 * certified-log PDF lands in the driver's certified-logs folder, in both generation modes: the HTML
 * templates printed through PdfPrint (OPTIMIZED; the page's text is in the file) and the layout-based
 * creator (LEGACY; drawn pages). The server answers the day certified and the PDF goes to it, a past day's
 * (certified from its log card) too. The WebView renderer and PdfDocument's native writer are the test's
 * stand-ins (PdfShadows).
 */
@RunWith(RobolectricTestRunner::class)
class CertifiedLogPdfTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn().also { it.grantPermissions() }
    }

    @After
    fun tearDown() = driver.stop()

    private fun signedDriver() {
        val session = driver.session
        session.userPrefs.driverSignature = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) }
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

    /**
     * A past day the driver drove (its events and daily log as the server holds them) is certified from its card in
     * the logs drawer: after the sync it is certified here and at the server, its PDF went up, and the next day can
     * be certified.
     */
    @Test
    fun aPastDayCertifiedFromItsLogCardIsCertifiedAfterTheSync() {
        signedDriver()
        val session = driver.session
        val day = RLocalDate.now().minusDays(1)
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        fun refresh() = LoggedInDriver.refreshFromTheMenu(main)
        refresh()
        val history = driver.server.stored("driver_history")
        val pushed = synchronized(history) { history.first { it["userId"].toString() == session.getUserServerId().toString() } }
        for ((type, hour) in listOf(Driving to 8, OffDuty to 10)) {
            val time = DateParser.getIso8601F().print(session.rHosAlg.toStartOfDayDateTime(day).plusHours(hour))
            history.add(LinkedHashMap(pushed).apply { putAll(mapOf("id" to 900L + hour, "uuid" to UUID.randomUUID().toString(),
                "eventType" to type.strName, "eventTime" to time, "validBeginTime" to time, "note" to "")) })
        }
        val dailies = driver.server.stored("driver_daily")
        dailies.add(LinkedHashMap(synchronized(dailies) { dailies.first() }).apply { putAll(mapOf("id" to 900L, "logDate" to day.toString())) })
        refresh()

        // Logs, the day's card, certify, Agree
        LoggedInDriver.click(main.findViewById<View>(android.R.id.content).findViewWithTag("button1"))
        val frame = Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))
        repeat(100) { // the drawer slides in as frames are drawn
            if (main.drawerLayout.isDrawerOpen(main.logsDrawer)) return@repeat
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            main.window.decorView.draw(frame)
        }
        val cards = (main.supportFragmentManager.findFragmentByTag("DriverLogsCardFragment") as DriverLogsCardFragment)
            .requireView().findViewById<RecyclerView>(R.id.driverLogsRV).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        fun certify(card: Int): CertifyLogFragmentHelper {
            LoggedInDriver.click(cards.findViewHolderForAdapterPosition(card)!!.itemView.findViewById(R.id.certifyBT))
            val certify = Robolectric.buildActivity(CertifyDailyLogActivityDialog::class.java, shadowOf(driver.app).nextStartedActivity).setup().get()
            ShadowLooper.idleMainLooper()
            return certify.supportFragmentManager.fragments.filterIsInstance<CertifyLogFragmentHelper>().single()
        }
        val helper = certify(1)
        LoggedInDriver.click((helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as ConfirmCertifyDialog).positiveButton)
        ScheduledWork.idleUntil { helper.childFragmentManager.findFragmentByTag("CertifyLogProgressDialog") == null }
        refresh()

        assertTrue(session.driverDailyCache.getDaily(day).certified)
        assertEquals(true, synchronized(dailies) { dailies.single { it["logDate"] == day.toString() }["certified"] })
        assertEquals(day.toString(), driver.server.received("certified_logs").single().parts["log-date"]!!.text())
        // the next day (today) is certified in turn: its Agree, not "cannot certify log"
        assertNotNull(certify(0).childFragmentManager.findFragmentByTag("CertifyLogDialog"))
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
