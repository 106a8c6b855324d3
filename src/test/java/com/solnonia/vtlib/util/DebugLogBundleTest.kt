package com.solnonia.vtlib.util

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.evvivan.R
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.room.AppDatabase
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
 * offers the zip by e-mail, and the e-mail intent carries it.
 */
@RunWith(RobolectricTestRunner::class)
class DebugLogBundleTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    @Test
    fun debugLogItemZipsLogsAndDatabaseAndOffersThemByEmail() {
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        val app = driver.app
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val root = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        root.findPreference<Preference>(app.getString(R.string.preference_debug_email_debug_log))!!.performClick()

        var offer: ConfirmationDialog? = null
        ScheduledWork.idleUntil {
            offer = activity.supportFragmentManager.findFragmentByTag("EmailBugReport") as ConfirmationDialog?
            offer != null
        }
        val zip = File(app.getExternalFilesDir(null), "BugReport")
        val names = ZipFile(zip).fileHeaders.map { it.fileName }
        assertTrue(ZipFile(zip).isEncrypted)
        assertTrue(names.toString(), names.any { it.endsWith("SolnoNia/vtlib.db") })

        offer!!.listener!!.onPositiveClick(offer as DialogFragment)
        val sent = shadowOf(app).nextStartedActivity
        val mail = if (sent.action == Intent.ACTION_CHOOSER) sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else sent
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals("BugReport", mail.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.single().lastPathSegment)
    }
}
