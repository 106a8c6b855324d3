package com.solnonia.vtlib.preferences

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.preference.SwitchPreferenceCompat
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RestState
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSaveTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.logIn()
    }

    @After
    fun tearDown() {
        System.clearProperty(REAL_SPINNER)
        driver.stop()
    }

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

    @Test
    fun changeOfSyncedSettingIsMarkedForSync() {
        val app = driver.app
        val dao = app.appComponent.userPreferenceDao
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        activity.shown().findPreference<Preference>(app.getString(R.string.preference_title_device))!!.performClick()
        ShadowLooper.idleMainLooper()
        val units = activity.shown().findPreference<ListPreference>(app.getString(R.string.preference_unit_of_distance_key))!!
        units.choose(OdometerUnits.KILOMETERS.name)
        fun row() = dao.get(driver.session.getUserServerId(), app.getString(R.string.preference_unit_of_distance_key))!!
        dao.updateRestState(row().id, RestState.NONE) // as a sync leaves it

        units.choose(OdometerUnits.MILES.name)
        assertEquals(OdometerUnits.MILES.toString(), row().stringVal)
        assertEquals(RestState.DIRTY, row().restState)
    }

    @Test
    fun hosAndCommunicationsChangesAreStored() {
        // a spinner calls its listener only when the selection changes, as on a device
        System.setProperty(REAL_SPINNER, "true")
        val app = driver.app
        val devicePrefs = app.appComponent.devicePrefs
        devicePrefs.setShowDebuggingPreference(true) // the communications header shows with the debugging one
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()

        // HOS screen, from its header: the PDF report address, saved when the screen is left
        activity.shown().findPreference<Preference>(app.getString(R.string.preference_title_hos))!!.performClick()
        ShadowLooper.idleMainLooper()
        val hos = activity.supportFragmentManager.findFragmentById(android.R.id.content) as HosPreferenceFragment
        hos.requireView().findViewById<EditText>(R.id.pdfReportDefaultEmailAddressET).setText("office@example.com")
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("office@example.com", driver.session.userPrefs.pdfReceiverEmail)
        assertEquals("office@example.com", stored(R.string.key_prefs_pdf_receiver_email))

        // communications screen: https and the server port land in the device preferences
        activity.shown().findPreference<Preference>(app.getString(R.string.communications))!!.performClick()
        ShadowLooper.idleMainLooper()
        val comms = activity.shown()
        assertTrue(comms is CommunicationsPreferenceFragment)
        val https = comms.findPreference<SwitchPreferenceCompat>(app.getString(R.string.preference_use_https_protocol_key))!!
        https.performClick()
        assertTrue(devicePrefs.useHttpsProtocol)
        val port = comms.findPreference<EditTextPreference>(app.getString(R.string.preference_server_port_key))!!
        if (port.callChangeListener("8443")) port.text = "8443"
        assertEquals(8443, devicePrefs.getPort())
    }

    @Test
    fun hosScreenKeepsTheDriversHomeTerminalZone() {
        System.setProperty(REAL_SPINNER, "true")
        // the co-driver's home terminal is in Denver; his login makes that the default zone
        driver.server.stored("user_preference").single {
            (it["userId"] as Number).toLong() == 11L && it["key"] == "key_prefs_home_terminal_timezone"
        }["stringVal"] = "America/Denver"
        driver.logIn(LoggedInDriver.CODRIVER, LoggedInDriver.CODRIVER_PASSWORD)
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()

        // the driver in front opens the HOS screen and leaves it unchanged
        activity.shown().findPreference<Preference>(driver.app.getString(R.string.preference_title_hos))!!.performClick()
        ShadowLooper.idleMainLooper()
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("America/Chicago", (driver.session.userPrefs.homeTerminalTimeZone as KotlinxTimeZone).inner.id)
    }

    @Test
    fun aboutUnlocksDebuggingWhoseSwitchIsStored() {
        val app = driver.app
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        assertNull(activity.shown().findPreference<Preference>(app.getString(R.string.preference_title_debugging)))

        // about: seven taps on the copyright open the developer code dialog; the code shows debugging
        activity.shown().findPreference<Preference>(app.getString(R.string.about))!!.performClick()
        ShadowLooper.idleMainLooper()
        val about = activity.supportFragmentManager.findFragmentById(android.R.id.content) as AboutPreferenceFragment
        val copyright = about.requireView().findViewById<View>(R.id.copyrightTV)
        repeat(7) { copyright.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)) }
        ShadowLooper.idleMainLooper()
        val code = about.childFragmentManager.findFragmentByTag("DeveloperModeDialog") as ConfirmationDialogWithTextInput
        code.editText.setText("29842")
        code.positiveButton.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(app.appComponent.devicePrefs.isShowDebuggingPreference)

        // debugging, now listed: the lock-screen switch lands in the user's preferences
        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        settings.shown().findPreference<Preference>(app.getString(R.string.preference_title_debugging))!!.performClick()
        ShadowLooper.idleMainLooper()
        val debugging = settings.shown()
        assertTrue(debugging is DebuggingPreferenceFragment)
        debugging.findPreference<SwitchPreference>(app.getString(R.string.preference_disable_lock_screen_key))!!.performClick()
        assertTrue(driver.session.userPrefs.isLockScreenDisabled)
        assertEquals("true", stored(R.string.preference_disable_lock_screen_key))
    }

    private companion object {
        const val REAL_SPINNER = "robolectric.useRealSpinnerSelection"
    }
}
