package com.solnonia.hvat.jobsite

import android.widget.Button
import android.widget.EditText
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.model.impl.JobSite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Adding a job site (AddOrEditJobSiteActivity as JobSiteFragment's add button starts it) stores the
 * row and syncs it: the server stand-in holds it and the row gets its server id.
 */
@RunWith(RobolectricTestRunner::class)
class JobSiteAddTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
        ScheduledWork.dropWorkManager()
    }

    @Test
    fun addedJobSiteIsStoredAndSynced() {
        val dao = driver.app.appComponent.jobSiteDao
        val activity = Robolectric.buildActivity(AddOrEditJobSiteActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.add_jobsite_name).setText("Depot")
        activity.findViewById<EditText>(R.id.add_jobsite_street_address).setText("1 Main St, Dallas, TX")
        activity.findViewById<Button>(R.id.add_jobsite_ok).performClick()
        assertTrue(activity.isFinishing)

        val row = { dao.getAll().map { it as JobSite }.single { it.name == "Depot" } }
        assertEquals("1 Main St, Dallas, TX", row().fullAddress)
        ScheduledWork.idleUntil { row().restState == RestState.NONE }
        val stored = driver.server.stored("jobsites").single { it["fullAddress"] == "1 Main St, Dallas, TX" }
        assertEquals(RestState.NONE, row().restState)
        assertEquals((stored["id"] as Number).toLong(), row().serverId)
    }
}
