package com.solnonia.vtlib.app

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.model.impl.VtAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The program's start: VtApplication from the manifest (onCreate ran to its end: component built and
 * injected, unidentified-driver session set up), then the launcher routed through StartMainActivity.
 * Pending: the session it builds reads account user data that only a real login stores (getUserData is null).
 */
@RunWith(RobolectricTestRunner::class)
class LoggedInStartTest {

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
        val account = Account("driver@example.com", app.getString(R.string.account_type))
        AccountManager.get(app).addAccountExplicitly(account, "secret", null)
        val appState = VtApplication.getApplicationState(app)
        val session = appState.userSessionFactory.create(VtAccount(account.name, true, true))
        appState.loggedInSessionsCache.add(session)
        appState.switchForegroundVtAccount(session)
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty())
        assertEquals(MainActivityDrawer::class.java.name, routeFromLauncher(MainActivityDrawer::class.java))
    }
}
