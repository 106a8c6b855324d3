package com.solnonia.datatransfer.transfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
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
import org.robolectric.shadows.ShadowLooper

/**
 * US data transfer by web service: UsaDataTransferDialog's web-service choice asks for a comment,
 * builds the FMCSA CSV (CsvOutputGenerator) and submits it to the server stand-in (api/fmcsa/submit);
 * the stand-in's Valid answer ends in the success broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class UsaTransferTest {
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
    fun webServiceTransferSubmitsFmcsaFile() {
        val successes = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { successes += intent }
        }, IntentFilter("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
        // the driver's licence, which the FMCSA file carries
        (driver.session.userPrefs as UserPreferenceUtil).apply {
            setString(R.string.key_prefs_cdl_number, "TX1234567")
            setString(R.string.key_prefs_cdl_issuing_state, "TX")
            initialize()
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = UsaDataTransferDialog()
        dialog.show(host.supportFragmentManager, "UsaDataTransferDialog")
        ShadowLooper.idleMainLooper()
        dialog.dialog!!.findViewById<android.view.View>(R.id.webServiceLL).performClick()
        ShadowLooper.idleMainLooper()
        val comment = host.supportFragmentManager.findFragmentByTag("COMMENT_DIALOG_TAG") as CommentOutputFileDialog
        val commentDialog = comment.dialog as android.app.Dialog
        commentDialog.findViewById<EditText>(R.id.fileCommentET).setText("roadside")
        (commentDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        ScheduledWork.idleUntil { successes.isNotEmpty() }
        val body = driver.server.received("fmcsa_submit").single().json as Map<*, *>
        assertEquals("roadside", body["comment"])
        assertTrue((body["eldFileContent"] as String).startsWith("ELD File Header Segment:"))
        assertTrue((body["eldFileContent"] as String).contains(",TX,TX1234567,"))
        assertEquals(1, successes.size)
    }
}
