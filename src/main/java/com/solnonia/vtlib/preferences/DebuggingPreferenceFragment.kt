/*
 * Builds a debugging settings screen from an XML resource and connects each entry to the user's
 * preferences, device preferences, account data or a database. Dependencies come from the
 * application's Dagger component before the fragment's own setup runs, so the setup code can read
 * them. Several switches and the speed list store their values through the user-preference data
 * store and apply changes in their own change listeners. The remaining text and switch entries
 * write to the screen's SharedPreferences and are applied in onSharedPreferenceChanged, which is
 * registered only while the fragment is resumed. Deleting cached driver statuses takes two steps:
 * a confirmation dialog is shown, and its result arrives in onActivityResult.
 */
package com.solnonia.vtlib.preferences

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.services.service_malfunction.MalfunctionReviewActivity
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class DebuggingPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var appContext: Context
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var driverStatusDbHelper: DriverStatusDao
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var accountGeneral: AccountGeneral
    private lateinit var acctPropUtil: AccountPropertyUtil
    private lateinit var applicationScope: CoroutineScope

    /**
     * Every field is assigned before super.onCreate because PreferenceFragmentCompat.onCreate
     * calls onCreatePreferences, and that leads into setupPreferences, which reads userPrefs,
     * devicePrefs, accountGeneral and acctPropUtil. Moving the assignments after the super call
     * would leave those lateinit fields unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The cast assumes the component is this generated implementation, which exposes the
        // providers read below.
        val daggerAppComponent = VtApplication.getInstance().appComponent as DaggerApplicationComponent.ApplicationComponentImpl
        accountGeneral = daggerAppComponent.accountGeneral
        acctPropUtil = daggerAppComponent.accountPropertyUtil
        devicePrefs = daggerAppComponent.devicePrefs
        driverStatusDbHelper = (daggerAppComponent.provideRoomDatabaseProvider.get() as AppDatabase).driverStatusDao()
        userPrefs = daggerAppComponent.applicationState.foregroundSession.userPrefs
        appContext = daggerAppComponent.applicationContext
        applicationScope = daggerAppComponent.applicationScope

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_debugging, rootKey)

        setupPreferences()
    }

    /**
     * Wires up each entry after the XML has been inflated. Every lookup is null-tolerant, so an
     * entry missing from the XML is skipped and causes no failure.
     */
    private fun setupPreferences() {
        findPreference<Preference>(getString(R.string.preference_debugging_features_key))?.isEnabled = userPrefs.showDebuggingFeatures

        findPreference<Preference>(getString(R.string.preference_malfunction_review_key))?.onPreferenceClickListener = OnPreferenceClickListener {
            val intent = Intent(appContext, MalfunctionReviewActivity::class.java)
            startActivity(intent)

            true
        }

        findPreference<Preference>(getString(R.string.preference_debug_review_data_usage_key))?.onPreferenceClickListener = OnPreferenceClickListener {
            val intent = Intent(appContext, DataUsageReviewActivity::class.java)
            startActivity(intent)

            true
        }

        // The title shows the unidentified account's name when such an account exists. Otherwise
        // the title from the XML stays. The click listener is attached either way.
        findPreference<Preference>(getString(R.string.preference_unidentified_driver_password_key))?.let { pref ->

            accountGeneral.getUnidentifiedAccount()?.let { acct ->
                val prefTitle = String.format(getString(R.string.copy_unid_password_format), acct.name)

                if (!TextUtils.equals(prefTitle, pref.title)) {
                    pref.title = prefTitle
                }
            }

            // The account and its password are looked up again at click time, so a newly created
            // account is picked up. If there is no account, the clip text is null.
            pref.onPreferenceClickListener = OnPreferenceClickListener {
                val acct = accountGeneral.getUnidentifiedAccount()
                val unidentifiedPassword = if (acct == null) {
                    null
                } else {
                    accountGeneral.accountManager.getPassword(acct)
                }

                val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("UnidentifiedDriverPassword", unidentifiedPassword)
                clipboard.setPrimaryClip(clip)

                Toast.makeText(appContext, getString(R.string.password_copied_to_clipboard), Toast.LENGTH_LONG).show()

                true
            }
        }

        // The cast assumes userPrefs is the UserPreferenceUtil implementation. Switches given this
        // data store persist through it rather than through the screen's SharedPreferences, so
        // their keys never reach onSharedPreferenceChanged. Their change listeners below copy the
        // new value into userPrefs instead.
        val prefDatastore = (userPrefs as UserPreferenceUtil).prefsDataStore

        val pref = findPreference<Preference>(getString(R.string.preference_debug_command_alkon_key)) as? SwitchPreference
        pref?.preferenceDataStore = prefDatastore
        pref?.isChecked = userPrefs.isDebugCommandAlkon
        pref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            userPrefs.isDebugCommandAlkon = newValue as Boolean
            true
        }

        // Enabling installs a VTUncaughtExceptionHandler only when the foreground session's flag
        // is true and the current default handler is not already one, so handlers are not stacked.
        // Disabling restores the handler that the installed VTUncaughtExceptionHandler holds. Both
        // paths return true.
        val logUncaughtExceptionsPref = findPreference<Preference>(getString(R.string.preference_debug_log_uncaught_exceptions_key)) as? SwitchPreference
        logUncaughtExceptionsPref?.preferenceDataStore = prefDatastore
        logUncaughtExceptionsPref?.isChecked = userPrefs.logUncaughtExceptions
        logUncaughtExceptionsPref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val isEnabled = newValue as Boolean
            userPrefs.logUncaughtExceptions = isEnabled

            if (isEnabled) {
                val appState = VtApplication.getApplicationState(requireContext())
                if (appState.optionalForegroundSession?.userPrefs?.logUncaughtExceptions == true &&
                    Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler
                ) {
                    Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
                    return@OnPreferenceChangeListener true
                }
            } else {
                if (Thread.getDefaultUncaughtExceptionHandler() is VTUncaughtExceptionHandler) {
                    Thread.setDefaultUncaughtExceptionHandler(
                        (Thread.getDefaultUncaughtExceptionHandler() as VTUncaughtExceptionHandler).defaultUncaughtExceptionHandler
                    )
                }
            }

            true
        }

        val enableEditDrivingTimePref = findPreference<Preference>(getString(R.string.preference_enable_edit_driving_time_key)) as? SwitchPreference
        enableEditDrivingTimePref?.preferenceDataStore = prefDatastore
        enableEditDrivingTimePref?.isChecked = userPrefs.isEditDrivingTimeEnabled
        enableEditDrivingTimePref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            userPrefs.isEditDrivingTimeEnabled = newValue as Boolean
            true
        }

        val lockScreenPref = findPreference<Preference>(getString(R.string.preference_disable_lock_screen_key)) as? SwitchPreference
        lockScreenPref?.preferenceDataStore = prefDatastore
        lockScreenPref?.isChecked = userPrefs.isLockScreenDisabled
        lockScreenPref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            userPrefs.isLockScreenDisabled = newValue as Boolean
            true
        }

        // The list is editable only when canSetAobrdSpeedThreshold is true. In that case it shows
        // the user's own threshold. Otherwise it shows the account-level threshold, and its change
        // listener does not write to userPrefs.
        val vbusPref = findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key)) as? ListPreference
        vbusPref?.isEnabled = userPrefs.canSetAobrdSpeedThreshold
        vbusPref?.preferenceDataStore = prefDatastore
        vbusPref?.setValue(
            if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold.toString()
            } else {
                acctPropUtil.getAobrdSpeedThreshold().toString()
            }
        )

        vbusPref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold = Integer.parseInt(newValue as String)
            }
            // The summary is rebuilt from userPrefs or the account, not from newValue. When the
            // user can set the threshold, userPrefs has just been updated on the line above, so
            // the summary matches the new choice.
            updateVehicleMovementSpeedSummary()
            true
        }

        updateVehicleMovementSpeedSummary()

        val requiredVarsPref = findPreference<Preference>(getString(R.string.preference_required_vars_key)) as? MultiSelectListPreference
        requiredVarsPref?.positiveButtonText = getString(R.string.ok)
        requiredVarsPref?.negativeButtonText = getString(R.string.cancel)

        // Only opens a confirmation dialog. The deletion itself happens in onActivityResult, which
        // recognises the result by REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE.
        findPreference<Preference>(getString(R.string.preference_debug_delete_cached_driver_statuses))?.onPreferenceClickListener = OnPreferenceClickListener {
            val title = getString(R.string.preference_title_confirmation_delete_cached_driver_statuses)
            val body = getString(R.string.preference_body_confirmation_delete_cached_driver_statuses)
            val posText = appContext.getString(R.string.yes)
            val negText = appContext.getString(R.string.no)

            val dialog = ConfirmationDialog.newInstance(
                title = title,
                message = body,
                positiveButtonText = posText,
                negativeButtonText = negText
            )
            dialog.setTargetFragment(this, REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE)
            dialog.show(parentFragmentManager, null)
            true
        }

        // The summary starts as the VIN held in devicePrefs. Later edits refresh it in
        // onSharedPreferenceChanged.
        findPreference<Preference>(getString(R.string.preference_debug_simulator_vin_key))?.let {
            it.summary = devicePrefs.getSimulatorVin()
        }

        toggleViewsForInternalBuild()
    }

    /**
     * Seven entries are shown only on internal builds. Hidden entries keep the listeners attached
     * in setupPreferences.
     */
    private fun toggleViewsForInternalBuild() {
        findPreference<Preference>(getString(R.string.preference_enable_edit_driving_time_key))?.isVisible = devicePrefs.isInternalBuild
        findPreference<Preference>(getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key))?.isVisible = devicePrefs.isInternalBuild
        findPreference<Preference>(getString(R.string.preference_debug_intermediate_event_frequency_min_key))?.isVisible = devicePrefs.isInternalBuild
        findPreference<Preference>(getString(R.string.preference_unidentified_driver_password_key))?.isVisible = devicePrefs.isInternalBuild
        findPreference<Preference>(getString(R.string.preference_disable_lock_screen_key))?.isVisible = devicePrefs.isInternalBuild
        findPreference<Preference>(getString(R.string.preference_required_vars_key))?.isVisible = devicePrefs.isInternalBuild
        findPreference<Preference>(getString(R.string.preference_debug_simulator_vin_key))?.isVisible = devicePrefs.isInternalBuild
    }

    override fun onResume() {
        super.onResume()
        // The listener is active only between onResume and onPause. Edits made while the fragment
        // is paused are not copied into devicePrefs.
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences?, key: String?) {
        when (key) {
            getString(R.string.preference_is_debug_mode_key) -> {
                devicePrefs.setDebugMode(sharedPref?.getBoolean(key, resources.getBoolean(R.bool.preference_is_debug_mode))!!)
            }

            // Example: a stored "30" is passed as 30 with a second argument of 0L. Text such as
            // "abc" yields null from toLongOrNull, so the current timeout stays unchanged.
            getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key) -> {
                // The stored string must parse as a whole number of seconds; empty or non-numeric
                // text is ignored.
                (sharedPref?.getString(key, getString(R.string.preference_debug_vehicle_stationary_timeout_secs)) ?: "").toLongOrNull()?.let { secs ->
                    devicePrefs.vehicleStationaryTimeoutSeconds = KotlinxDuration(
                        secs,
                        0L,
                    )
                }
            }

            // The stored value is in minutes and is converted to seconds before it is passed. For
            // example, "15" becomes 900. Unparsable text leaves intermediateEventFrequency
            // unchanged.
            getString(R.string.preference_debug_intermediate_event_frequency_min_key) -> {
                (sharedPref?.getString(key, getString(R.string.preference_debug_intermediate_event_frequency_min)) ?: "").toLongOrNull()?.let { mins ->
                    devicePrefs.intermediateEventFrequency = KotlinxDuration(
                        mins * 60,
                        0L,
                    )
                }
            }

            // If the entered VIN fails VinUtil.isValidVin, the default VIN is used for both the
            // summary and devicePrefs. The text stored under this key is not rewritten, so it
            // still holds what was entered.
            getString(R.string.preference_debug_simulator_vin_key) -> {
                var vin = sharedPref?.getString(key, getString(R.string.preference_debug_simulator_vin_default_value)) ?: ""
                if (!VinUtil.isValidVin(vin)) {
                    vin = getString(R.string.preference_debug_simulator_vin_default_value)
                }

                val preference = findPreference<EditTextPreference>(getString(R.string.preference_debug_simulator_vin_key))
                preference?.summary = vin

                devicePrefs.setSimulatorVin(vin)
            }

            else -> {
                // This branch also receives keys from this screen that have no handler above,
                // including the preferences that use SharedPreferences and are not listed here.
                Timber.tag(this.getTAG()).e("Unknown parameter (need to add): " + key)
            }
        }
    }

    /**
     * Uses the same source rule as the list's initial value: the user's threshold when
     * canSetAobrdSpeedThreshold is true, otherwise the account's. The format string receives the
     * threshold first and the odometer units label second.
     */
    private fun updateVehicleMovementSpeedSummary() {
        val vbusPref = findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key))
        val units = userPrefs.odometerUnits
        val threshold = if (userPrefs.canSetAobrdSpeedThreshold) {
            userPrefs.aobrdSpeedThreshold
        } else {
            acctPropUtil.getAobrdSpeedThreshold()
        }
        val speedSummary = getString(R.string.speed_threshold_summary).format(threshold, units.label)
        vbusPref?.summary = speedSummary
    }

    /**
     * Only a RESULT_OK reply to the delete-cache request deletes anything. Every other request
     * code or result goes to the superclass. The deletion runs on the application-wide scope, so
     * it can continue after this fragment is gone. It removes rows for the current userServerId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE && resultCode == Activity.RESULT_OK) {
            applicationScope.launch {
                driverStatusDbHelper.deleteByUserServerId(userPrefs.userServerId)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE = 1
    }
}
