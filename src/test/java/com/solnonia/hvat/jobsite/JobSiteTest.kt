/*
 * Drives the job-site screens from the drawer of a signed-in driver with permissions granted,
 * against driver.server's stored job sites. jobSiteList seeds one server entry named Depot and
 * opens the drawer's job-site item. It waits until the list shows rows and the job-site sync has
 * finished, so each list test starts synced. The add, edit and delete tests act through the UI,
 * then wait with ScheduledWork until the local rows and the server store reflect the change. The
 * last test checks that a form is rejected before anything is saved.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.extensions.VtClickTracker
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
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Job sites from the drawer's Job Site item: added, edited and deleted, each followed by the job-site
 * sync, which the server stand-in sees.
 */
@RunWith(RobolectricTestRunner::class)
class JobSiteTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    private val dao get() = driver.app.appComponent.jobSiteDao
    /**
     * singleOrNull returns null when no row has the name and also when several share it.
     */
    private fun row(name: String) = dao.getAll().map { it as JobSite }.singleOrNull { it.name == name }

    /** MainActivityDrawer showing the Job Site item, with the server's "Depot" synced into its list. */
    private fun jobSiteList(): Pair<MainActivityDrawer, RecyclerView> {
        // Id 500 is what the edit test later expects to survive the update.
        driver.server.stored("jobsites").add(mutableMapOf("name" to "Depot", "fullAddress" to "1 Main St", "id" to 500L,
            "lastChangedDate" to "2024-01-01T00:00:00.000Z"))
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Position 1 of the drawer list is the job-site item. The clicked view is passed as null.
        main.listViewDrawerItems.performItemClick(null, 1, 1L)
        ShadowLooper.idleMainLooper()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // the list's own syncs done (a request made while an equal one runs joins it)
        val jobSiteSync = SyncRequest(SyncRequest.Builder(driver.account, ServerObjectType.JOB_SITE))
        ScheduledWork.idleUntil {
            list.adapter!!.itemCount > 0 && driver.app.appComponent.syncHelper.getSyncContextBySyncRequest(jobSiteSync) == null
        }
        // Robolectric lays nothing out by itself. Without this, getChildAt(0) in the edit and
        // delete tests would find no child.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return main to list
    }

    @Test
    fun addedJobSiteIsStoredAndSynced() {
        val (main, _) = jobSiteList()
        click(main.findViewById(R.id.add_jobsite_btn))
        // The intent the add button started is replayed to build the form.
        val intent = shadowOf(driver.app).nextStartedActivity
        val activity = Robolectric.buildActivity(AddOrEditJobSiteActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.add_jobsite_name).setText("Yard")
        activity.findViewById<EditText>(R.id.add_jobsite_street_address).setText("1 Main St, Dallas, TX")
        activity.findViewById<Button>(R.id.add_jobsite_ok).performClick()
        assertTrue(activity.isFinishing)

        // The row exists locally with the typed address right after the click, before any wait on
        // the sync.
        assertEquals("1 Main St, Dallas, TX", row("Yard")!!.fullAddress)
        // The server entry is matched by address once restState returns to NONE.
        ScheduledWork.idleUntil { row("Yard")!!.restState == RestState.NONE }
        val stored = driver.server.stored("jobsites").single { it["fullAddress"] == "1 Main St, Dallas, TX" }
        assertEquals(RestState.NONE, row("Yard")!!.restState)
        // The id is read as Number because the map may hold an Int or a Long. The local row must
        // carry it as its serverId.
        assertEquals((stored["id"] as Number).toLong(), row("Yard")!!.serverId)
    }

    @Test
    fun editedJobSiteIsSynced() {
        val (_, list) = jobSiteList()
        // Depot is the only row, so child 0 is its view. Its edit button opens a form prefilled
        // from that row.
        click(list.getChildAt(0).findViewById(R.id.jobsiteEditJobSiteBtn))
        val intent = shadowOf(driver.app).nextStartedActivity
        val activity = Robolectric.buildActivity(AddOrEditJobSiteActivity::class.java, intent).setup().get()
        val address = activity.findViewById<EditText>(R.id.add_jobsite_street_address)
        assertEquals("1 Main St", address.text.toString())
        address.setText("2 Oak Ave")
        activity.findViewById<Button>(R.id.add_jobsite_ok).performClick()

        ScheduledWork.idleUntil { driver.server.stored("jobsites").any { it["fullAddress"] == "2 Oak Ave" } }
        // single() also shows that the edit added no second server entry.
        assertEquals(500L, (driver.server.stored("jobsites").single()["id"] as Number).toLong())
        assertEquals("2 Oak Ave", driver.server.stored("jobsites").single()["fullAddress"])
    }

    @Test
    fun deletedJobSiteIsRemovedOnTheServer() {
        val (main, list) = jobSiteList()
        click(list.getChildAt(0).findViewById(R.id.jobsiteDeleteBtn))
        // Deleting goes through a ConfirmationDialog fragment, and only its positive button
        // continues.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ConfirmationDialog>().single()
        click((dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

        // Waits for both sides: the server store empty and the local row gone.
        ScheduledWork.idleUntil { driver.server.stored("jobsites").isEmpty() && row("Depot") == null }
        assertTrue(driver.server.calls().contains("DELETE jobsites"))
        assertEquals(null, row("Depot"))
    }

    @Test
    fun jobSiteWithoutAddressIsNotSaved() {
        // Built with no intent and no seeded list. Only the name is filled in.
        val activity = Robolectric.buildActivity(AddOrEditJobSiteActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.add_jobsite_name).setText("Yard")
        click(activity.findViewById(R.id.add_jobsite_ok))
        // The message argument must be the required-address string, and the screen stays open.
        val error = activity.supportFragmentManager.fragments.filterIsInstance<ErrorDialog>().single()
        assertEquals(activity.getString(R.string.error_required_address), error.requireArguments().getString("errorMessage"))
        assertEquals(false, activity.isFinishing)
        assertEquals(null, row("Yard"))
    }
}
