/*
 * Sets up a logged-in driver with a newly inserted, selected vehicle and a MalRecord malfunction
 * recorded ten minutes back through EventFactory, so both tests start from one open malfunction.
 * One test follows the alert-channel notification's intent into MalfunctionListActivity and waits
 * for the dialog's list to show that row. The other creates the clear event for the stored row,
 * then checks its history type and that no active malfunction remains.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.NotificationManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.runBlocking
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
 * A malfunction of the selected vehicle raised through EventFactory: its notification opens the
 * malfunction list, and clearing it closes the stored row.
 */
@RunWith(RobolectricTestRunner::class)
class MalfunctionListTest {

    private lateinit var driver: LoggedInDriver
    /**
     * Id returned by the asset insert; the malfunction event and the second test's lookups both
     * use it.
     */
    private var vehicleId = 0L

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
        val component = driver.app.appComponent
        vehicleId = component.assetDao.insert(Asset().apply {
            name = "Truck 300"; vin = "1FUJGLDR12LM12345"; serverId = 300L; visibilitySetIds = longArrayOf()
        })
        // The vehicle is selected before the malfunction is created for it.
        component.applicationState.applySelectedVehicle(vehicleId)
        runBlocking {
            component.eventFactory.createDiagMalfunctionEvent(vehicleId, driver.session, VbusData.INITAL_VBUS_DATA,
                MalRecord, eventTime = RDateTime.now().minus(10.minutes))
        }
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun malfunctionNotificationOpensTheListShowingIt() {
        val app = driver.app
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.channelId == "vt_alert_channel" }
        val intent = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(MalfunctionListActivity::class.java, intent).setup().get()
        // Lets the activity add its dialog fragment before the fragment is looked up by tag.
        ShadowLooper.idleMainLooper()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("MALFUNCTION_LIST_DIALOG_TAG") as MalfunctionListDialog).dialog!!
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter fills after setup, so the test waits for a row before asserting there is
        // exactly one.
        ScheduledWork.idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun clearingAMalfunctionRecordsTheClearAndClosesTheRow() {
        val component = driver.app.appComponent
        val dao = component.eldMalfunctionDao
        // The row that setUp's event stored; !! fails the test if none was found.
        val open = dao.getLastByEventType(vehicleId, "MalRecord")!!
        val clear = runBlocking {
            component.eventFactory.createClearMalfunctionEvent(driver.session, VbusData.INITAL_VBUS_DATA, open)
        }!!
        assertEquals(MalRecordClear, component.driverHistoryDao.get(clear.id)!!.eventType)
        assertFalse(dao.hasActiveMalfunction("MalRecord", vehicleId))
    }
}
