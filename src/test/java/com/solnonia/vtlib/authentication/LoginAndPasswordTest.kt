package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.EditText
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.dialogs.LoginFailedDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The login screen against the server stand-in (on a free port, the app's server port setting
 * pointed at it): the login button creates the account and StartMainActivity routes the driver on;
 * a wrong password and a missing server show their dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class LoginAndPasswordTest {
    private lateinit var stand: LoggedInDriver
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        stand = LoggedInDriver.serverOnly()
    }

    @After
    fun tearDown() = stand.stop()

    /** Runs the main looper until [done] or about 10 s (the login runs on the IO dispatcher). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** StartMainActivity on a new install opens the login screen; types the login and taps the button. */
    private fun loginScreen(user: String, password: String): Pair<StartMainActivity, AuthenticatorActivity> {
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        val loginIntent = shadowOf(start).peekNextStartedActivityForResult().intent
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, loginIntent).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText(user)
        login.findViewById<EditText>(R.id.passwordEt).setText(password)
        login.findViewById<android.view.View>(R.id.loginBtn).performClick()
        return start to login
    }

    private inline fun <reified T> dialogOf(login: AuthenticatorActivity): T? =
        login.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun loginButtonCreatesTheAccountAndOpensTheMainScreen() {
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val (start, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        idleUntil { login.isFinishing }
        val result = shadowOf(login)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The account holds its password and the user data the session reads
        val accounts = AccountManager.get(app)
        val account = accounts.getAccountsByType(app.getString(R.string.account_type)).single { it.name == LoggedInDriver.USER }
        assertEquals(LoggedInDriver.PASSWORD, accounts.getPassword(account))
        assertEquals("10", accounts.getUserData(account, "USER_ID"))

        // The result goes back to StartMainActivity, which makes the session and opens the main screen
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        assertEquals(LoggedInDriver.USER, VtApplication.getApplicationState(app).foregroundSession.username)
        assertEquals(MainActivityDrawer::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsInvalidCredentials() {
        val (_, login) = loginScreen(LoggedInDriver.USER, "wrong")
        idleUntil { dialogOf<LoginFailedDialog>(login) != null }
        val dialog = dialogOf<LoginFailedDialog>(login)
        assertNotNull(dialog)
        assertEquals(app.getString(R.string.login_error_invalid_credentials), dialog!!.requireArguments().getString("errorMessage"))
        assertTrue(AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).none { it.name == LoggedInDriver.USER })
    }

    @Test
    fun noServerShowsNoNetworkDialog() {
        stand.server.stop()
        val (_, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        idleUntil { dialogOf<NoNetworkDialog>(login) != null }
        assertNotNull(dialogOf<NoNetworkDialog>(login))
    }
}
