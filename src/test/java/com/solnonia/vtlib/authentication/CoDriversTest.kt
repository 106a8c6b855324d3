/*
 * Drives the co-driver flows through Robolectric-built activities and dialogs, on top of a driver
 * session that LoggedInDriver sets up before each test and stops after it. A plain
 * AppCompatActivity serves only as the fragment host for the manage co-drivers dialog. Logins and
 * syncs finish on other threads, so each flow waits with ScheduledWork.idleUntil before asserting.
 * The assertions read session state from driver.appState: the order of allUserSessions and which
 * session is in the foreground and which in the background.
 */
package com.solnonia.vtlib.authentication

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With a driver logged in against the server stand-in, the manage co-drivers dialog logs a co-driver
 * on, brings the co-driver to the main screen and makes the co-driver the driver (logging out: LogoutTest).
 */
@RunWith(RobolectricTestRunner::class)
class CoDriversTest {
    /**
     * The session helper for one test, created fresh in setUp; the tests reach the app's state
     * through its appState.
     */
    private lateinit var driver: LoggedInDriver
    /**
     * An activity with no content of its own; it gives the dialogs a fragment manager and records
     * the activities they start.
     */
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = driver.stop()

    @Test
    fun logOnCoDriverAddsTheSecondSession() {
        // The dialog is shown on host, so the activity its logon button starts is read from host's
        // shadow below.
        val dialog = LoggedInDriver.manageCoDrivers(host)
        dialog.dialog!!.findViewById<View>(R.id.manageCoDriverLogonBtn).performClick()
        val startIntent = shadowOf(host).nextStartedActivity
        val start = Robolectric.buildActivity(StartMainActivity::class.java, startIntent).setup().get()
        // Peek leaves the login intent in the queue; receiveResult later is matched to this same
        // loginIntent.
        val loginIntent = shadowOf(start).peekNextStartedActivityForResult().intent
        // Robolectric does not link separately built activities, so the login screen is built by
        // hand from the intent StartMainActivity asked for.
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, loginIntent).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText(LoggedInDriver.CODRIVER)
        login.findViewById<EditText>(R.id.passwordEt).setText(LoggedInDriver.CODRIVER_PASSWORD)
        login.findViewById<View>(R.id.loginBtn).performClick()
        // The login sets its result and then finishes; resultCode and resultIntent are read only
        // after isFinishing, so they are not the defaults.
        ScheduledWork.idleUntil { login.isFinishing }
        // The result is delivered to StartMainActivity by hand, as Android would when the login
        // screen closes.
        shadowOf(start).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        ScheduledWork.idleUntil { driver.appState.allUserSessions.size == 2 } // after the co-driver's full sync

        val sessions = driver.appState.allUserSessions.map { it.username }
        // The first driver stays first and the co-driver is appended after the sync, for example
        // [USER, CODRIVER], so list order is part of the check.
        assertEquals(listOf(LoggedInDriver.USER, LoggedInDriver.CODRIVER), sessions)
        // Logging a co-driver on leaves the original driver in the foreground.
        assertEquals(LoggedInDriver.USER, driver.appState.foregroundSession.username)
    }

    @Test
    fun makeDriverSwitchesToTheCoDriver() {
        // Adds the co-driver's session directly, without going through the login screen.
        driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        LoggedInDriver.makeDriver(host, LoggedInDriver.CODRIVER_PASSWORD)
        ScheduledWork.idleUntil { driver.appState.foregroundSession.username == LoggedInDriver.CODRIVER }
        assertEquals(LoggedInDriver.CODRIVER, driver.appState.foregroundSession.username)
        // After make driver, both the foreground and the background session belong to the
        // co-driver, unlike viewing a co-driver, where the background stays with the first driver.
        assertEquals(LoggedInDriver.CODRIVER, driver.appState.backgroundSession.username)
        // the dialog, opened again, names him as the driver and lists her among the co-drivers
        val dialog = LoggedInDriver.manageCoDrivers(host).dialog!!
        assertEquals("Casey Codriver", dialog.findViewById<TextView>(R.id.currentDriverTV).text.toString())
        val list = dialog.findViewById<ListView>(R.id.coDriversLV)
        // Each row is built by asking the adapter for the view at positions 0 through count-1 with
        // no recycled view, and then reading its name field.
        assertEquals(listOf("Dana Driver"), (0 until list.adapter.count)
            .map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.coDriverListNameTV).text.toString() })
    }

    @Test
    fun viewBringsTheCoDriverToTheMainScreen() {
        driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        // Permissions are granted before the main screen is built.
        driver.grantPermissions()
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup()
        // the main screen's account header opens the co-driver dialog
        LoggedInDriver.click(main.get().findViewById(R.id.account_container))
        // The dialog is looked up by the tag that equals its class's simple name.
        val dialog = main.get().supportFragmentManager.findFragmentByTag(ManageCoDriversDialog::class.java.simpleName) as ManageCoDriversDialog
        // The view action on the co-driver's row, confirmed with the co-driver's password.
        LoggedInDriver.authenticateCoDriver(main.get(), dialog, R.id.viewCoDriver, LoggedInDriver.CODRIVER_PASSWORD)
        // the main screen is created again (Robolectric's controller holds the new one) for the co-driver
        ScheduledWork.idleUntil { main.get().userSession.username == LoggedInDriver.CODRIVER }
        assertEquals(LoggedInDriver.CODRIVER, driver.appState.foregroundSession.username)
        assertEquals(LoggedInDriver.USER, driver.appState.backgroundSession.username)
        // The header of the recreated main screen names the co-driver.
        assertEquals(LoggedInDriver.CODRIVER, main.get().findViewById<TextView>(R.id.primary_account_name).text.toString())
    }
}
