package com.solnonia.vtlib.authentication

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.dialogs.LogoutDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import android.accounts.AccountManager
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Log out, with a driver logged in against the server stand-in (the login's sync brings the account's
 * carrier, which a driver's day needs): the manage co-drivers dialog logs the co-driver out; the main screen's menu
 * logs the driver out. A logout first opens the logout sync dialog; the tests dismiss it (its cancel
 * button), which the app handles like a finished sync.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private lateinit var driver: LoggedInDriver
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = driver.stop()

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Taps the cancel button of the logout sync dialog (dismissed counts as done for the logout). */
    private fun dismissLogoutSync() {
        shadowOf(Looper.getMainLooper()).idle()
        val sync = host.supportFragmentManager.findFragmentByTag("syncDialogLogout") as DialogFragment
        sync.dialog!!.findViewById<View>(R.id.syncCancleBtn).performClick()
    }

    @Test
    fun logOutCoDriverEndsItsSession() {
        driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        val dialog = LoggedInDriver.manageCoDrivers(host)
        LoggedInDriver.clickCoDriverRow(dialog, R.id.logoutCoDriver)
        val logout = host.supportFragmentManager.findFragmentByTag("LOGOUT_DIALOG_TAG") as LogoutDialog
        logout.dialog!!.findViewById<View>(R.id.okBtn).performClick()
        dismissLogoutSync()
        idleUntil { driver.appState.getUserSessionByAccountName(LoggedInDriver.CODRIVER) == null }
        assertNull(driver.appState.getUserSessionByAccountName(LoggedInDriver.CODRIVER))
        assertEquals(listOf(LoggedInDriver.USER), driver.appState.allUserSessions.map { it.username })
    }

    @Test
    fun menuLogoutEndsTheDriversSessionAndRemovesTheAccount() {
        val app = driver.app
        driver.grantPermissions()
        val main = LoggedInDriver.logOutFromTheMenu().also { host = it.get() }
        idleUntil { driver.appState.allUserSessions.isEmpty() }
        assertTrue(driver.appState.allUserSessions.isEmpty())
        assertTrue(AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).none { it.name == LoggedInDriver.USER })
        // the main screen finished itself; Android destroys it
        assertTrue(host.isFinishing)
        main.destroy()

        // the logout's sync, dismissed above, ends first (a login's sync for the same account would join it)
        idleUntil { driver.syncsEnded() }
        // the same driver logs in again on the login screen: the login's full sync ends and the main screen opens
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, shadowOf(start).peekNextStartedActivityForResult().intent).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText(LoggedInDriver.USER)
        login.findViewById<EditText>(R.id.passwordEt).setText(LoggedInDriver.PASSWORD)
        login.findViewById<View>(R.id.loginBtn).performClick()
        ScheduledWork.idleUntil { login.isFinishing }
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // (the account's unidentified driver is in front until then)
        ScheduledWork.idleUntil { driver.appState.allUserSessions.any { it.username == LoggedInDriver.USER } }
        assertNull(start.supportFragmentManager.findFragmentByTag("TAG_SYNC_RETRY_DIALOG"))
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == MainActivityDrawer::class.java.name })
    }

    @Test
    fun menuLogoutOfTheDriverRunsVtServiceForTheCoDriverStillLoggedIn() {
        val coDriver = driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        // VtService as the driver's login started it, for the driver's session
        assertSame(driver.session, driver.startedVtService().userSession)
        driver.grantPermissions()
        val main = LoggedInDriver.logOutFromTheMenu().also { host = it.get() }
        ScheduledWork.idleUntil { driver.appState.allUserSessions == listOf(coDriver) }
        assertSame(coDriver, driver.appState.backgroundSession)
        // the service stops with the driver's session and runs again for the co-driver's
        assertTrue(driver.stoppedVtService())
        assertSame(coDriver, driver.startedVtService().userSession)
        main.destroy()
    }
}
