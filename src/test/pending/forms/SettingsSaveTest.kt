package com.solnonia.vtlib.preferences

import android.content.pm.PackageManager
import android.os.Looper
import androidx.preference.ListPreference
import com.solnonia.evvivan.R
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.VtApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A settings change made on the vehicle-bus screen (AppPreferencesActivity opening
 * VbusPreferenceFragment) is saved where the code saves it: the user preference row read back by
 * a fresh preference util. Pending until the knot compiles.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSaveTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start("driver@example.com", "Driver-2024", "stubs/com/solnonia/stubserver/example-data.json", 8080)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun vbusSaveIntervalIsStored() {
        val app = RuntimeEnvironment.getApplication()
        val component = VtApplication.instance.appComponent
        val account = runBlocking {
            component.accountCreator.authenticateAndCreateAccount(
                "driver@example.com", "Driver-2024", app.getString(R.string.account_type), "Full access"
            )
        }
        component.applicationState.addLoggedInAccount(account.name)
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        val session = component.applicationState.foregroundSession

        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val fragment = VbusPreferenceFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val pref = fragment.findPreference<ListPreference>(app.getString(R.string.preference_vbus_save_interval_key))!!
        val newValue = pref.entryValues.last().toString()
        pref.callChangeListener(newValue)
        shadowOf(Looper.getMainLooper()).idle()

        val key = app.getString(R.string.preference_vbus_save_interval_key)
        val stored = component.userPreferenceDao.get(session.getUserServerId(), key)
        assertEquals(newValue.toInt(), session.userPrefs.vbusUpdateInterval)
        assertEquals(newValue, stored?.stringVal)
    }
}
