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
import android.view.View
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.model.impl.Asset
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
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

    /** The driver's licence, which the FMCSA file carries. */
    private fun storeLicence() = (driver.session.userPrefs as UserPreferenceUtil).apply {
        setString(R.string.key_prefs_cdl_number, "TX1234567")
        setString(R.string.key_prefs_cdl_issuing_state, "TX")
        initialize()
    }

    @Test
    fun webServiceTransferSubmitsFmcsaFile() {
        val successes = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { successes += intent }
        }, IntentFilter("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
        storeLicence()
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

    @Test
    fun emailTransferFromTheOptionsScreenSendsTheFmcsaFileThroughTheServer() {
        storeLicence()
        driver.app.appComponent.assetDao.insert(Asset().apply {
            name = "Truck 7"; assetType = AssetType.Vehicle; licensePlate = "TX-77"; visibilitySetIds = longArrayOf(1)
        })
        // the dashboard's Options button, then Data Transfer on the options screen
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(android.R.id.content).findViewWithTag<View>("button6").performClick()
        ShadowLooper.idleMainLooper()
        val options = Robolectric.buildActivity(DriverOptionActivity::class.java, shadowOf(driver.app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val buttons = ArrayList<View>().also {
            options.findViewById<View>(android.R.id.content)
                .findViewsWithText(it, options.getString(R.string.hos_button_data_transfer), View.FIND_VIEWS_WITH_TEXT)
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        buttons.single().performClick()
        ScheduledWork.idleUntil { options.supportFragmentManager.fragments.filterIsInstance<SelectVehicleToTransferDialog>().singleOrNull()?.alertDialog != null }
        val picker = options.supportFragmentManager.fragments.filterIsInstance<SelectVehicleToTransferDialog>().single()
        picker.alertDialog!!.findViewById<View>(R.id.selectVehiclePositive)!!.performClick()
        ShadowLooper.idleMainLooper()
        val transfer = options.supportFragmentManager.findFragmentByTag("UsaDataTransferDialog") as UsaDataTransferDialog
        transfer.dialog!!.findViewById<View>(R.id.emailLL).performClick()
        ShadowLooper.idleMainLooper()
        val comment = options.supportFragmentManager.findFragmentByTag("COMMENT_DIALOG_TAG") as CommentOutputFileDialog
        (comment.dialog as AlertDialog).apply { findViewById<EditText>(R.id.fileCommentET)!!.setText("roadside") }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        ScheduledWork.idleUntil { driver.server.received("fmcsa_email").isNotEmpty() }
        val sent = driver.server.received("fmcsa_email").single()
        val file = sent.parts.values.single { it.filename != null }
        assertTrue(file.text().startsWith("ELD File Header Segment:"))
        assertTrue(file.text().contains(",TX,TX1234567,"))
    }
}
