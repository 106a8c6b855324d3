package com.solnonia.hos_integration.dashboard

import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.storeAccountCarrier
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The partner-facing host activities (the dashboard buttons' OPTIONS and LOGS) open their screens for a signed-in driver. */
@RunWith(RobolectricTestRunner::class)
class HosHostActivitiesTest {
    private lateinit var driver: LoggedInDriver

    @After
    fun tearDown() {
        driver.stop()
        // One database per process in the app; each test here starts a new VtApplication.
        AppDatabase.INSTANCE = null
    }

    private fun <A : AppCompatActivity> screenOf(host: Class<A>) = Robolectric.buildActivity(host).setup().get().let {
        ShadowLooper.idleMainLooper()
        it.supportFragmentManager.findFragmentById(android.R.id.content)
    }

    @Test
    fun optionsAndLogsHostsShowTheirScreens() {
        driver = LoggedInDriver.logIn().also { it.storeAccountCarrier() }
        val options = screenOf(HosDriverOptionActivity::class.java)
        assertTrue(options is HosDriverOptionFragment && options.view != null)
        val logs = screenOf(DriverLogsCardActivity::class.java)
        assertTrue(logs is DriverLogsCardFragment)
        assertNotNull(logs!!.view)
    }
}
