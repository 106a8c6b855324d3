package com.solnonia.vtlib.sync

import com.solnonia.hos.model.impl.RestState
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * One sync of a logged-in driver against the server stand-in: a dirty local row is pushed (POST,
 * stored by the stand-in, serverId back in Room) and a server list is pulled into Room; the end of
 * the sync is recorded on the account for RemoveOldAccountsWorker.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        timber.log.Timber.plant(timber.log.Timber.DebugTree())
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    @Test
    fun syncPushesDirtyRowsAndPullsServerLists() {
        val component = driver.app.appComponent
        val account = driver.account
        val userId = component.accountGeneral.getUserServerIdFromAccount(account)
        val dao = component.userPreferenceDao
        val localId = dao.insert(UserPreference().apply {
            userServerId = userId
            key = "test_key"
            prefType = PrefType.STRING_PREF
            stringVal = "pushed"
            restState = RestState.DIRTY
        })

        val job = component.syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC).job
        // Sync reports to its listeners on the main looper: keep it turning until the sync ends
        val end = System.currentTimeMillis() + 60_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        // Pushed: the stand-in holds it and the local row took its server id
        assertTrue(driver.server.stored("user_preference").any { it["stringVal"] == "pushed" })
        val pushed = dao.get(localId)!!
        assertNotNull(pushed.serverId)
        assertEquals(RestState.NONE, pushed.restState)
        // Pulled: the stand-in's terminal is in Room
        assertNotNull(component.terminalDao.getByServerId(20L))
        // The sync ended without error, so the account records it
        assertNotNull(component.accountGeneral.getLastSuccessfulSyncForAccount(account))
    }
}
