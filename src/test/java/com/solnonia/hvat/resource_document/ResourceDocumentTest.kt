/*
 * Tests the drawer's Resources item against the driver's server: the document list, opening a
 * document's link, downloading its media into the content resolver, and the error dialog when the
 * server is stopped. resourceList opens drawer position 7 and lays the list out by hand, so that
 * its first row exists. The download test then drives the media dialog from that row. Each click
 * goes through LoggedInDriver's companion click.
 */
package com.solnonia.hvat.resource_document

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ResourceMediaDownloadDialog
import com.solnonia.vtlib.util.extensions.VtClickTracker
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Resource documents from the drawer's Resources item: the server's documents are listed, a document's
 * link opens in the browser (https added) and its media is downloaded from the server into Downloads.
 */
@RunWith(RobolectricTestRunner::class)
class ResourceDocumentTest {
    /**
     * Set in setUp, and read for its app and server.
     */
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

    /** The Resources drawer item's list of the example data's one document, laid out. */
    private fun resourceList(): Pair<MainActivityDrawer, View> {
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Position 7 is the Resources item: ResourceDocumentFragment is the eighth name in the
        // drawer order that DriverScreensTest asserts.
        main.listViewDrawerItems.performItemClick(null, 7, 7L)
        ShadowLooper.idleMainLooper()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the adapter to hold the server's rows before laying out.
        ScheduledWork.idleUntil { list.adapter!!.itemCount > 0 }
        // Measuring and laying out at 1000 by 2000 makes the RecyclerView create its rows, so
        // getChildAt(0) is the first document's row.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return main to list.getChildAt(0)
    }

    @Test
    fun documentLinkOpensInTheBrowser() {
        val (_, row) = resourceList()
        assertEquals("Driver handbook", row.findViewById<TextView>(R.id.resourceDocumentName).text.toString())
        click(row.findViewById(R.id.resourceDocumentActionButtonWeb))
        val intent = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/handbook", intent.dataString)
    }

    @Test
    fun documentMediaIsDownloadedIntoDownloads() {
        val (main, row) = resourceList()
        click(row.findViewById(R.id.resourceDocumentActionButtonDownload))
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ResourceMediaDownloadDialog>().single()
        val media = dialog.dialog!!.findViewById<RecyclerView>(R.id.mediaRecyclerView)
        media.measure(0, 0); media.layout(0, 0, 1000, 1000)
        click(media.getChildAt(0).findViewById(R.id.downloadButton))

        // This reads the first media row's success icon afresh on each call.
        val success = { media.getChildAt(0).findViewById<View>(R.id.successIcon).visibility == View.VISIBLE }
        // Each poll measures and lays out again so the row is rebound and the icon's visibility
        // reflects the download's state.
        ScheduledWork.idleUntil { media.measure(0, 0); media.layout(0, 0, 1000, 1000); success() }
        assertEquals(true, success())
        // Exactly one GET media call must reach the server.
        assertEquals(1, driver.server.calls().count { it == "GET media" })
        // single() requires one insert into the content resolver, the Downloads row whose name and
        // MIME type are checked.
        val saved = shadowOf(driver.app.contentResolver).insertStatements.single()
        assertEquals("10_700_800_handbook.txt", saved.contentValues.getAsString(MediaStore.Downloads.DISPLAY_NAME))
        assertEquals("text/plain", saved.contentValues.getAsString(MediaStore.Downloads.MIME_TYPE))

        // the success icon opens the file just saved
        while (shadowOf(driver.app).nextStartedActivity != null) Unit
        click(media.getChildAt(0).findViewById(R.id.successIcon))
        val intent = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent?.action)
        assertEquals("content", intent?.data?.scheme)
    }

    @Test
    fun unreachableServerShowsTheFetchError() {
        // The server is stopped before the main screen is built, so the list's fetch fails.
        driver.server.stop()
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        main.listViewDrawerItems.performItemClick(null, 7, 7L)
        // The test waits for the ErrorFetchingData dialog instead of rows.
        ScheduledWork.idleUntil { main.supportFragmentManager.findFragmentByTag("ErrorFetchingData") != null }
        val error = main.supportFragmentManager.findFragmentByTag("ErrorFetchingData") as ErrorDialog
        // The message passed in the dialog's arguments under errorMessage must be the generic
        // retry string.
        assertEquals(main.getString(R.string.error_occurred_try_again), error.requireArguments().getString("errorMessage"))
    }
}
