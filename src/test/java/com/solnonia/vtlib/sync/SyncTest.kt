/*
 * Runs a logged-in driver's sync end to end under Robolectric, checking both what driver.server
 * recorded or stores and what the app's Room DAOs and account state hold afterwards. Each test
 * gets a fresh login from setUp, and tearDown stops it. Before acting, the tests wait with
 * ScheduledWork.idleUntil for a job to complete or for the ALL sync context to clear, so the sync
 * they start is the one their assertions describe. AuthenticatingAccountManager keeps its
 * authenticator in static state, which only the expired-session test sets and then clears.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticatorResponse
import android.content.pm.PackageManager
import android.os.Bundle
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticatorService
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import androidx.work.ListenableWorker
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Sync of a logged-in driver against the server stand-in, from the main screen's refresh menu (the
 * sync dialog) and from the periodic SyncWorker the login scheduled.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * Replaced for each test in setUp; it holds the app, the account and the server whose recorded
     * calls and stored rows the assertions read.
     */
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        // Called before logIn, so whatever releaseStalledSyncs clears is gone before the new login
        // schedules its own sync work.
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun menuRefreshPushesDirtyRowAndPullsServerRow() {
        val app = driver.app
        val component = app.appComponent
        val account = driver.account
        // The first sync after the login brings the account's properties (carrier) the main screen needs
        val first = component.syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC).job
        // Waits for the job to complete, not just to start, so the account properties are stored
        // before the activity is built.
        ScheduledWork.idleUntil { first.isCompleted }
        // Grants every permission the manifest requests, so the activity starts with all of them
        // already granted; orEmpty covers a manifest that requests none.
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val activity = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        // The main screen may start a sync of its own; the refresh would join it
        ScheduledWork.idleUntil { component.syncHelper.getSyncContextBySyncRequest(SyncRequest.Builder(account, ServerObjectType.ALL).build()) == null }

        val userId = component.accountGeneral.getUserServerIdFromAccount(account)
        val dao = component.userPreferenceDao
        // Marked DIRTY and given no server id, so the refresh has to push it; insert returns the
        // local id that is read back after the refresh.
        val localId = dao.insert(UserPreference().apply {
            userServerId = userId
            key = "local_key"
            prefType = PrefType.STRING_PREF
            stringVal = "pushed"
            restState = RestState.DIRTY
        })
        // Written straight into the server's user_preference rows for the sync to pull;
        // lastChangedDate is the current instant in UTC with milliseconds, and id 700 is a server
        // id the local table does not yet hold.
        driver.server.stored("user_preference").add(mutableMapOf<String, Any>(
            "id" to 700L, "userId" to userId, "key" to "server_key", "prefType" to "STRING_PREF",
            "stringVal" to "pulled", "lastChangedDate" to DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
        ))
        LoggedInDriver.refreshFromTheMenu(activity)

        // Pushed: the stand-in holds it and the local row took its server id
        val stored = driver.server.stored("user_preference").filter { it["stringVal"] == "pushed" }
        val pushed = dao.get(localId)!!
        // Exactly one stored row may carry the pushed value, and its id must equal the server id
        // the local row received.
        assertEquals(listOf(pushed.serverId), stored.map { it["id"] })
        assertEquals(RestState.NONE, pushed.restState)
        // Pulled: the stand-in's row is in Room
        assertEquals("pulled", dao.get(userId, "server_key")?.stringVal)
        // A recorded last successful sync shows the refresh ended without error.
        assertNotNull(component.accountGeneral.getLastSuccessfulSyncForAccount(account))
    }

    @Test
    fun syncWorkerAsksForEveryObjectType() {
        val app = driver.app
        val name = driver.account.name
        // Runs the periodic work found by its unique name, which embeds the account name, and
        // returns the worker's Result.
        val result = ScheduledWork.run(app, "TASK_PERFORM_SYNC_$name")

        assertEquals(ListenableWorker.Result.success(), result)
        // Each object type of Sync.performSync for this driver (all features, driver permission)
        val asked = driver.server.calls().filter { it.startsWith("GET ") }.map { it.removePrefix("GET ") }.toSet()
        val expected = setOf("account_properties", "terminals", "users", "dvir_form", "equipment", "user_preference",
            "dvir", "driver_daily", "driver_daily_documents", "driver_history", "driver_calc", "eld_malfunction",
            "jobsites", "workorders")
        // Set difference: extra requested types pass and only missing ones fail, and the failure
        // shows which types are missing.
        assertEquals(emptySet<String>(), expected - asked)
        // The next full sync waits 12 hours
        assertTrue(app.appComponent.devicePrefs.getLastFullSyncTriggered(name) > RDateTime.now())
    }

    @Test
    fun menuRefreshAfterThePeriodicSyncUpdatesTheStoredRows() {
        val app = driver.app
        val component = app.appComponent
        // The periodic sync runs first, so Room already holds the truck, read back below by server
        // id 40, under its old name.
        assertEquals(ListenableWorker.Result.success(), ScheduledWork.run(app, "TASK_PERFORM_SYNC_${driver.account.name}"))
        // the office renames the truck the first sync stored
        val now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now().plusSeconds(60))
        // Edits the stored map in place; first throws if no row is named TRUCK 1.
        driver.server.stored("equipment").first { it["name"] == "TRUCK 1" }.apply { put("name", "TRUCK 1A"); put("lastChangedDate", now) }
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val activity = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ScheduledWork.idleUntil { component.syncHelper.getSyncContextBySyncRequest(SyncRequest.Builder(driver.account, ServerObjectType.ALL).build()) == null }
        LoggedInDriver.refreshFromTheMenu(activity)
        // The retry dialog would show a failed refresh; its absence means the refresh succeeded.
        assertNull(activity.supportFragmentManager.findFragmentByTag("TAG_SYNC_RETRY_DIALOG"))
        // Server id 40 is the renamed truck; the list must hold exactly its new name.
        assertEquals(listOf("TRUCK 1A"), component.assetDao.getByServerIds(listOf(40L)).map { it.name })
    }

    /**
     * Android's account service: a token that is not cached is asked of the account type's
     * authenticator (the manifest's SolnoNiaAuthenticatorService), which Robolectric's does not do.
     */
    @Implements(AccountManager::class)
    class AuthenticatingAccountManager : ShadowAccountManager() {
        /**
         * The cached token is tried first; only when that is null is the authenticator asked, with
         * a response that has no callback binder and an empty options bundle, and the token is
         * taken from KEY_AUTHTOKEN. With no authenticator set, the result stays null.
         */
        @Implementation
        override fun blockingGetAuthToken(account: Account, authTokenType: String, notifyAuthFailure: Boolean): String? =
            super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure)
                ?: authenticator?.getAuthToken(AccountAuthenticatorResponse(null as IAccountAuthenticatorResponse?), account, authTokenType, Bundle())
                    ?.getString(AccountManager.KEY_AUTHTOKEN)

        companion object {
            // Static, so it outlives a single test; the test that sets it clears it again once its
            // sync has completed.
            var authenticator: SolnoNiaAuthenticator? = null
        }
    }

    @Test
    @Config(shadows = [AuthenticatingAccountManager::class])
    fun expiredSessionLogsInAgainAndSyncGoesOn() {
        val component = driver.app.appComponent
        val account = driver.account
        AuthenticatingAccountManager.authenticator =
            SolnoNiaAuthenticator(Robolectric.buildService(SolnoNiaAuthenticatorService::class.java).create().get())
        // The server's session times out (once the login's syncs have ended, whose new logins would count too)
        ScheduledWork.idleUntil { driver.syncsEnded() }
        // The token from before expiry, compared with the token the relogin stores.
        val expired = component.accountManager.peekAuthToken(account, "Full access")
        driver.server.expireSessions()
        // Counted after the sessions expire, so the assertion measures only the logins this sync
        // causes.
        val logins = driver.server.calls().count { it == "GET login" }

        // Requests TERMINAL alone, keeping the failed call and its retry to a single object type.
        val job = component.syncHelper.createSyncRequest(account, ServerObjectType.TERMINAL, SyncRequestType.INCREMENTAL_SYNC).job
        ScheduledWork.idleUntil { job.isCompleted }
        AuthenticatingAccountManager.authenticator = null

        // A 401, then a new login with the stored password, then the call again with the new cookie
        assertEquals(logins + 1, driver.server.calls().count { it == "GET login" })
        val token = component.accountManager.peekAuthToken(account, "Full access")
        // The token must be new and non-null, not the expired one still sitting in the cache.
        assertTrue(token != null && token != expired)
        assertNotNull(component.accountGeneral.getLastSuccessfulSyncForAccount(account))
    }
}
