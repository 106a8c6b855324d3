/*
 * Tests the app's start-up routing with a driver already logged in. A helper follows the intents
 * each started activity fires from SplashActivity onward, and stops at the expected class or
 * wherever no further activity is started. With every requested permission granted, the route ends
 * at MainActivityDrawer. Without grants, it ends at PermissionsActivity, whose Phone row requests
 * READ_PHONE_STATE. The HOS entry point starts StartMainActivity, which passes its start-of-day
 * extra on to MainActivityDrawer.
 */
package com.solnonia.vtlib.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.Manifest
import android.widget.ListView
import com.solnonia.evvivan.R
import com.solnonia.hos_integration.main.EntryActivity
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.authentication.PermissionsActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.permission.VtPermission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * server stand-in): the launcher routes through StartMainActivity to MainActivityDrawer, or to the
 * permissions screen while a permission the app needs is missing; the HOS partner entry point routes
 * the same way with its start-of-day extra.
 */
@RunWith(RobolectricTestRunner::class)
class LoggedInStartTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        // Each test gets a new logged-in driver, stopped again in tearDown.
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() = driver.stop()

    /** Launches the launcher activity and follows started activities until [target] or a dead end. */
    private fun routeFromLauncher(target: Class<out Activity>): String? {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(app, SplashActivity::class.java)
        var last: String? = null
        // At most four activities are built. In Splash → StartMainActivity → MainActivityDrawer,
        // the target is reached on the third step and returned without being built.
        repeat(4) {
            // A null intent means the last activity started nothing, so its class name is returned
            // as the dead end.
            val next = intent ?: return last
            last = next.component!!.className
            if (last == target.name) return last
            Robolectric.buildActivity(Class.forName(last!!).asSubclass(Activity::class.java), next).setup()
            ShadowLooper.idleMainLooper()
            intent = shadowOf(app).nextStartedActivity
        }
        // After four steps, gives the next started class if any, otherwise the last one built.
        return intent?.component?.className ?: last
    }

    /**
     * Grants every permission the manifest requests; orEmpty covers a manifest that requests none.
     */
    private fun grantAll() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty())
    }

    @Test
    fun loggedInDriverRoutesToMainScreen() {
        grantAll()
        assertEquals(MainActivityDrawer::class.java.name, routeFromLauncher(MainActivityDrawer::class.java))
    }

    @Test
    fun missingPermissionRoutesToPermissionsScreenWhichAsksForIt() {
        // No permissions are granted in this test, so routing must stop at the permissions screen.
        assertEquals(PermissionsActivity::class.java.name, routeFromLauncher(PermissionsActivity::class.java))
        val screen = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.permission_list_view)
        // The row position is taken as Phone's index in requiredPermissions, the order the list is
        // expected to show.
        val phone = VtPermission.requiredPermissions.indexOf(VtPermission.Phone)
        list.performItemClick(null, phone, phone.toLong())
        // The screen must have asked the system for the phone-state permission.
        assertTrue(Manifest.permission.READ_PHONE_STATE in shadowOf(screen).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun entryActivityRoutesWithStartOfDayExtra() {
        grantAll()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(EntryActivity::class.java,
            Intent(app, EntryActivity::class.java).putExtra(StartMainActivity.EXTRA_START_OF_DAY, true)).setup()
        // EntryActivity's first started activity must be StartMainActivity.
        val start = shadowOf(app).nextStartedActivity
        assertEquals(StartMainActivity::class.java.name, start.component!!.className)
        Robolectric.buildActivity(StartMainActivity::class.java, start).setup()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivityDrawer::class.java.name, main.component!!.className)
        // The start-of-day extra must reach MainActivityDrawer unchanged.
        assertTrue(main.getBooleanExtra(StartMainActivity.EXTRA_START_OF_DAY, false))
    }
}
