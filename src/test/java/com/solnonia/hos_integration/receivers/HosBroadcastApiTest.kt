package com.solnonia.hos_integration.receivers

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.solnonia.evvivan.R
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.VtApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.solnonia.vtlib.app.LocaleManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The partner broadcast API as a partner app uses it: a request broadcast reaches the manifest's
 * VtBroadcastReceiver, and the answer comes back as `<action>_RESULT` to the partner's receiver.
 * Runs only once the knot compiles (pending).
 */
@RunWith(RobolectricTestRunner::class)
class HosBroadcastApiTest {
    @After
    fun tearDown() {
        LocaleManager.instance = null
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
        app.sendBroadcast(intent)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).broadcastIntents.lastOrNull { it.action == resultAction }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $resultAction")
    }

    private fun logIn(name: String) {
        val account = Account(name, app.getString(R.string.account_type))
        AccountManager.get(app).addAccountExplicitly(account, "secret", null)
        VtApplication.getApplicationState(app).addLoggedInAccount(name)
    }

    @Test
    fun requestWithoutSignedInDriverIsRefused() {
        val result = request("com.solnonia.intent.action.HOS_GET_CLOCKS")
        assertEquals(ResultCode.HOS_NO_AUTHENTICATED_USER.code, result.getIntExtra("RESULT_CODE", 0))
        assertEquals(42, result.getIntExtra("REQUEST_CODE", -1))
    }

    @Test
    fun loginIsPublishedAndSignedInDriversAreListed() {
        logIn("driver@example.com")
        val login = shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.solnonia.intent.action.HOS_LOGIN_DETAILS" }
        assertNotNull(login)
        assertEquals("driver@example.com", login!!.getStringExtra("HOS_EXTRA_LD_USERNAME"))

        val result = request("com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS")
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        assertTrue(result.getStringExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON")!!.contains("driver@example.com"))
    }

    @Test
    fun unknownUserIdIsRefused() {
        logIn("driver@example.com")
        val result = request("com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS", "HOS_USER_ID" to "nobody@example.com")
        assertEquals(ResultCode.HOS_ERROR_NO_USER_FOUND.code, result.getIntExtra("RESULT_CODE", 0))
    }
}
