package com.solnonia.datatransfer.transfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import android.view.View
import android.widget.ExpandableListView
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * builds the FMCSA CSV (CsvOutputGenerator) and submits it to the server stand-in (api/fmcsa/submit),
 * which checks the file: Valid ends in the success broadcast, errors are listed. The drivers log in on
 * the login screen, whose full sync brings their licence, the ELD's identity and the vehicles.
 */
@RunWith(RobolectricTestRunner::class)
class UsaTransferTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        LoggedInDriver.dropLocalBroadcasts()
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.serverOnly()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    /** The transfer dialog's web-service choice with a comment; returns once the stand-in's answer is shown. */
    private fun submitByWebService(): String {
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
        // the dialog closes on success and lists the server's errors otherwise
        ScheduledWork.idleUntil { driver.server.received("fmcsa_submit").isNotEmpty() &&
            (!dialog.isAdded || ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.expandableErrorLv) != null) }
        return (driver.server.received("fmcsa_submit").single().json as Map<*, *>)["eldFileContent"] as String
    }

    /** TRUCK 1 picked with the main screen's truck button as the day's vehicle. */
    private fun selectTruck(main: MainActivityDrawer) {
        LoggedInDriver.click(main.findViewById(R.id.truckIdTV))
        val pick = main.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().last()
        pick.vehicleNameACT.setText("TRUCK 1")
        LoggedInDriver.click(pick.dialog!!.findViewById(R.id.changeVehicleSaveBtn))
        ScheduledWork.idleUntil { driver.appState.selectedVehicle?.serverId == 40L }
    }

    @Test
    fun webServiceTransferSubmitsFmcsaFile() {
        val successes = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { successes += intent }
        }, IntentFilter("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
        val session = driver.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        // the day's vehicle, picked on the main screen, and an event on it, which the sync hands to the server
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        selectTruck(main)
        runBlocking { driver.app.appComponent.eventFactory.createDriverOnDutyEvent(session, VbusData.INITAL_VBUS_DATA, "loading", RDateTime.now()) }
        ScheduledWork.idleUntil { driver.server.stored("driver_history").any { it["assetId"] == 40L } }

        val file = submitByWebService()
        ScheduledWork.idleUntil { successes.isNotEmpty() }
        val body = driver.server.received("fmcsa_submit").single().json as Map<*, *>
        assertEquals("roadside", body["comment"])
        assertTrue(file.startsWith("ELD File Header Segment:"))
        assertTrue(file.contains(",TX,TX1234567,"))
        assertTrue(file.lines()[3], file.lines()[3].startsWith("TRUCK 1,1FUJGLDR3CLBP8834,"))
        // the server's drivers of the vehicle name the driver, who is listed once
        assertEquals(1, file.lines().count { it.matches(Regex("\\d+,D,Driver,Dana,.*")) })
        assertEquals(1, successes.size)
    }

    @Test
    fun aFileMissingARequiredFieldGetsTheServersErrorList() {
        // a new hire whose licence number the carrier has not entered yet
        driver.logIn("newhire@example.com", "Newhire-2024")
        val file = submitByWebService()
        assertTrue(file.contains("Newhire,Morgan,newhire@example.com,IL,,"))
        val errors = ShadowDialog.getLatestDialog().findViewById<ExpandableListView>(R.id.expandableErrorLv).expandableListAdapter
        val error = errors.getGroup(0) as FmcsaResponseModel.Error
        assertEquals(listOf("Missing Required Field", FmcsaResponseModel.FmcsaValidationStatus.Error), listOf(error.message, error.errorType))
        assertTrue(error.detail, error.detail!!.startsWith("Driver's License Number"))
    }

    @Test
    fun emailTransferFromTheOptionsScreenSendsTheFmcsaFileThroughTheServer() {
        driver.logIn(LoggedInDriver.USER, LoggedInDriver.PASSWORD)
        // the dashboard's Options button, then Data Transfer on the options screen
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        selectTruck(main)
        // the account lets a transfer pick its vehicles
        AccountPropertyDbHelper(driver.app).insert(AccountProperty().apply {
            name = driver.app.getString(R.string.account_prop_vehicle_data_transfer_selection); value = "true"
        })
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
        // "All" and both trucks start picked; TRUCK 2 is unpicked
        val rows = picker.alertDialog!!.findViewById<ListView>(R.id.vehicleList)!!.also { shadowOf(it).populateItems() }
        rows.getChildAt(2).performClick()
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
        // the header's CMV is the truck in use, picked with the others in the vehicle list
        assertTrue(file.text().lines()[3], file.text().lines()[3].startsWith("TRUCK 1,1FUJGLDR3CLBP8834,"))
        assertFalse(file.text().contains("TRUCK 2"))
    }
}
