package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.LoginFailedDialog
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Log in and change password against the server stand-in on the app's own server setting
 * (localhost, http port 8080 from values_server.xml). Pending until the knot compiles.
 */
@RunWith(RobolectricTestRunner::class)
class LoginAndPasswordTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start("driver@example.com", "Driver-2024", "stubs/com/solnonia/stubserver/example-data.json", 8080)
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper until [done] or about 10 s (the login runs on the IO dispatcher). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun wrongPasswordShowsInvalidCredentials() {
        val intent = Intent(app, AuthenticatorActivity::class.java)
            .putExtra("ACCOUNT_TYPE", app.getString(R.string.account_type))
            .putExtra("AUTH_TYPE", "Full access")
        val activity = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.accountNameEt).setText("driver@example.com")
        activity.findViewById<EditText>(R.id.passwordEt).setText("wrong")
        activity.findViewById<android.view.View>(R.id.loginBtn).performClick()

        val fragment = activity.supportFragmentManager.findFragmentByTag("AuthenticatorFragment")!!
        idleUntil { fragment.parentFragmentManager.findFragmentByTag("LoginFailedDialog") != null }
        val dialog = fragment.parentFragmentManager.findFragmentByTag("LoginFailedDialog") as LoginFailedDialog?
        assertNotNull(dialog)
        assertEquals(app.getString(R.string.login_error_invalid_credentials), dialog!!.requireArguments().getString("errorMessage"))
        // No account was created
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))
            .count { it.name == "driver@example.com" })
    }

    /** Logs the driver in through the app's own account creation, as the login screen does. */
    private fun logIn() = runBlocking {
        VtApplication.instance.appComponent.accountCreator.authenticateAndCreateAccount(
            accountName = "driver@example.com",
            password = "Driver-2024",
            accountType = app.getString(R.string.account_type),
            authTokenType = "Full access"
        )
    }

    @Test
    fun changePasswordChecksTheRulesThenPosts() {
        val account = logIn()
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val dialog = ChangePasswordDialog()
        dialog.show(host.supportFragmentManager, "change_password")
        shadowOf(Looper.getMainLooper()).idle()

        fun submit(old: String, new: String, confirm: String) {
            dialog.currentPasswordET.setText(old)
            dialog.newPasswordET.setText(new)
            dialog.confirmPasswordET.setText(confirm)
            (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Each rule refuses with its own message and sends nothing
        val refused = listOf(
            Triple("bad", "Newpass-1", R.string.error_invalid_current_password),
            Triple("Driver-2024", "Newpass-2", R.string.error_new_password_mismatch),
            Triple("Driver-2024", "Driver-2024", R.string.error_new_password_same_old),
            Triple("Driver-2024", "New pass-1", R.string.error_new_password_no_space),
            Triple("Driver-2024", "Np-1", R.string.error_new_password_length),
            Triple("Driver-2024", "Newpass-x", R.string.error_new_password_numeric_char),
            Triple("Driver-2024", "newpass-1", R.string.error_new_password_upper_case_char),
            Triple("Driver-2024", "NEWPASS-1", R.string.error_new_password_lower_case_char),
            Triple("Driver-2024", "Newpass11", R.string.error_new_password_special_character),
        )
        for ((old, new, message) in refused) {
            submit(old, new, if (message == R.string.error_new_password_mismatch) "Other-1x" else new)
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        assertTrue(server.received("change_password").isEmpty())

        submit("Driver-2024", "Newpass-1", "Newpass-1")
        idleUntil { server.received("change_password").isNotEmpty() && !dialog.isAdded }
        assertEquals(1, server.received("change_password").size)
        // The account keeps the new password for the silent re-login
        assertEquals("Newpass-1", AccountManager.get(app).getPassword(account))
        assertNull(host.supportFragmentManager.findFragmentByTag("change_password"))
    }
}
