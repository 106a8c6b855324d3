package com.solnonia.vtlib.sync

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * One sync of a logged-in driver against the server stand-in: a dirty local row is pushed (POST,
 * stored by the stand-in, serverId back in Room) and a server list is pulled into Room; the end of
 * the sync is recorded on the account for RemoveOldAccountsWorker. Pending until the knot compiles.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start("driver@example.com", "Driver-2024", "stubs/com/solnonia/stubserver/example-data.json", 8080)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun syncPushesDirtyRowsAndPullsServerLists() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.instance.appComponent
        val account = component.accountCreator.authenticateAndCreateAccount(
            "driver@example.com", "Driver-2024", app.getString(R.string.account_type), "Full access"
        )
        val userId = component.accountGeneral.getUserServerIdFromAccount(account)
        val localId = component.userPreferenceDao.insert(UserPreference().apply {
            userServerId = userId
            key = "test_key"
            prefType = PrefType.STRING_PREF
            stringVal = "pushed"
            restState = RestState.DIRTY
        })

        component.syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC).job.join()

        // Pushed: the stand-in holds it and the local row took its server id
        assertTrue(server.stored("user_preference").any { it["stringVal"] == "pushed" })
        val pushed = component.userPreferenceDao.get(localId)!!
        assertNotNull(pushed.serverId)
        assertEquals(RestState.NONE, pushed.restState)
        // Pulled: the stand-in's terminal is in Room
        assertTrue(component.appDatabase.terminalDao().getByServerId(20L) != null)
        // The sync ended without error, so the account records it
        assertNotNull(component.accountGeneral.getLastSuccessfulSyncForAccount(account))
    }
}
