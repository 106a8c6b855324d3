package com.solnonia.hos_integration.receivers

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The partner broadcast API as a partner app uses it: a request broadcast reaches the manifest's
 * VtBroadcastReceiver, and the answer comes back as `<action>_RESULT` to the partner's receiver.
 */
@RunWith(RobolectricTestRunner::class)
class HosBroadcastApiTest {
    private var driver: LoggedInDriver? = null

    @After
    fun tearDown() {
        driver?.stop()
        LocaleManager.instance = null
        // One database per process in the app; each test here starts a new VtApplication.
        AppDatabase.INSTANCE = null
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Sends [action] as a partner does and waits for its `_RESULT` (the handler runs on the io dispatcher). */
    private fun request(action: String, vararg extras: Pair<String, String>): Intent {
        val resultAction = action + "_RESULT"
        // A partner's receiver for the answer: replies go to each receiver found for it.
        val partner = ComponentName(app.packageName, "com.example.partner.ResultReceiver")
        shadowOf(app.packageManager).addReceiverIfNotPresent(partner)
        shadowOf(app.packageManager).addIntentFilterForReceiver(partner, IntentFilter(resultAction))

        val intent = Intent(action).setPackage(app.packageName).putExtra("REQUEST_CODE", 42)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // Replies are added from the handlers' threads, so the list is read as a copy, again if a reply lands meanwhile.
        fun replies() = generateSequence { runCatching { ArrayList(shadowOf(app).broadcastIntents) }.getOrNull() }.first().filter { it.action == resultAction }
        val earlier = replies().size
        app.sendBroadcast(intent)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            replies().drop(earlier).firstOrNull()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $resultAction")
    }

    @Test
    fun requestWithoutSignedInDriverIsRefused() {
        val result = request("com.solnonia.intent.action.HOS_GET_CLOCKS")
        assertEquals(ResultCode.HOS_NO_AUTHENTICATED_USER.code, result.getIntExtra("RESULT_CODE", 0))
        assertEquals(42, result.getIntExtra("REQUEST_CODE", -1))
    }

    @Test
    fun loginIsPublishedAndSignedInDriversAreListed() {
        driver = LoggedInDriver.logIn()
        val login = shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.solnonia.intent.action.HOS_LOGIN_DETAILS" }
        assertNotNull(login)
        assertEquals(LoggedInDriver.USER, login!!.getStringExtra("HOS_EXTRA_LD_USERNAME"))

        val result = request("com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS")
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        assertTrue(result.getStringExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON")!!.contains(LoggedInDriver.USER))
        // An id that names no signed-in driver is refused.
        val unknown = request("com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS", "HOS_USER_ID" to "nobody@example.com")
        assertEquals(ResultCode.HOS_ERROR_NO_USER_FOUND.code, unknown.getIntExtra("RESULT_CODE", 0))
    }

    /** Each action of the manifest's receiver answers for the signed-in driver; none fails with an exception. */
    @Test
    fun everyManifestActionIsAnswered() {
        driver = LoggedInDriver.logIn()
        val actions = shadowOf(app.packageManager).getIntentFiltersForReceiver(ComponentName(app, VtBroadcastReceiver::class.java))
            .flatMap { f -> (0 until f.countActions()).map { f.getAction(it) } }
        assertEquals(34, actions.size)
        val unknownErrors = actions.map { it to request(it, "HOS_USER_ID" to LoggedInDriver.USER) }
            .filter { it.second.getIntExtra("RESULT_CODE", 0) == ResultCode.HOS_UNKNOWN_ERROR.code }
            .map { it.first.substringAfterLast('.') + ": " + it.second.getStringExtra("RESULT_DESC") }
        // Hooking a trailer needs its name, and the example driver may not edit vehicles; every other action is handled.
        assertEquals(listOf("HOS_CHANGE_TRAILER: Missing required intent extra", "HOS_VEHICLE_UPDATE: You are not authorized to edit vehicles"), unknownErrors.sorted())
        // The clocks answer from the driver's calculation.
        val clocks = request("com.solnonia.intent.action.HOS_GET_CLOCKS", "HOS_USER_ID" to LoggedInDriver.USER)
        assertEquals(ResultCode.HOS_SUCCESS.code, clocks.getIntExtra("RESULT_CODE", 0))
        val json = clocks.getStringExtra("com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST")!!
        assertTrue(json, json.contains("\"username\":\"driver@example.com\"") && json.contains("\"shiftDriveHours\":{\"clockLabel\":\"Drive time in shift\",\"clockType\":\"DRIVE\",\"limitMillis\":39600000"))
    }

    /** The partner's make-driver switch makes the co-driver the driver, and VtService runs again for him. */
    @Test
    fun switchDriverRunsVtServiceForTheNewDriver() {
        val first = LoggedInDriver.logIn().also { driver = it }
        val coDriver = first.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        assertSame(first.session, first.startedVtService().userSession)
        val result = request("com.solnonia.intent.action.HOS_SWITCH_DRIVER", "HOS_SD_DRIVER_EMAIL" to LoggedInDriver.CODRIVER)
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        assertSame(coDriver, first.appState.foregroundSession)
        assertSame(coDriver, first.appState.backgroundSession)
        assertTrue(first.stoppedVtService())
        assertSame(coDriver, first.startedVtService().userSession)
    }
}
