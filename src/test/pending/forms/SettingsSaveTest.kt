package com.solnonia.vtlib.preferences

import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Settings (AppPreferencesActivity with R.xml.preference_headers): a change made on a settings
 * screen is saved where the code saves it, the user preference row read back through the DAO.
 * Pending: after the account-property sync no carrier information is stored yet, so VtActivity.onCreate
 * fails making the day ("Missing Carrier Information").
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSaveTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
        // the account properties (carrier information) come with the first sync, as after a real login
        val sync = driver.app.appComponent.syncHelper.createSyncRequest(
            driver.account, ServerObjectType.ACCOUNT_PROPERTY, SyncRequestType.FULL_SYNC).job
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (sync.isCompleted) break
            Thread.sleep(25)
        }
    }

    @After
    fun tearDown() = driver.stop()

    private fun AppPreferencesActivity.shown() =
        supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    /** Picks [value] in the list as its dialog does: the listener first, then the value. */
    private fun ListPreference.choose(value: String) {
        if (callChangeListener(value)) this.value = value
        ShadowLooper.idleMainLooper()
    }

    private fun stored(key: Int) = driver.app.appComponent.userPreferenceDao
        .get(driver.session.getUserServerId(), driver.app.getString(key))?.stringVal

    @Test
    fun settingsChangesAreStored() {
        val app = driver.app
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()

        // device screen, from its header: units of distance
        activity.shown().findPreference<Preference>(app.getString(R.string.preference_title_device))!!.performClick()
        ShadowLooper.idleMainLooper()
        val device = activity.shown()
        assertTrue(device is DevicePreferenceFragment)
        device.findPreference<ListPreference>(app.getString(R.string.preference_unit_of_distance_key))!!
            .choose(OdometerUnits.KILOMETERS.name)
        assertEquals(OdometerUnits.KILOMETERS, driver.session.userPrefs.odometerUnits)
        assertEquals(OdometerUnits.KILOMETERS.toString(), stored(R.string.preference_unit_of_distance_key))

        // vehicle-data screen (its header shows for background accounts only): save interval
        activity.onPreferenceStartFragment(device, Preference(app).apply {
            fragment = VbusPreferenceFragment::class.java.name
        })
        ShadowLooper.idleMainLooper()
        activity.shown().findPreference<ListPreference>(app.getString(R.string.preference_vbus_save_interval_key))!!
            .choose("30")
        assertEquals(30, driver.session.userPrefs.vbusUpdateInterval)
        assertEquals("30", stored(R.string.preference_vbus_save_interval_key))
    }
}
