package com.solnonia.vtlib.form.pdfgenerate

import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A DVIR performed from a form template (built and stored as SelectDvirFormFragment does, then
 * certified) gets its PDF from PdfDvirFragment: the file lands in the DVIR report folder. The
 * stored DVIR keeps its form linked (the DAO's by-equipment query finds it). Pending until the knot
 * compiles.
 */
@RunWith(RobolectricTestRunner::class)
class DvirPdfTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start("driver@example.com", "Driver-2024", "stubs/com/solnonia/stubserver/example-data.json", 8080)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun performedDvirGetsItsPdf() {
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
        val dvirUtil = component.dvirUtil
        val template = dvirUtil.getAllDvirFormTemplates().first()
        val assetId = template.equipmentId ?: 1L

        val now = RDateTime.now()
        val record = dvirUtil.buildDvirRecordFromDvirForm(template, assetId, now)
        val dvir = runBlocking {
            dvirUtil.buildDvirFromDvirForms(session, listOf(record), InspectionType.PRE_TRIP, InspectorType.DRIVER)
                .also { dvirUtil.updateOrInsertDvir(it) }
        }
        assertTrue(dvir.id > 0)
        dvir.status = DvirStatus.CERTIFIED
        dvir.restState = RestState.DIRTY
        dvirUtil.updateDvir(dvir)
        assertEquals(listOf(dvir.id), dvirUtil.getAllDvirByEquipmentsWithinRange(
            listOf(assetId), session.getUserServerId(), now.minusDays(1), now.plusDays(1)).map { it.id })

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PdfDvirFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "pdf").commitNow()
        fragment.generatePdf(dvir)

        val file = VtFileUtils.getDvirFile(app, dvir, account.name, VtLanguage.ENGLISH)
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (file.exists()) break
            Thread.sleep(50)
        }
        assertTrue(file.path, file.exists() && file.length() > 0)
    }
}
