package com.solnonia.datatransfer.transfer

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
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
 * runs CanDataTransferUtil.performTransfer, which makes the CCMTA CSV and the log PDF and posts both
 * to the server stand-in (api/ccmta/email). Pending: with the account-property sync and the carrier
 * information in place it stops at the driver daily's plain-date parse (KotlinxDateTime, mended on
 * branch screens); merge that and run it.
 */
@RunWith(RobolectricTestRunner::class)
class CanadaTransferTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() = driver.stop()

    @Test
    fun performTransferPostsCsvAndPdf() {
        val server = driver.server
        // The account properties (carrier information) as the sync after login brings them
        val job = driver.app.appComponent.getSyncHelper()
            .createSyncRequest(driver.account, ServerObjectType.ACCOUNT_PROPERTY, SyncRequestType.FULL_SYNC).job
        for (i in 0 until 400) { shadowOf(Looper.getMainLooper()).idle(); if (job.isCompleted) break; Thread.sleep(50) }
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
        view.findViewById<MaterialButton>(R.id.okBtn).performClick()

        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (server.received("ccmta_email").isNotEmpty()) break
            Thread.sleep(50)
        }
        val call = server.received("ccmta_email").single()
        val csv = call.parts.getValue("eld-file-1")
        val pdf = call.parts.getValue("eld-file-2")
        assertTrue(csv.filename.endsWith(".csv"))
        assertTrue(csv.text().startsWith("ELD File Header Segment:"))
        assertEquals("%PDF", String(pdf.bytes.copyOfRange(0, 4)))
        assertEquals("roadside", call.parts.getValue("email-message").text())
    }
}
