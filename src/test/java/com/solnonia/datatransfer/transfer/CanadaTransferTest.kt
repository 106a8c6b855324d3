package com.solnonia.datatransfer.transfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Canadian data transfer as DriverOptionFragment starts it in the Canadian zone: the e-mail dialog
 * runs CanDataTransferUtil.performTransfer, which makes the CCMTA CSV, then the log PDFs, and posts
 * them to the server stand-in (api/ccmta/email). Under Robolectric it stops at the PDFs.
 */
@RunWith(RobolectricTestRunner::class)
class CanadaTransferTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        LoggedInDriver.dropLocalBroadcasts()
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun performTransferMakesCsvThenStopsAtPdfs() {
        val server = driver.server
        (driver.session.userPrefs as UserPreferenceUtil).apply {
            setString(R.string.key_prefs_cdl_number, "ON1234567")
            setString(R.string.key_prefs_cdl_issuing_state, "ON")
            initialize()
            operatingZone = CanSouthZone
        }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = CanEmailTransferDialog().apply { arguments = Bundle().apply { putBoolean("HAS_VBUS_CONNECTION", true) } }
        dialog.show(host.supportFragmentManager, "CanEmailTransferDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.dialog!!
        view.findViewById<TextInputEditText>(R.id.toAddressEt).setText("inspector@example.com")
        view.findViewById<TextInputEditText>(R.id.commentEt).setText("roadside")
        val failures = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { failures += intent }
        }, IntentFilter("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION"))
        view.findViewById<MaterialButton>(R.id.okBtn).performClick()

        // The CSV is made first; the log PDFs the e-mail needs next cannot be made under Robolectric
        // (its PdfDocument has no native document), so the transfer reports its failure there and
        // nothing reaches api/ccmta/email.
        ScheduledWork.idleUntil { failures.isNotEmpty() }
        val csv = driver.app.cacheDir.listFiles { f -> f.name.endsWith(".csv") }!!.single()
        val lines = csv.readLines()
        assertEquals("ELD File Header Segment:", lines.first())
        // the driver with the licence set above, the comment, and the driver's login event
        assertTrue(lines[1].startsWith("Driver,Dana,driver@example.com,ON,ON1234567,"))
        assertTrue(lines.any { it.contains(",roadside,") })
        assertTrue(lines[lines.indexOf("ELD Login/Logout Events:") + 1].contains(",driver@example.com,"))
        assertTrue(failures.single().getStringExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE")!!.contains("document is closed"))
        assertTrue(server.received("ccmta_email").isEmpty())
    }
}
