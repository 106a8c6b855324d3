/*
 * Checks that e-mailing a DVIR, when the account's e-mail provider is the server, results in
 * exactly one e-mail call to the server. That call must carry the address typed in the dialog and,
 * base64-encoded, the bytes of the DVIR's PDF file.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.VtFileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * E-mailing a DVIR (DvirUtil.sendEmail → SendEmailActivityDialog) when the account sends e-mail
 * through the server: the recipient typed in the dialog and the DVIR's PDF reach the stand-in's
 * DVIR e-mail call.
 */
@RunWith(RobolectricTestRunner::class)
class SendEmailTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        // Shuts down what logIn started, so the next test begins from a fresh driver.
        driver.stop()
    }

    @Test
    fun dvirEmailGoesThroughServerWithItsPdf() {
        driver = LoggedInDriver.logIn()
        val app = driver.app
        // This property value selects sending through the server rather than another e-mail route.
        AccountPropertyDbHelper(app).insert(AccountProperty().apply {
            name = app.getString(R.string.account_prop_email_service_provider); value = "SERVER"
        })
        val dvir = Dvir().apply { startTime = RDateTime.now(); inspectionType = InspectionType.PRE_TRIP }
        // The PDF body is written at the path the sender reads, and the last assertion compares it
        // after base64 decoding.
        VtFileUtils.getDvirFile(app, dvir, driver.session.username, VtLanguage.ENGLISH).writeText("%PDF-1.4 dvir")

        app.appComponent.dvirUtil.sendEmail(dvir, driver.session, SendEmailActivityDialog.SendType.Certification)
        // The dialog is built from the intent that sendEmail started, so it receives the DVIR and
        // send type that sendEmail put there.
        val dialog = Robolectric.buildActivity(SendEmailActivityDialog::class.java, shadowOf(app).nextStartedActivity).setup().get()
        dialog.findViewById<TextView>(R.id.toAddressEt).text = "office@example.com"
        dialog.findViewById<TextView>(R.id.standardPositiveBtn).performClick()

        // Polls for up to about 5 s (200 × 25 ms), turning the main looper each time, because the
        // request may complete on another thread.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (driver.server.received("email_dvirs").isNotEmpty()) break
            Thread.sleep(25)
        }
        // single() fails on zero or several calls, so the e-mail must have been sent exactly once.
        val sent = driver.server.received("email_dvirs").single().json as Map<*, *>
        assertEquals("office@example.com", sent["toEmail"])
        val pdf = (sent["attachments"] as List<*>).single() as Map<*, *>
        assertEquals("%PDF-1.4 dvir", String(java.util.Base64.getDecoder().decode(pdf["base64"] as String)))
    }
}
