package com.solnonia.hvat.jobsite

import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.VtApplication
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
 * Adding a job site (AddOrEditJobSiteActivity as JobSiteFragment's add button starts it) stores the
 * row and syncs it: the server stand-in holds it and the row gets its server id. Pending until the
 * knot compiles.
 */
@RunWith(RobolectricTestRunner::class)
class JobSiteAddTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start("driver@example.com", "Driver-2024", "stubs/com/solnonia/stubserver/example-data.json", 8080)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun addedJobSiteIsStoredAndSynced() {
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

        val activity = Robolectric.buildActivity(AddOrEditJobSiteActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.add_jobsite_name).setText("Depot")
        activity.findViewById<EditText>(R.id.add_jobsite_street_address).setText("1 Main St, Dallas, TX")
        activity.findViewById<Button>(R.id.add_jobsite_ok).performClick()

        val row = { component.jobSiteDao.getAll().single { it.name == "Depot" } }
        assertEquals("1 Main St, Dallas, TX", row().fullAddress)
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (row().serverId != null) break
            Thread.sleep(50)
        }
        assertTrue(server.stored("jobsites").any { it["fullAddress"] == "1 Main St, Dallas, TX" })
        assertEquals(RestState.NONE, row().restState)
    }
}
