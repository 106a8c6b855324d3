package com.solnonia.vtlib.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The program's start with a driver logged in through the app's own account creation (against the
 * server stand-in): the launcher routes through StartMainActivity to MainActivityDrawer.
 */
@RunWith(RobolectricTestRunner::class)
class LoggedInStartTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() = driver.stop()

    /** Launches the launcher activity and follows started activities until [target] or a dead end. */
    private fun routeFromLauncher(target: Class<out Activity>): String? {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(app, SplashActivity::class.java)
        var last: String? = null
        repeat(4) {
            val next = intent ?: return last
            last = next.component!!.className
            if (last == target.name) return last
            Robolectric.buildActivity(Class.forName(last!!).asSubclass(Activity::class.java), next).setup()
            ShadowLooper.idleMainLooper()
            intent = shadowOf(app).nextStartedActivity
        }
        return intent?.component?.className ?: last
    }

    @Test
    fun loggedInDriverRoutesToMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty())
        assertEquals(MainActivityDrawer::class.java.name, routeFromLauncher(MainActivityDrawer::class.java))
    }
}
