package com.solnonia.drivertraq.dvir

import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.util.DateParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * DVIR history: a certified DVIR with a defect, stored on the server for a vehicle of the driver's
 * cycle, is listed in DvirHistoryActivity, and its row opens DvirHistoryDetailFragment.
 */
@RunWith(RobolectricTestRunner::class)
class DvirHistoryTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun storedDvirIsListedAndOpens() {
        driver = LoggedInDriver.logIn()
        val app = driver.app
        val truck = Asset().apply { name = "Truck 7"; serverId = 77L; visibilitySetIds = longArrayOf() }
        truck.id = app.appComponent.appDatabase.assetDao().insert(truck)
        driver.session.driverDailyCache.getDaily(RDateTime.now()).vehicleHistory = listOf(truck)
        val gson = app.appComponent.gson
        val form = gson.fromJson("""{"userId":${driver.session.getUserServerId()},"equipmentId":77,
            "startTime":"${DateParser.iso8601F.print(RDateTime.now())}","inspectionType":"PRE_TRIP","status":"CERTIFIED",
            "inspectorType":"DRIVER","areas":[{"name":"Brakes","points":[{"name":"Air lines","value":"false"}]}]}""",
            DvirFormHistory::class.java)
        val request = (app.appComponent as DaggerApplicationComponent.ApplicationComponentImpl)
            .providesDvirFormHistoryApiRequestProvider.get() as DvirFormHistoryApiRequest
        runBlocking { request.create(driver.account, form) }

        val activity = Robolectric.buildActivity(DvirHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<ExpandableListView>(R.id.list)
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if ((list.expandableListAdapter?.groupCount ?: 0) > 0) break
            Thread.sleep(25)
        }
        assertEquals(1, list.expandableListAdapter.groupCount)
        list.expandableListAdapter.getGroupView(0, false, null, list).performClick()
        ShadowLooper.idleMainLooper()

        val detail = activity.supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue(detail is DvirHistoryDetailFragment)
        assertEquals("Truck 7", detail!!.requireView().findViewById<TextView>(R.id.equipmentNameTv).text.toString())
        assertEquals(1, detail.requireView().findViewById<ListView>(R.id.dvirPointsLv).adapter.count)
    }
}
