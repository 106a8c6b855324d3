/*
 * Runs the app's scheduled background jobs one at a time through ScheduledWork.run under
 * Robolectric, with a logged-in driver. For each job it checks the result and what the job changed
 * on disk, in the database and in the account store. The LoadingWebView shadow replaces page
 * loading: it records every URL in a static list and finishes each page on the spot. Before each
 * test, setUp clears that list, calls ScheduledWork.releaseStalledSyncs and logs in. After each
 * test, tearDown stops the driver the test used.
 */
package com.solnonia.vtlib.work

import android.Manifest
import android.webkit.WebView
import androidx.work.ListenableWorker
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

/**
 * The app's background workers, each as the app enqueued it (at start or at the first login) and
 * built by its VtWorkerFactory.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WorkersTest.LoadingWebView::class])
class WorkersTest {
    private lateinit var driver: LoggedInDriver

    /** A WebView whose pages load at once (there is no network here); keeps the URLs it loaded. */
    @Implements(WebView::class)
    class LoadingWebView : ShadowWebView() {
        /**
         * The shadowed WebView itself, injected by Robolectric; onPageFinished is handed the real
         * view rather than the shadow.
         */
        @RealObject
        private lateinit var view: WebView

        @Implementation
        override fun loadUrl(url: String) {
            super.loadUrl(url)
            loaded += url
            // The finish is reported on the same call, before loadUrl returns, and URLs are
            // appended in call order, which the list comparison in firstLoginCachesTheHelpPages
            // relies on.
            webViewClient.onPageFinished(view, url)
        }

        companion object {
            /**
             * Static because the WebViews are created by code under test that the test never
             * holds, so the list outlives each test and must be emptied in setUp.
             */
            val loaded = ArrayList<String>()
        }
    }

    @Before
    fun setUp() {
        // Without this, URLs recorded in an earlier test would stay in the list and break the
        // equality check of the caching test.
        LoadingWebView.loaded.clear()
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun firstLoginCachesTheHelpPages() {
        val app = driver.app
        val result = ScheduledWork.run(app, "TASK_CACHE_WEB_PAGES_IMMEDIATE")

        assertEquals(ListenableWorker.Result.success(), result)
        // Every page of the cache table (seeded when the database was made) went through a WebView
        val pages = Executors.newSingleThreadExecutor().submit<List<String>> {
            // Read on a separate thread and awaited with get(), since Room rejects queries on the
            // main thread unless the database was built to allow them.
            app.appComponent.appDatabase.webPageCacheInfoDao().getAll().map { (it as WebPageCacheInfo).url }
        }.get()
        assertEquals(3, pages.size)
        // List equality needs the same URLs, count and order: with the three seeded rows, each
        // page must have been loaded exactly once, in the order getAll returns them.
        assertEquals(pages, LoadingWebView.loaded)
    }

    @Test
    fun dailyWorkersOfTheStartCleanUp() {
        val app = driver.app
        val component = app.appComponent
        val account = driver.account

        // Old report files go, recent ones stay
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val reports = File(VtFileUtils.getExtStorageDir(app), "Certified Logs").apply { mkdirs() }
        // Back-dated by TimeUnit.DAYS.toMillis(400) = 34,560,000,000 ms while recent keeps its
        // write time, so both asserts hold only if the job's age cut-off lies between 0 and 400
        // days.
        val old = File(reports, "old.pdf").apply { writeText("old"); setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400)) }
        val recent = File(reports, "recent.pdf").apply { writeText("recent") }
        assertEquals(ListenableWorker.Result.success(), ScheduledWork.run(app, "TASK_DELETE_OLD_FILES"))
        assertFalse(old.exists())
        assertTrue(recent.exists())

        // Vehicle-bus rows older than a day go
        val db = component.appDatabase.openHelper.writableDatabase
        val now = System.currentTimeMillis()
        // Two rows, one two days old and one at now; only the fresh one may remain, so the
        // cleaner's cut must fall between zero and two days.
        for (time in listOf(now - TimeUnit.DAYS.toMillis(2), now)) {
            // All six placeholders get the same time, so timestamp, every *Timestamp column and
            // lastChangedDate agree on the row's age.
            db.execSQL("INSERT INTO VbusData (timestamp, engineRpm, speedKph, odometerKm, engineHours, userServerId, " +
                "engineRpmTimestamp, engineHoursTimestamp, heading, managerName, milStatus, odometerKmTimestamp, " +
                "speedKphTimestamp, lastChangedDate, restState) VALUES (?, 0, 0, 0, 0, 10, ?, ?, 0, 'test', 0, ?, ?, ?, 'NONE')",
                arrayOf<Any>(time, time, time, time, time, time))
        }
        assertEquals(ListenableWorker.Result.success(), ScheduledWork.run(app, "TASK_VBUS_DATA_TABLE_CLEANER"))
        db.query("SELECT timestamp FROM VbusData").use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            // The survivor must be the row stamped now, not merely any single row.
            assertEquals(now, c.getLong(0))
        }

        // An account that stopped syncing long ago, whose server user has changed, is removed
        component.accountGeneral.setLastSuccessfulSyncForAccount(account, RDateTime.now().minusDays(400))
        component.accountManager.setUserData(account, "USER_ID", "99")
        assertEquals(ListenableWorker.Result.success(), ScheduledWork.run(app, "TASK_REMOVE_OLD_ACCOUNTS"))
        // Looked up by name because the driver's Account object stays in memory whatever the
        // account store now holds.
        assertNull(component.accountGeneral.getAccountByName(account.name))
    }
}
