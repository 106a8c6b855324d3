/*
 * Checks under Robolectric that system broadcasts change a logged-in driver's state. Removing the
 * driver's account and announcing it ends the session and clears the logged-in flag. A boot, with
 * its scheduled postBootInitAfterBoot work run by hand, and a shutdown each add driver history
 * rows. Every test gets a fresh logged-in driver in setUp and stops it in tearDown. Results are
 * awaited with ScheduledWork.idleUntil before they are asserted.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.accounts.AccountManager
import android.content.Intent
import androidx.work.ListenableWorker
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The app's broadcast receivers for a logged-in driver: an account removed in the system settings,
 * the phone's boot (PostBootInitWorker) and its shutdown.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    /**
     * Runs the query on a separate thread and blocks on get() for its size, so callers read the
     * count synchronously.
     */
    private fun historyCount(): Int = Executors.newSingleThreadExecutor().submit<Int> {
        driver.app.appComponent.driverHistoryDao.getAll(driver.session.getUserServerId()).size
    }.get()

    @Test
    fun accountRemovedInSettingsEndsItsSession() {
        val app = driver.app
        val name = driver.account.name
        // The account leaves the account manager before the broadcast is sent, so the receiver
        // finds it gone.
        app.appComponent.accountManager.removeAccountExplicitly(driver.account)

        app.sendBroadcast(Intent(AccountManager.ACTION_ACCOUNT_REMOVED))
        ShadowLooper.idleMainLooper()

        ScheduledWork.idleUntil { driver.appState.getUserSessionByAccountName(name) == null }
        assertNull(driver.appState.getUserSessionByAccountName(name))
        assertFalse(app.appComponent.loggedInUserDao().isVtAccountLoggedIn(name))
    }

    @Test
    fun bootAndShutdownRecordPowerEvents() {
        val app = driver.app
        // Baseline count: the boot must add exactly one row, and the shutdown at least one more.
        val before = historyCount()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        assertEquals(ListenableWorker.Result.success(), ScheduledWork.run(app, "postBootInitAfterBoot"))
        ScheduledWork.idleUntil { historyCount() > before }
        assertEquals(before + 1, historyCount())

        app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        ShadowLooper.idleMainLooper()
        ScheduledWork.idleUntil { historyCount() > before + 1 }
        assertTrue(historyCount() > before + 1)
    }
}
