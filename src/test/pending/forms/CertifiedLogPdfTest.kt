package com.solnonia.vtlib.form.pdfgenerate

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.solnonia.evvivan.R
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Certifying a day's log through the partner entry (CertifiedLogPdfGeneratorActivity with CL_DATE)
 * writes the certified-log PDF, in both generation modes: the HTML templates printed through
 * PdfPrint (OPTIMIZED) and the layout-based creator (LEGACY). Pending until the knot compiles.
 */
@RunWith(RobolectricTestRunner::class)
class CertifiedLogPdfTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start("driver@example.com", "Driver-2024", "stubs/com/solnonia/stubserver/example-data.json", 8080)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun certifiedLogPdfLandsInBothModes() {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.instance.appComponent
        val account = runBlocking {
            component.accountCreator.authenticateAndCreateAccount(
                "driver@example.com", "Driver-2024", app.getString(R.string.account_type), "Full access"
            )
        }
        component.applicationState.addLoggedInAccount(account.name)
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val session = component.applicationState.foregroundSession
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())

        for (mode in AbstractPdfCreator.PdfGenerationMode.entries) {
            session.userPrefs.pdfGenerationMode = mode
            val file = VtFileUtils.getCertifiedLogFile(app, session.driverDailyCache.getDaily(today), VtLanguage.ENGLISH)
            file.delete()

            val intent = Intent(app, CertifiedLogPdfGeneratorActivity::class.java).putExtra("CL_DATE", today.toString())
            Robolectric.buildActivity(CertifiedLogPdfGeneratorActivity::class.java, intent).setup()
            for (i in 0 until 400) {
                shadowOf(Looper.getMainLooper()).idle()
                if (file.exists()) break
                Thread.sleep(50)
            }
            assertTrue("$mode: ${file.path}", file.exists() && file.length() > 0)
        }
    }
}
