/*
 * Drives a logged-in driver's main screen through a vehicle connection and a vbus reading, then
 * builds the lock screen activity it launches and checks its text, the application state's lock
 * flag and the dimming timer. The asset row, the vehicle selection and the lock style are all set
 * before the main screen starts, and its startup launches are drained before the events, so only
 * launches caused by the events are read afterwards.
 */
package com.solnonia.drivertraq.lock_screen

import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.testing.ScheduledWork
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.VbusData
import org.junit.After
import java.util.concurrent.TimeUnit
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

/** The lock screen a driver's main screen opens when the connected vehicle moves. */
@RunWith(RobolectricTestRunner::class)
class LockScreenWarningTest {

    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        ScheduledWork.releaseStalledSyncs()
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        driver.stop()
    }

    @Test
    fun drivingOpensTheLockScreen() {
        val app = driver.app
        val component = app.appComponent
        // insert returns the new row's id, which applySelectedVehicle takes below.
        val vehicleId = component.assetDao.insert(Asset().apply {
            name = "Truck 300"; vin = "1FUJGLDR12LM12345"; serverId = 300L; visibilitySetIds = longArrayOf()
        })
        component.applicationState.applySelectedVehicle(vehicleId)
        // the full-screen warning, not the four-clocks dialog
        driver.session.userPrefs.lockScreenStyle = LockScreenStyle.REMAINING_TO_VIOLATION
        // Grants every permission the manifest requests; orEmpty covers a package that requests
        // none.
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        // Drains the activities the main screen starts on its own, so the later read holds only
        // launches the vbus events cause.
        generateSequence { shadowOf(main).nextStartedActivity }.toList()
        component.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        component.vbusEvents.publishVbusChangedEvent(VbusData(RDateTime.now(), 1200.0, 80.0, 1000.0, 100.0))
        // Idling the main looper delivers the published events to the main screen.
        ShadowLooper.idleMainLooper()

        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        // single fails if the lock screen was started zero times or more than once.
        val intent = started.single { it.component?.className == LockScreenWarningActivity::class.java.name }
        val lock = Robolectric.buildActivity(LockScreenWarningActivity::class.java, intent).setup().get()
        assertFalse(lock.isFinishing)
        assertTrue(lock.findViewById<TextView>(R.id.warningTimeLeft).text.isNotEmpty())
        assertTrue(component.applicationState.isLockScreenDisplayed)
        // Left alone for 15 s, the screen dims itself
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        // Exact match, zero tolerance, against the dimmed level.
        assertEquals(0.1f, lock.window.attributes.screenBrightness, 0f)
        // A touch brightens it; after a second touch 10 s later it dims again only 15 s after that touch
        fun touch() = lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        touch()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        touch()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // Traced: touches at 15 s and 25 s, check at 35 s, which is 20 s after the first touch but
        // 10 s after the second, so brightness is still unset because the second touch restarted
        // the timer.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, lock.window.attributes.screenBrightness, 0f)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // At 40 s, 15 s after the second touch, the screen is dimmed again.
        assertEquals(0.1f, lock.window.attributes.screenBrightness, 0f)
    }
}
