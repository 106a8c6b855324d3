/*
 * Exercises the login screen and the screens a fresh login leads to, each test built by hand from
 * Robolectric activities against a server that LoggedInDriver.serverOnly starts. A login runs off
 * the main thread, so the local idleUntil alternates draining the main looper with short sleeps
 * until a condition holds. loginScreen builds StartMainActivity, takes the login intent it asked
 * for, types the credentials and taps login. loggedIn then hands the login's result back to
 * StartMainActivity and waits for the session. Checks read the AccountManager, shared preferences,
 * toasts, dialog fragments and the requests the server recorded.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.logreview.inspection.UsaRoadsideInspectionFragment
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.preferences.HosPreferenceFragment
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.TestKeyStore
import com.solnonia.vtlib.activities.freeregistration.SignUpActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.PasswordResetDialog
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.LoginFailedDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame

/**
 * The login screen against the server stand-in (on a free port, the app's server port setting
 * pointed at it): the login button creates the account and StartMainActivity routes the driver on;
 * another carrier's user logging on beside a driver drops her sessions and VtService;
 * a wrong password and a missing server show their dialogs; "forgot password" and sign-up send their
 * requests; the change password dialog checks its rules, then posts.
 */
@RunWith(RobolectricTestRunner::class)
class LoginAndPasswordTest {
    /**
     * Starts with no one logged in; tests log in either through the screen or with stand.logIn.
     */
    private lateinit var stand: LoggedInDriver
    /**
     * The getter looks up the application again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        stand = LoggedInDriver.serverOnly()
    }

    @After
    fun tearDown() {
        // Only the HOS settings test sets this property; clearing it keeps later tests on the
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        stand.stop()
    }

    /** Runs the main looper until [done] or about 10 s (the login runs on the IO dispatcher). */
    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds of 50 ms sleep, about 10 s plus idle time. If done never holds, this
        // returns quietly and the caller's assertion fails instead.
        repeat(200) {
            // Runs the main-thread work that background results have posted, which is where
            // activities finish and dialogs are added.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Gives the background threads time to make progress between looper drains.
            Thread.sleep(50)
        }
    }

    /** StartMainActivity on a new install opens the login screen; types the login and taps the button. */
    private fun loginScreen(user: String, password: String, savePassword: Boolean = false): Pair<StartMainActivity, AuthenticatorActivity> {
        // Built with no intent. On a new install it starts the login screen for a result.
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        // Peek keeps the intent queued, so loggedIn and the first test can still take it with
        // nextStartedActivityForResult when they forward the result.
        val loginIntent = shadowOf(start).peekNextStartedActivityForResult().intent
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, loginIntent).setup().get()
        // Set before typing. When false, the password is not saved.
        login.findViewById<CheckBox>(R.id.savePasswordCb).isChecked = savePassword
        login.findViewById<EditText>(R.id.accountNameEt).setText(user)
        login.findViewById<EditText>(R.id.passwordEt).setText(password)
        // Only starts the login; its outcome arrives asynchronously, so callers wait on
        // isFinishing or on a dialog.
        login.findViewById<android.view.View>(R.id.loginBtn).performClick()
        // Both activities are returned so the caller can forward the login's result to
        // StartMainActivity.
        return start to login
    }

    /** The driver's first login on the login screen, up to the session StartMainActivity makes after the login's full sync. */
    private fun loggedIn() {
        stand.grantPermissions()
        val (start, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        idleUntil { login.isFinishing }
        // Forwards the login screen's result to StartMainActivity, which then makes the session.
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idleUntil { VtApplication.getApplicationState(app).optionalForegroundSession != null }
        // Clears the activities started by the login, including the main screen. After this, a
        // test's nextStartedActivity returns only what it started itself, as the roadside test
        // relies on.
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Reified so the filter can test for T at runtime. It searches only the login activity's
     * top-level fragments and returns the first match or null.
     */
    private inline fun <reified T> dialogOf(login: AuthenticatorActivity): T? =
        login.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun loginButtonCreatesTheAccountAndOpensTheMainScreen() {
        // Grants every permission the manifest requests; orEmpty covers a package that requests
        // none.
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val (start, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        idleUntil { login.isFinishing }
        val result = shadowOf(login)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The account holds its password and the user data the session reads
        val accounts = AccountManager.get(app)
        // single fails the test if no account, or more than one account, has this name.
        val account = accounts.getAccountsByType(app.getString(R.string.account_type)).single { it.name == LoggedInDriver.USER }
        assertEquals(LoggedInDriver.PASSWORD, accounts.getPassword(account))
        // Account user data holds strings, so the user id is compared as "10".
        assertEquals("10", accounts.getUserData(account, "USER_ID"))

        // The result goes back to StartMainActivity, which makes the session and opens the main screen
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        idleUntil { VtApplication.getApplicationState(app).optionalForegroundSession != null } // after the account's full sync
        assertEquals(LoggedInDriver.USER, VtApplication.getApplicationState(app).foregroundSession.username)
        assertEquals(MainActivityDrawer::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    @Test
    fun anotherAccountsUserGetsThatAccount() {
        // Credentials of a user in a different account.
        val (_, login) = loginScreen("riley@second.example", "Second-2024")
        idleUntil { login.isFinishing }
        val accounts = AccountManager.get(app)
        val account = accounts.getAccountsByType(app.getString(R.string.account_type)).single { it.name == "riley@second.example" }
        // Both values are compared as one list, so a failure shows the id and the name together.
        assertEquals(listOf("2", "Second Carrier"), listOf(accounts.getUserData(account, "ACCOUNT_ID"), accounts.getUserData(account, "ACCOUNT_NAME")))
    }

    @Test
    fun aSavedPasswordIsNotKeptAsTextAndIsFilledInAgain() {
        TestKeyStore.install() // the device keystore's key encrypts it
        val (_, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD, savePassword = true)
        idleUntil { login.isFinishing }
        // The account preferences file, named after the authenticator fragment class.
        val accountPrefs = app.getSharedPreferences("com.solnonia.vtlib.authentication.AuthenticatorFragment.ACCOUNT_PREFS", Context.MODE_PRIVATE)
        // containsValue uses equals, so this checks only that no entry holds the exact plain
        // password.
        assertFalse(accountPrefs.all.containsValue(LoggedInDriver.PASSWORD))
        // A second login screen from the same intent reads the saved password back and decrypts it
        // into the field.
        val again = Robolectric.buildActivity(AuthenticatorActivity::class.java, login.intent).setup().get()
        assertEquals(LoggedInDriver.PASSWORD, again.findViewById<EditText>(R.id.passwordEt).text.toString())
    }

    @Test
    fun anotherAccountsUserLoggingOnStopsVtServiceWithTheDriversSession() {
        val driver = stand.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        // assertSame checks that the service holds this same session object, not an equal copy.
        assertSame(driver, stand.startedVtService().userSession)
        // a co-driver of another carrier logs on: every session of the driver's account is dropped
        stand.logIn("riley@second.example", "Second-2024")
        // Only the new user's session remains.
        assertEquals(listOf("riley@second.example"), VtApplication.getApplicationState(app).allUserSessions.map { it.username })
        // VtService, whose cores hold the driver's session, stops
        assertTrue(stand.stoppedVtService())
    }

    @Test
    fun aJustLoggedInDriversHosSettingsShowTheLicenceAndHomeTerminalZoneTheServerHolds() {
        loggedIn()
        // a spinner calls its listener only when the selection changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        (settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat)
            .findPreference<Preference>(app.getString(R.string.preference_title_hos))!!.performClick()
        // The replacement is committed only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment now in android.R.id.content is the HOS page; its view holds the fields.
        val hos = (settings.supportFragmentManager.findFragmentById(android.R.id.content) as HosPreferenceFragment).requireView()
        assertEquals("TX1234567", hos.findViewById<EditText>(R.id.settingsCdlNumberET).text.toString())
        assertEquals("TX", hos.findViewById<EditText>(R.id.settingsCdlIssuingStateET).text.toString())
        // the terminal's America/Chicago, not the CST6CDT fallback (which no entry matches)
        assertEquals("Central", hos.findViewById<Spinner>(R.id.spinnerTimeZone).selectedItem)
    }

    @Test
    fun aJustLoggedInDriverOpensTheUsRoadsideView() {
        loggedIn()
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        LoggedInDriver.click(start.findViewById(R.id.startInspectionBtn))
        // loggedIn cleared the queue, so this is the activity started by the button.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RoadsideInspectionActivity::class.java.name, intent.component!!.className)
        // The inspection screen is built from the intent the button produced.
        val inspection = Robolectric.buildActivity(RoadsideInspectionActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The US inspection fragment fills the content area of the inspection activity.
        val view = inspection.supportFragmentManager.findFragmentById(android.R.id.content) as UsaRoadsideInspectionFragment
        assertEquals("TX", view.requireView().findViewById<TextView>(R.id.driverLicenseState).text.toString())
    }

    @Test
    fun wrongPasswordShowsInvalidCredentials() {
        val (_, login) = loginScreen(LoggedInDriver.USER, "wrong")
        // The dialog is added on the main thread after the failed response, so the test waits for
        // it.
        idleUntil { dialogOf<LoginFailedDialog>(login) != null }
        val dialog = dialogOf<LoginFailedDialog>(login)
        assertNotNull(dialog)
        // The dialog receives its text in the "errorMessage" argument.
        assertEquals(app.getString(R.string.login_error_invalid_credentials), dialog!!.requireArguments().getString("errorMessage"))
        // A failed login creates no account.
        assertTrue(AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).none { it.name == LoggedInDriver.USER })
    }

    @Test
    fun noServerShowsNoNetworkDialog() {
        // Stopped before the login, so the request cannot connect.
        stand.server.stop()
        val (_, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        idleUntil { dialogOf<NoNetworkDialog>(login) != null }
        assertNotNull(dialogOf<NoNetworkDialog>(login))
    }

    @Test
    fun noServerWhileOnlineOffersRetry() {
        stand.server.stop()
        val (_, login) = loginScreen(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        // Waits for the dialog itself, not just the fragment, because its buttons exist only once
        // the dialog is created.
        idleUntil { dialogOf<NoNetworkDialog>(login)?.dialog != null }
        // the phone has a network, so the driver may try again
        val retry = (dialogOf<NoNetworkDialog>(login)!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL)
        // Visibility and text are compared as one pair.
        assertEquals(android.view.View.VISIBLE to app.getString(R.string.retry), retry.visibility to retry.text.toString())
    }

    @Test
    fun forgotPasswordSendsTheResetRequest() {
        // The password is left empty because the reset request uses only the account name.
        val (_, login) = loginScreen(LoggedInDriver.USER, "")
        // the link reads as the dialog it opens
        assertEquals(app.getString(R.string.reset_password), login.findViewById<TextView>(R.id.forgotPasswordTv).text.toString())
        login.findViewById<android.view.View>(R.id.forgotPasswordTv).performClick()
        // The reset dialog fragment is added when the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = dialogOf<PasswordResetDialog>(login)!!
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog is removed after the server answers, so the request and the toast are in
        // place by then.
        idleUntil { !dialog.isAdded }
        // single requires exactly one request on this endpoint.
        val sent = stand.server.received("free_account_registration").single()
        // The reset uses the registration endpoint with resetPassword=true, and the account name
        // is also sent as the email.
        assertEquals(mapOf("accountName" to LoggedInDriver.USER, "email" to LoggedInDriver.USER, "resetPassword" to "true"), sent.query)
        assertEquals(app.getString(R.string.reset_password_email_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signUpRegistersAndReturnsTheAddress() {
        // free registration off (the default): the login screen offers no sign-up
        assertEquals(android.view.View.GONE, loginScreen("", "").second.findViewById<android.view.View>(R.id.signupTv).visibility)
        // Set before the second login screen is built, which then shows sign-up.
        VtApplication.instance.appComponent.devicePrefs.setSupportFreeRegistration(true)
        val (_, login) = loginScreen("", "")
        assertEquals(android.view.View.VISIBLE, login.findViewById<android.view.View>(R.id.signupTv).visibility)
        assertEquals(app.getString(R.string.btn_sign_up), login.findViewById<TextView>(R.id.signupTv).text.toString())
        login.findViewById<android.view.View>(R.id.signupTv).performClick()
        // The sign-up screen is started for a result from the login screen.
        val signUpIntent = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(SignUpActivity::class.java.name, signUpIntent.component!!.className)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, signUpIntent).setup().get()
        signUp.findViewById<EditText>(R.id.etFirstName).setText("Nia")
        signUp.findViewById<EditText>(R.id.etLastName).setText("New")
        signUp.findViewById<EditText>(R.id.etEmailAddress).setText("new.driver@example.com")
        signUp.findViewById<EditText>(R.id.etPhoneNum).setText("555-0199")
        signUp.findViewById<android.view.View>(R.id.btnSignUp).performClick()
        idleUntil { signUp.isFinishing }
        // The request's query carries the typed first name.
        assertEquals("Nia", stand.server.received("free_account_registration").single().query["firstName"])
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        // The sign-up result returns the address under this extra.
        assertEquals("new.driver@example.com", shadowOf(signUp).resultIntent.getStringExtra("result_intent_extra_email"))
    }

    @Test
    fun changePasswordChecksTheRulesThenPosts() {
        // The session's Android account; its stored password is checked at the end.
        val account = stand.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD).androidAccount
        // Serves only as the fragment manager that shows the dialog.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ChangePasswordDialog()
        dialog.show(host.supportFragmentManager, "change_password")
        shadowOf(Looper.getMainLooper()).idle()

        // Fills all three fields, taps the positive button and drains the looper. A refused submit
        // leaves the dialog open, so the same dialog is reused for every case.
        fun submit(old: String, new: String, confirm: String) {
            dialog.currentPasswordET.setText(old)
            dialog.newPasswordET.setText(new)
            dialog.confirmPasswordET.setText(confirm)
            (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Each rule refuses with its own message and sends nothing
        val old = LoggedInDriver.PASSWORD
        // Each entry is the current password, the new password and the expected message. For
        // example, "Np-1" is 4 characters long, "Newpass-x" has no digit and "Newpass11" has no
        // special character.
        val refused = listOf(
            Triple("bad", "Newpass-1", R.string.error_invalid_current_password),
            Triple(old, "Newpass-2", R.string.error_new_password_mismatch),
            Triple(old, old, R.string.error_new_password_same_old),
            Triple(old, "New pass-1", R.string.error_new_password_no_space),
            Triple(old, "Np-1", R.string.error_new_password_length),
            Triple(old, "Newpass-x", R.string.error_new_password_numeric_char),
            Triple(old, "newpass-1", R.string.error_new_password_upper_case_char),
            Triple(old, "NEWPASS-1", R.string.error_new_password_lower_case_char),
            Triple(old, "Newpass11", R.string.error_new_password_special_character),
        )
        for ((current, new, message) in refused) {
            // The confirmation matches the new password except in the mismatch case, where
            // "Other-1x" differs from "Newpass-2".
            submit(current, new, if (message == R.string.error_new_password_mismatch) "Other-1x" else new)
            // Each refusal is reported as the latest toast.
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // None of the refused cases reached the server.
        assertTrue(stand.server.received("change_password").isEmpty())

        submit(old, "Newpass-1", "Newpass-1")
        // Waits until the request has arrived and the dialog has been removed.
        idleUntil { stand.server.received("change_password").isNotEmpty() && !dialog.isAdded }
        // Exactly one change request is sent.
        assertEquals(1, stand.server.received("change_password").size)
        // The account keeps the new password for the silent re-login
        assertEquals("Newpass-1", AccountManager.get(app).getPassword(account))
        // The dialog is gone from the host's fragment manager.
        assertNull(host.supportFragmentManager.findFragmentByTag("change_password"))
    }
}
