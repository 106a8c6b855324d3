package com.solnonia.vtlib.app

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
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
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** Each test starts a new VtApplication in this JVM; its one-per-process LocaleManager is dropped after it. */
    @After
    fun dropLocaleManager() {
        LocaleManager.instance = null
    }


    /** What the start screen's version line showed. */
    private var versionText: CharSequence? = null

    /** Launches the launcher activity and follows started activities until [target] or a dead end. */
    private fun routeFromLauncher(target: Class<out Activity>): String? {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(app, SplashActivity::class.java)
        var last: String? = null
        repeat(4) {
            val next = intent ?: return last
            last = next.component!!.className
            if (last == target.name) return last
            val activity = Robolectric.buildActivity(Class.forName(last!!).asSubclass(Activity::class.java), next).setup().get()
            ShadowLooper.idleMainLooper()
            if (activity is SplashActivity) versionText = activity.findViewById<TextView>(R.id.appVersionTV).text
            intent = shadowOf(app).nextStartedActivity
        }
        return intent?.component?.className ?: last
    }

    @Test
    fun newInstallRoutesToLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is VtApplication)
        // onCreate built the component and left the unidentified driver in front
        val appState = VtApplication.getApplicationState(app)
        assertTrue(appState.optionalForegroundSession?.isUnidentifiedDriver ?: true)
        assertEquals(AuthenticatorActivity::class.java.name, routeFromLauncher(AuthenticatorActivity::class.java))
        // The start screen names the app and its version from the manifest.
        assertEquals(app.getString(R.string.app_name) + " Version 1.0.0.240101", versionText.toString())
    }

    @Test
    fun workManagerBuildsTheAppsWorkersWithVtWorkerFactory() {
        val app = RuntimeEnvironment.getApplication()
        // onCreate scheduled its workers, which set WorkManager up from the application's configuration
        val configuration = androidx.work.impl.WorkManagerImpl.getInstance(app)!!.configuration
        assertTrue(configuration.workerFactory is com.solnonia.vtlib.work.VtWorkerFactory)
    }
}
