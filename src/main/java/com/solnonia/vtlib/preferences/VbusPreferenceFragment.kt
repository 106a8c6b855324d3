/*
 * Builds the settings screen for the vehicle bus connection and binds its list preferences to the
 * user preference data store. It copies chosen values into user preferences and account
 * properties. onCreate must pull its dependencies from the application component before calling
 * super.onCreate, because the support library calls onCreatePreferences from there and that method
 * reads those fields. Each change listener stores the new value and then rebuilds the row's
 * summary from the stored source. Between onResume and onPause the fragment listens to the
 * screen's shared preferences so the debug button's enabled state follows the service's started
 * flag.
 */
package com.solnonia.vtlib.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class VbusPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var acctPropUtil: AccountPropertyUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var regulationMode: RegulationMode

    private var vbusServiceDebugPref: Preference? = null
    private var vbusSpeedThresholdPref: ListPreference? = null
    private var vbusIntervalPref: ListPreference? = null
    private var selectedVehicle: Asset? = null

    /**
     * Under ELD regulation mode the threshold row is taken off the screen. Otherwise the summary
     * shows the user's own threshold when they may set it, or else the account threshold. The
     * format string gets the speed first and the odometer unit label second.
     */
    private fun updateVehicleMovementSpeedSummary() {
        if (RegulationMode.ELD == regulationMode) {
            // Hide this stuff if it is irrelevant:
            vbusSpeedThresholdPref?.also {
                preferenceScreen.removePreference(it)
            }
        } else {
            val units = userPrefs.odometerUnits
            val minVehicleSpeed: Int = if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold
            } else {
                acctPropUtil.getAobrdSpeedThreshold()
            }

            val summary = getString(R.string.speed_threshold_summary)
            vbusSpeedThresholdPref?.summary = String.format(summary, minVehicleSpeed, units.label)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.getInstance().appComponent
        acctPropUtil = appComponent.accountPropertyUtil
        devicePrefs = appComponent.devicePrefs
        userPrefs = appComponent.applicationState.foregroundSession.userPrefs
        selectedVehicle = appComponent.applicationState.selectedVehicle
        // With no selected vehicle the mode falls back to LOGBOOK, so the speed threshold row
        // stays visible.
        regulationMode = selectedVehicle?.getRegulationMode(acctPropUtil) ?: RegulationMode.LOGBOOK

        // Runs last because super.onCreate triggers onCreatePreferences, which needs every
        // lateinit field above to be set.
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_vbus, rootKey)

        // Datastore is for reading and writing preference values
        val dataStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        // To enable or disable VBUS service debug button
        vbusServiceDebugPref = findPreference(getString(R.string.preference_vbus_service_debug_btn))
        // Enabled only once the bus service has started before; onSharedPreferenceChanged updates
        // this later.
        vbusServiceDebugPref?.isEnabled = devicePrefs.isVbusPreviouslyStarted

        // The safe cast yields null if the key resolves to something other than a ListPreference,
        // and then every later threshold call is skipped.
        vbusSpeedThresholdPref =
            findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key)) as? ListPreference
        // When the user cannot set the threshold, the row stays visible but disabled and shows the
        // account value.
        vbusSpeedThresholdPref?.isEnabled = userPrefs.canSetAobrdSpeedThreshold

        // Set the current threshold as the list's value, then update the summary after changes.
        vbusSpeedThresholdPref?.preferenceDataStore = dataStore
        // ListPreference matches its value against string entry values, so the number is converted
        // to text.
        vbusSpeedThresholdPref?.value = if (userPrefs.canSetAobrdSpeedThreshold) {
            userPrefs.aobrdSpeedThreshold.toString()
        } else {
            acctPropUtil.getAobrdSpeedThreshold().toString()
        }

        // Returning true lets the list accept newValue in every case, but userPrefs is written
        // only when the user may set the threshold.
        vbusSpeedThresholdPref?.setOnPreferenceChangeListener { _, newValue ->
            if (userPrefs.canSetAobrdSpeedThreshold) {
                val newMinMovingSpeed = (newValue as String).toInt()
                userPrefs.aobrdSpeedThreshold = newMinMovingSpeed
            }

            // The summary reads from userPrefs, not from newValue, so it must run after the write
            // above.
            updateVehicleMovementSpeedSummary()

            true
        }

        updateVehicleMovementSpeedSummary()

        vbusIntervalPref =
            findPreference<Preference>(getString(R.string.preference_vbus_save_interval_key)) as? ListPreference
        vbusIntervalPref?.preferenceDataStore = dataStore
        vbusIntervalPref?.value = userPrefs.vbusUpdateInterval.toString()

        // Entry values arrive as strings and are parsed to whole seconds before being stored.
        vbusIntervalPref?.setOnPreferenceChangeListener { _, newValue ->
            val interval: Int = (newValue as String).toInt()
            userPrefs.vbusUpdateInterval = interval
            updateVbusIntervalSummary()
            true
        }

        updateVbusIntervalSummary()

        // VBUS service debug screen
        val reviewConn = findPreference<Preference>(getString(R.string.preference_vbus_service_debug_btn))
        // Opens the bus service debug screen, which is the row enabled or disabled by the started
        // flag.
        reviewConn?.setOnPreferenceClickListener {
            // Launch screen
            val intent = Intent(activity, VbusServiceDebugActivity::class.java)
            startActivity(intent)

            true
        }

        // Review connectivity
        val readConnJse = findPreference<Preference>(
            getString(R.string.preference_vbus_review_connectivity_key))
        readConnJse?.setOnPreferenceClickListener {
            val jse = Intent(activity, VbusConnectivityReviewActivity::class.java)
            startActivity(jse)
            // return true to mark the click as handled
            true
        }

        // Send to Sollaria
        val busDebugToSollaria = findPreference<Preference>(
            getString(R.string.preference_vbus_send_debug_data_to_sollaria))
        busDebugToSollaria?.setOnPreferenceClickListener {
            // Sent through LocalBroadcastManager, so only receivers registered in this process for
            // this action string get it.
            val sendToSollaria = Intent("ACTION_SOLLARIA_SEND_DEBUG_DATA")
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(sendToSollaria)

            true
        }

        // Reconnection Timeout
        val reconnectionTimeoutPref = findPreference<ListPreference>(
            getString(R.string.preference_vbus_reconnection_timeout_key))

        // On each click, the list is reset to the account's current timeout in milliseconds, so
        // the dialog opens on that value.
        reconnectionTimeoutPref?.setOnPreferenceClickListener {
            reconnectionTimeoutPref.value =
                acctPropUtil.vbusConnectionTimeout.millis.toString()
            true
        }

        // newValue is in milliseconds. It is split into seconds and a nanosecond remainder for the
        // duration, so 2500 gives 2 seconds and 500 × 1,000,000 = 500,000,000 nanoseconds.
        reconnectionTimeoutPref?.setOnPreferenceChangeListener { _, newValue ->
            userPrefs.setVbusConnectionTimeout(newValue.toString().toLong())

            acctPropUtil.vbusConnectionTimeout = KotlinxDuration(
                newValue.toString().toLong() / 1000,
                newValue.toString().toLong() % 1000 * 1000000
            )

            true
        }

        // Show the send debug data preference for sollaria only
        if (selectedVehicle?.eldDevice != VbusDevice.SOLLARIA) {
            // Also removed when no vehicle is selected, because null never equals SOLLARIA.
            findPreference<Preference>(getString(R.string.preference_vbus_send_debug_data_to_sollaria))?.also {
                preferenceScreen.removePreference(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so changes made while paused don't reach this
        // fragment.
        preferenceScreen.sharedPreferences
            ?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences
            ?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the started-before key is handled; any other key just logs a warning.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences?, key: String?) {
        when (key) {
            // Enable/Disable the VBUS service debug button
            getString(R.string.preference_vbus_previously_started_key) -> {
                vbusServiceDebugPref?.isEnabled = devicePrefs.isVbusPreviouslyStarted
            }
            else -> Timber.tag(TAG).w("Unknown preference (need to add): $key")
        }
    }

    /**
     * The interval is in seconds. Under 60 it is shown as is with the seconds string, and exactly
     * 60 uses the singular minute string with 1. Above 60 it uses integer division, so 150 shows
     * as 2 minutes.
     */
    private fun updateVbusIntervalSummary() {
        val interval = userPrefs.vbusUpdateInterval
        vbusIntervalPref?.summary =
            if (interval < 60) {
                String.format(getString(R.string.vbus_interval_seconds_summary), interval)
            } else if (interval == 60) {
                String.format(getString(R.string.vbus_interval_minute_summary), interval / 60)
            } else {
                String.format(getString(R.string.vbus_interval_minutes_summary), interval / 60)
            }
    }

    companion object {

        /**
         * Creates the fragment without arguments, since all of its state comes from the
         * application component.
         */
        fun newInstance(): VbusPreferenceFragment {
            return VbusPreferenceFragment()
        }
    }
}
