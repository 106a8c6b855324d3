/*
 * Clicks the settings item that builds the debug-log bundle and checks where the encrypted zip
 * ends up: offered by e-mail in one test, uploaded to an FTP server in the other. Both tests open
 * AppPreferencesActivity, take the root PreferenceFragmentCompat from android.R.id.content, click
 * the item by its key string, and then poll with ScheduledWork.idleUntil, because the result
 * appears only after queued work runs. Each test logs in by itself rather than in a @Before, so
 * the upload test can start StubFtpServer before logging in. tearDown stops whichever driver the
 * test created.
 */
package com.solnonia.vtlib.util

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.evvivan.R
import com.solnonia.stubserver.StubFtpServer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import net.lingala.zip4j.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The debug-log bundle (settings item "email debug log"): the app logs and a copy of the database
 * go into the encrypted BugReport zip; the FTP log server can't be reached from here, so the app
 * offers the zip by e-mail, and the e-mail intent carries it. Where the account points the upload at a
 * reachable FTP server (the stand-in), the zip goes there, under the driver's e-mail.
 */
@RunWith(RobolectricTestRunner::class)
class DebugLogBundleTest {
    /**
     * lateinit and assigned inside each test; tearDown expects every test to have reached logIn.
     */
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun debugLogItemZipsLogsAndDatabaseAndOffersThemByEmail() {
        driver = LoggedInDriver.logIn()
        val app = driver.app
        // setup() drives the activity through its lifecycle, so the preference fragment is
        // attached before the lookup below.
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val root = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // The !! fails the test if no preference carries this key.
        root.findPreference<Preference>(app.getString(R.string.preference_debug_email_debug_log))!!.performClick()

        var offer: ConfirmationDialog? = null
        // Polls until the e-mail offer dialog exists; the lambda stores the dialog in offer as a
        // side effect.
        ScheduledWork.idleUntil {
            offer = activity.supportFragmentManager.findFragmentByTag("EmailBugReport") as ConfirmationDialog?
            offer != null
        }
        // The zip is written to the app's external files directory under the plain name BugReport,
        // with no extension.
        val zip = File(app.getExternalFilesDir(null), "BugReport")
        val names = ZipFile(zip).fileHeaders.map { it.fileName }
        assertTrue(ZipFile(zip).isEncrypted)
        // The file names are the assertion's message, so a failure shows what the zip did hold.
        assertTrue(names.toString(), names.any { it.endsWith("SolnoNia/vtlib.db") })

        // Triggers the dialog's positive action through its listener, as tapping the button would.
        offer!!.listener!!.onPositiveClick(offer as DialogFragment)
        val sent = shadowOf(app).nextStartedActivity
        // The app may wrap the send intent in a chooser; when it does, the real intent is the
        // chooser's EXTRA_INTENT.
        val mail = if (sent.action == Intent.ACTION_CHOOSER) sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else sent
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        // single() also requires exactly one attachment.
        assertEquals("BugReport", mail.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.single().lastPathSegment)
    }

    @Test
    fun debugLogItemUploadsTheZipToTheAccountsFtpServer() {
        // Started before logIn; its credentials match the ones written into the account properties
        // below.
        val ftp = StubFtpServer.start("logs-user", "logs-secret", "logs")
        try {
            driver = LoggedInDriver.logIn()
            val app = driver.app
            val props = AccountPropertyDbHelper(app)
            // Each property is stored under its resource string as the name; the port comes from
            // the running server, so it matches whatever port the server bound.
            mapOf(
                R.string.account_prop_ftp_log_server_host to "127.0.0.1",
                R.string.account_prop_ftp_log_server_port to ftp.port.toString(),
                R.string.account_prop_ftp_log_server_username to "logs-user",
                R.string.account_prop_ftp_log_server_password to "logs-secret"
            ).forEach { (key, v) -> props.insert(AccountProperty().apply { name = app.getString(key); value = v }) }
            val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
            val root = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
            root.findPreference<Preference>(app.getString(R.string.preference_debug_email_debug_log))!!.performClick()

            // Waits for the first upload; files maps each upload path to its bytes.
            ScheduledWork.idleUntil { ftp.files.isNotEmpty() }
            val (path, bytes) = ftp.files.entries.single()
            // The path must be the environment folder, one more segment, and a name of 14 digits
            // ending in .zip; the path itself is the failure message.
            assertTrue(path, path.matches(Regex("/logs/ELD/(staging|production)/[^/]+/\\d{14}\\.zip")))
            // The bytes are copied to a cache file because ZipFile opens a File.
            val zip = File(app.cacheDir, "uploaded.zip").apply { writeBytes(bytes) }
            val names = ZipFile(zip).fileHeaders.map { it.fileName }
            assertTrue(ZipFile(zip).isEncrypted)
            assertTrue(names.toString(), names.any { it.endsWith("SolnoNia/vtlib.db") })
        } finally {
            // In finally, so the server stops even when an assertion fails.
            ftp.stop()
        }
    }
}
