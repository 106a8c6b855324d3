package com.solnonia.datatransfer.transfer

import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.evvivan.R
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.LoggedInDriver.Companion.click
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Canadian data transfer from the options screen in the Canadian zone with TRUCK 1 picked: with no
 * vehicle connected the driver proceeds past the warning, and the e-mail dialog runs
 * CanDataTransferUtil.performTransfer, which makes the CCMTA CSV and the log PDFs and e-mails them
 * through the server stand-in (api/ccmta/email).
 */
@RunWith(RobolectricTestRunner::class)
class CanadaTransferTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        LoggedInDriver.dropLocalBroadcasts()
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
        driver.grantPermissions()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun optionsDataTransferEmailsTheCsvAndTheLogPdf() {
        driver.session.userPrefs.operatingZone = CanSouthZone
        val mail = emailTransfer("roadside")
        val lines = mail["eld-file-1"]!!.text().lines()
        assertEquals("ELD File Header Segment:", lines.first())
        // the driver with the licence the login's sync brought, the comment, and the driver's login event
        assertTrue(lines[1].startsWith("Driver,Dana,driver@example.com,TX,TX1234567,"))
        // the header's CMV is the truck in use
        assertTrue(lines[3], lines[3].startsWith("TRUCK 1,1FUJGLDR3CLBP8834,"))
        assertTrue(lines.any { it.contains(",roadside,") })
        assertTrue(lines[lines.indexOf("ELD Login/Logout Events:") + 1].contains(",driver@example.com,"))
        // the CCMTA log PDF, written page by page
        assertEquals("%PDF", String(mail["eld-file-2"]!!.bytes, 0, 4))
        assertEquals("roadside", mail["email-message"]!!.text())
    }

    @Test
    fun additionalHoursUnderAnHourAreWrittenWithFourDigits() {
        val session = driver.session
        session.userPrefs.operatingZone = CanSouthZone
        // a two-hour shift not recorded: an hour and a half on duty, half an hour off duty
        val end = RDateTime.now().minus(10.minutes)
        val hours = runBlocking {
            driver.app.appComponent.eventFactory.createCanAdlHoursOption2Event(
                session, VbusData.INITAL_VBUS_DATA, end, end.minus(120.minutes), end, 90.minutes, 30.minutes)
        } as DriverHistory
        ScheduledWork.idleUntil { session.rHosAlg.getHistoryById(hours.id) != null }

        val lines = emailTransfer()["eld-file-1"]!!.text().lines()
        val row = lines[lines.indexOf("Additional Hours not recorded Events:") + 1]
        assertTrue(row, row.contains(",0030,0130,"))
    }

    /**
     * TRUCK 1 picked with the main screen's truck button as the day's vehicle, then the options screen's data
     * transfer by e-mail with [comment]; the parts of the mail sent.
     */
    private fun emailTransfer(comment: String = "") = run {
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        click(main.findViewById(R.id.truckIdTV))
        val pick = main.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().last()
        pick.vehicleNameACT.setText("TRUCK 1")
        click(pick.dialog!!.findViewById(R.id.changeVehicleSaveBtn))
        ScheduledWork.idleUntil { driver.appState.selectedVehicle?.serverId == 40L }

        val options = Robolectric.buildActivity(DriverOptionActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val content = options.findViewById<View>(android.R.id.content)
        click((1..10).mapNotNull { content.findViewWithTag<Button>("button$it") }
            .single { it.text == driver.app.getString(R.string.hos_button_data_transfer) })
        // no vehicle is connected: the driver proceeds past the warning
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        val view = options.supportFragmentManager.fragments.filterIsInstance<CanEmailTransferDialog>().single().dialog!!
        view.findViewById<TextInputEditText>(R.id.toAddressEt).setText("inspector@example.com")
        view.findViewById<TextInputEditText>(R.id.commentEt).setText(comment)
        click(view.findViewById(R.id.okBtn))

        ScheduledWork.idleUntil { driver.server.received("ccmta_email").isNotEmpty() }
        driver.server.received("ccmta_email").single().parts
    }
}
