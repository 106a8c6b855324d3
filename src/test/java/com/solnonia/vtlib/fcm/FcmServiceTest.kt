/*
 * Feeds RemoteMessage payloads straight into FcmService, each addressed to the driver's account,
 * and checks what each message type leaves behind. A force logout lands in device prefs, a login
 * elsewhere posts a notification, a delete removes the local row with the given serverId, and a
 * change fetches that object type from the server. A debug message creates the debug folder, a
 * user_preference change reloads the session's preferences, and a new token is registered by
 * scheduled work. Effects that finish in the background are awaited with ScheduledWork.idleUntil
 * before asserting.
 */
package com.solnonia.vtlib.fcm

import android.app.NotificationManager
import android.content.Context
import androidx.work.ListenableWorker
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.hos.model.impl.RestState
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import java.io.File
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RCargo
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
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

/**
 * Push messages through FcmService (the manifest's messaging service) for a logged-in driver:
 * force logout, login elsewhere, delete by serverId, sync, log upload; and a new token.
 */
@RunWith(RobolectricTestRunner::class)
class FcmServiceTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        // Runs before logIn so that whatever it releases cannot hold up the new session's sign-in
        // sync.
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    /**
     * Every message carries "to" with the account name, then the caller's pairs. mapOf keeps the
     * last value for a repeated key, so a caller passing its own "to" would override it.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("fcm").setData(mapOf("to" to driver.account.name, *data)).build()

    @Test
    fun pushMessagesActOnTheDriversAccount() {
        val app = driver.app
        val component = app.appComponent
        // Robolectric builds the service and calls onCreate, so onMessageReceived and onNewToken
        // can be called directly without the messaging framework.
        val service = Robolectric.buildService(FcmService::class.java).create().get()

        // Force logout: the driver is warned and the request is remembered
        service.onMessageReceived(message("type" to "force-logout", "objectType" to "user"))
        // The stored pair is the account name plus a flag that is false right after the push.
        assertEquals(driver.account.name to false, component.devicePrefs.getForceLogoutAccountName())

        // Login on another device: an ongoing alert
        service.onMessageReceived(message("type" to "login", "payload" to "other-device"))
        // The shadow NotificationManager keeps the notifications the app posted, so one can be
        // looked up by its id.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertNotNull(notifications.getNotification(180000))

        // Delete by serverId
        val userId = component.accountGeneral.getUserServerIdFromAccount(driver.account)
        // RestState.NONE means the row is not waiting to be uploaded. Its serverId 900 matches the
        // "900" payload of the delete message below.
        component.userPreferenceDao.insert(UserPreference().apply {
            userServerId = userId; key = "deleted_key"; prefType = PrefType.STRING_PREF; serverId = 900L
            restState = RestState.NONE
        })
        service.onMessageReceived(message("type" to "delete", "objectType" to "user_preference", "payload" to "900"))
        assertNull(component.userPreferenceDao.getByServerId(900L))

        // Sync of one object type: the app asks the server for it
        val before = driver.server.calls().count { it == "GET terminals" }
        service.onMessageReceived(message("type" to "change", "objectType" to "terminal"))
        // An identical request for the same account and type finds the running sync's context. A
        // null context means no terminal sync is still in progress.
        val request = SyncRequest.Builder(driver.account, ServerObjectType.TERMINAL).build()
        ScheduledWork.idleUntil { component.syncHelper.getSyncContextBySyncRequest(request) == null }
        assertTrue(driver.server.calls().count { it == "GET terminals" } > before)

        // Log upload: the debug logs are gathered for the upload
        val debugDir = File(app.getExternalFilesDir(null), "debug")
        service.onMessageReceived(message("type" to "debug"))
        ScheduledWork.idleUntil { debugDir.exists() }
        assertTrue(debugDir.exists())
    }

    @Test
    fun aPreferenceTheOfficeChangedReloadsTheDriversPreferences() {
        val app = driver.app
        val component = app.appComponent
        val userId = component.accountGeneral.getUserServerIdFromAccount(driver.account)
        val key = app.getString(R.string.key_prefs_cargo)
        // The local row holds PROPERTY and is not marked for upload. The server copy under the
        // same id 901 says PASSENGER, with lastChangedDate set to the current instant as UTC
        // ISO-8601 with milliseconds.
        component.userPreferenceDao.insert(UserPreference().apply {
            userServerId = userId; this.key = key; prefType = PrefType.STRING_PREF; stringVal = "PROPERTY"; serverId = 901L
            restState = RestState.NONE
        })
        driver.server.stored("user_preference").add(mutableMapOf<String, Any>(
            "id" to 901L, "userId" to userId, "key" to key, "prefType" to "STRING_PREF", "stringVal" to "PASSENGER",
            "lastChangedDate" to DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
        ))
        // Set by the listener callback and polled by idleUntil below.
        var reloaded = false
        driver.session.userPrefs.registerUserPreferenceChangeListener(object : OnUserPreferenceChangeListener {
            // Per-key changes are ignored; only a full reinitialization counts as the reload.
            override fun onUserPreferenceChanged(key: String?) {}
            override fun onUserPreferenceReinitialized() { reloaded = true }
        })

        // The push makes the app sync the preferences; the changed row reloads the session's and tells its listeners
        Robolectric.buildService(FcmService::class.java).create().get()
            .onMessageReceived(message("type" to "change", "objectType" to "user_preference"))
        ScheduledWork.idleUntil { reloaded }
        assertEquals(RCargo.PASSENGER, driver.session.userPrefs.cargo)
        assertTrue(reloaded)
    }

    @Test
    fun newTokenIsRegisteredWithTheServer() {
        val app = driver.app
        val service = Robolectric.buildService(FcmService::class.java).create().get()

        service.onNewToken("token-2")
        // Runs the work that onNewToken scheduled under this name and returns its Result.
        val result = ScheduledWork.run(app, "TASK_FCM_REGISTRATION")

        assertEquals(ListenableWorker.Result.success(), result)
        // The server must hold a registration record with the new token among its values. The
        // account's user data must also keep it under GCM_REGISTRATION_ID.
        assertTrue(driver.server.stored("google_cloud_messaging_registration").any { "token-2" in it.values })
        assertEquals("token-2", app.appComponent.accountManager.getUserData(driver.account, "GCM_REGISTRATION_ID"))
    }
}
