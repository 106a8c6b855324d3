/*
 * Builds the device settings screen from an XML preference resource, fills in list choices and
 * summaries, and reacts to changes. Dependencies are taken from the application component before
 * the base onCreate runs. Distance units and keep-screen-on are stored through the user preference
 * data store and each change starts an incremental preference sync. The two night-mode switches
 * set the global AppCompat night mode and turn each other off. Theme, font and compression changes
 * arrive through the SharedPreferences listener, which is registered only between onResume and
 * onPause, and theme or font changes recreate the activity.
 */
package com.solnonia.vtlib.preferences

import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber
import java.util.Locale

/**
 * Serves as its own SharedPreferences listener, so changes made while the fragment is paused never
 * reach onSharedPreferenceChanged; the summaries are rebuilt only when onCreatePreferences runs
 * again.
 */
class DevicePreferenceFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var accountPropertyUtil: AccountPropertyUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var syncHelper: SyncHelper
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var userSession: UserSession

    /**
     * Fields are assigned before super.onCreate because PreferenceFragmentCompat.onCreate calls
     * onCreatePreferences, which reads every one of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent
        accountPropertyUtil = appComponent.accountPropertyUtil
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        syncHelper = appComponent.syncHelper
        // userPrefs belongs to the foreground session, so the settings shown and saved here apply
        // to that session only.
        userSession = appComponent.applicationState.foregroundSession
        userPrefs = userSession.userPrefs
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_device, rootKey)

        // This hard cast needs userPrefs to be a UserPreferenceUtil in order to reach its
        // prefsDataStore.
        val dao = (userPrefs as UserPreferenceUtil).prefsDataStore

        val pref = findPreference<Preference>(getString(R.string.preference_unit_of_distance_key)) as? ListPreference
        pref?.let {
            // Entry values are set later by setUnitEntries, which uses each enum constant's name.
            it.value = userPrefs.odometerUnits.toString()
            // Setting a data store makes this preference persist through dao instead of
            // SharedPreferences, so its changes are handled in this change listener and not in
            // onSharedPreferenceChanged.
            it.preferenceDataStore = dao
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val newVal = newValue as String
                // The order matters: the new unit is stored first, because the sync, the daily
                // update and setUnitSummary all read it from userPrefs or the session.
                userPrefs.odometerUnits = OdometerUnits.from(newVal, OdometerUnits.MILES)
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
                setUnitSummary()
                // Returning true lets the preference keep the new value.
                true
            }
        }
        val keepScreenOnPref =
            findPreference<Preference>(getString(R.string.preference_keep_screen_on_key)) as? SwitchPreference
        keepScreenOnPref?.let {
            it.isChecked = userPrefs.keepScreenOn
            it.preferenceDataStore = dao
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                userPrefs.keepScreenOn = newValue as Boolean
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                // Applies the updated flag to the current activity at once, without waiting for
                // the next start.
                VtGlobals.keepScreenOn(requireActivity(), userPrefs)
                true
            }
        }

        // Turning auto mode on selects MODE_NIGHT_AUTO_TIME and clears the manual night flag.
        // Turning it off falls back to the manual flag: YES if it is set, otherwise NO.
        findPreference<Preference>(getString(R.string.preference_day_night_mode_auto_key))
            ?.let {
                (it as? SwitchPreference)?.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { _, newValue: Any ->
                        if (newValue as Boolean) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                            devicePrefs.setNightMode(false)
                        } else {
                            if (devicePrefs.isNightMode()) {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                            } else {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            }
                        }
                        true
                    }
            }

        // This mirrors the auto switch. For example, with auto on, switching night on gives
        // MODE_NIGHT_YES and clears auto, and switching night off again gives MODE_NIGHT_NO
        // because auto is now false.
        findPreference<Preference>(getString(R.string.preference_night_mode_key))
            ?.let {
                (it as? SwitchPreference)?.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { _, newValue: Any ->
                        if (newValue as Boolean) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                            devicePrefs.setDayNightModeAutoEnabled(false)
                        } else {
                            if (devicePrefs.isDayNightModeAutoEnabled()) {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                            } else {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            }
                        }
                        true
                    }
            }

        // The entry and value arrays are filled before the summaries, because the summary methods
        // index into entries and match the current value against entryValues.
        setColorPickerEntryValues()
        setFontStyleEntryValues()
        setImageCompressionQualityValues()
        setUnitEntries()
        setDriverStatusUpdateFrequencySummary()
        setChosenColorThemeSummary()
        setChosenFontStyleSummary()
        setChosenImageCompressionQualitySummary()
        setUnitSummary()
        setVbusIntervalSummary()
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * A null entry means the stored value matches none of the entryValues, or there is no stored
     * value. In that case the default theme is chosen by its resource entry name, which must be
     * among the names built by setColorPickerEntryValues.
     */
    private fun setChosenColorThemeSummary() {
        val colorPref: ListPreference? =
            findPreference<Preference>(getString(R.string.preference_theme_key)) as? ListPreference

        colorPref?.let { pref ->
            if (pref.entry == null) {
                val defaultColorId = devicePrefs.getDefaultSelectedTheme()
                val colorIdString = resources.getResourceEntryName(defaultColorId)
                val values = pref.entryValues
                val valueIndex = values.indexOf(colorIdString)
                pref.setValueIndex(valueIndex)
                pref.summary = pref.entries[valueIndex]
            } else {
                pref.summary = pref.entry
            }
        }
    }

    private fun setChosenFontStyleSummary() {
        val fontPref = findPreference<Preference>(
            getString(R.string.preference_font_style_key)
        ) as? ListPreference

        fontPref?.let {
            if (fontPref.entry == null) {
                // Default to normal style
                val valueIndex = 1 // normal font style;
                fontPref.setValueIndex(valueIndex)
                fontPref.summary = fontPref.entries[valueIndex]
            } else {
                it.summary = fontPref.entry
            }
        }
    }

    private fun setChosenImageCompressionQualitySummary() {
        val imageCompressionQualityPref: ListPreference? =
            findPreference<Preference>(getString(R.string.preference_image_compression_quality_key)) as? ListPreference
        imageCompressionQualityPref?.let {
            if (imageCompressionQualityPref.entry == null) {
                // When the stored value matches no entry, this falls back to the third item of
                // image_compression_quality_values.
                val valueIndex = 2
                imageCompressionQualityPref.setValueIndex(valueIndex)
                imageCompressionQualityPref.summary = imageCompressionQualityPref.entries[valueIndex]
            } else {
                imageCompressionQualityPref.summary = imageCompressionQualityPref.entry
            }
        }
    }

    /**
     * Entry values are the resource entry names of the styles listed in color_themes, so the
     * stored theme value is a style name rather than an id.
     */
    private fun setColorPickerEntryValues() {
        val colorPref: ListPreference? =
            findPreference<Preference>(getString(R.string.preference_theme_key)) as? ListPreference
        val themeStyleArray = resources.obtainTypedArray(R.array.color_themes)
        val count = themeStyleArray.length()
        val themeStyleValues = arrayOfNulls<CharSequence>(count)

        for (i in 0 until count) {
            // getResourceId returns 0 for an item that is not a resource reference, and
            // getResourceEntryName cannot resolve 0, so every item must be a reference.
            val themeStyleId = themeStyleArray.getResourceId(i, 0)
            val colorString = resources.getResourceEntryName(themeStyleId)
            themeStyleValues[i] = colorString
        }

        // The TypedArray has to be recycled once all ids have been read.
        themeStyleArray.recycle()

        colorPref?.entryValues = themeStyleValues
    }

    private fun setDriverStatusUpdateFrequencySummary() {
        val pref =
            findPreference<Preference>(getString(R.string.account_prop_hos_driverstatus_updatefrequency))

        val interval =
            accountPropertyUtil.getDriverStatusUpdateFrequency()

        // Durations longer than the threshold use the minutes template with standardMinutes. Equal
        // or shorter ones use the seconds template.
        val summary = if (interval > KotlinxDuration(60, 0L)) {
            String.format(
                getString(R.string.driver_status_update_frequency_plural_summary),
                interval.standardMinutes
            )
        } else {
            String.format(
                getString(R.string.driver_status_update_frequency_summary),
                interval.seconds
            )
        }

        pref?.summary = summary
    }

    private fun setFontStyleEntryValues() {
        val fontValues = resources.getStringArray(R.array.font_style_values)
        val fontPref =
            findPreference<Preference>(getString(R.string.preference_font_style_key)) as? ListPreference
        // Only screens classed as neither small nor normal get the fourth, huge style.
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val isNormalOrSmallScreen =
            screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL
        val styles = mutableListOf(R.style.FontStyleSmall, R.style.FontStyleNormal, R.style.FontStyleLarge)

        if (!isNormalOrSmallScreen) {
            styles.add(R.style.FontStyleHuge)
        }

        val fontStyleValues = arrayOfNulls<CharSequence>(styles.size)
        val fontStyleEntries = arrayOfNulls<CharSequence>(styles.size)

        fontPref?.apply {
            for (i in styles.indices) {
                val fontStyleId = styles[i]
                val fontStyleString = resources.getResourceEntryName(fontStyleId)
                fontStyleValues[i] = fontStyleString
                // font_style_values must have at least as many items as styles, which is four on
                // larger screens, or indexing fails here.
                fontStyleEntries[i] = fontValues[i]
            }

            entries = fontStyleEntries
            entryValues = fontStyleValues
        }
    }

    private fun setImageCompressionQualityValues() {
        val entries = resources.getStringArray(R.array.image_compression_quality_entries)
        // Integer values become strings because ListPreference stores and compares its values as
        // strings.
        val entryValues = resources.getIntArray(R.array.image_compression_quality_values)
            .map { "$it" }
        val preference =
            findPreference<Preference>(getString(R.string.preference_image_compression_quality_key)) as? ListPreference
        preference?.let {
            it.entries = entries
            it.entryValues = entryValues.toTypedArray()
        }
    }

    private fun setUnitEntries() {
        val odometerUnitsPref = findPreference<Preference>(
            getString(R.string.preference_unit_of_distance_key)
        ) as? ListPreference

        odometerUnitsPref?.let {
            val entries = mutableListOf<String>()
            val values = mutableListOf<String>()

            // The when over the enum is an expression, so a new OdometerUnits constant needs its
            // own branch here before the code compiles.
            OdometerUnits.values().forEach {
                val context = requireContext()
                val selectedLocale = Locale.getDefault()
                val configuration = Configuration(context.resources.configuration)
                configuration.setLocale(selectedLocale)
                // Each label is read through a context whose locale is set to Locale.getDefault(),
                // and this context is rebuilt for every constant.
                val localizedContext = context.createConfigurationContext(configuration)
                val entry = when (it) {
                    OdometerUnits.MILES -> localizedContext.getText(R.string.miles_fullname)
                    OdometerUnits.KILOMETERS -> localizedContext.getText(R.string.kilomoters_fullname)
                }.toString()
                val value = it.name
                entries.add(entry)
                values.add(value)
            }

            it.entries = entries.toTypedArray()
            it.entryValues = values.toTypedArray()
        }
    }

    private fun setUnitSummary() {
        val units = userPrefs.odometerUnits
        // The summary uses the enum's fullName, not the localized label shown in the list.
        val unitsString = String.format(getString(R.string.unit_of_distance_summary), units.fullName)
        val pref = findPreference<Preference>(getString(R.string.preference_unit_of_distance_key))
        pref?.summary = unitsString
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The listener can fire after the fragment is detached, and getString needs a context, so
        // it returns early in that case.
        if (context == null) return

        if (key == getString(R.string.account_prop_hos_driverstatus_updatefrequency)) {
            setDriverStatusUpdateFrequencySummary()
        } else if (key == getString(R.string.preference_theme_key)) {
            // The default theme's name is used if the key has no value. A null SharedPreferences
            // stores an empty string. The activity is recreated so the new theme applies.
            val colorIdString = resources.getResourceEntryName(devicePrefs.getDefaultSelectedTheme())
            val curTheme = sharedPreferences?.getString(key, colorIdString) ?: ""
            devicePrefs.setThemeName(curTheme)
            setChosenColorThemeSummary()
            ActivityCompat.recreate(requireActivity())
        } else if (key == getString(R.string.preference_font_style_key)) {
            // The default is the Normal font style's entry name, which matches the fallback index
            // 1 in setChosenFontStyleSummary.
            val styleName = resources.getResourceEntryName(R.style.FontStyleNormal)
            val fontStyle = sharedPreferences?.getString(key, styleName) ?: ""
            devicePrefs.setFontStyleName(fontStyle)
            setChosenFontStyleSummary()
            ActivityCompat.recreate(requireActivity())
        } else if (key == getString(R.string.preference_image_compression_quality_key)) {
            setChosenImageCompressionQualitySummary()
        } else {
            // A key without a branch is only logged at error level, and no summary is refreshed.
            Timber.tag(TAG).e("Unknown parameter (need to add): $key")
        }
    }

    /**
     * The interval is split at 60. For example, 45 uses the seconds template with 45, 60 uses the
     * singular minute template with 1, and 150 uses the plural template with 2, because integer
     * division drops the remainder. The method returns early if the preference is missing or is
     * not a ListPreference.
     */
    private fun setVbusIntervalSummary() {
        val pref = findPreference<Preference>(getString(R.string.preference_vbus_save_interval_key)) as? ListPreference
            ?: return
        val interval = userPrefs.vbusUpdateInterval
        pref.summary = when {
            interval < 60 -> {
                String.format(getString(R.string.vbus_interval_seconds_summary), interval)
            }
            interval == 60 -> {
                String.format(getString(R.string.vbus_interval_minute_summary), interval / 60)
            }
            else -> String.format(getString(R.string.vbus_interval_minutes_summary), interval / 60)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it is removed with the view. Any change
        // in account properties, not only the frequency, refreshes this summary.
        accountPropertyUtil.getAllLiveData()
            .observe(viewLifecycleOwner) {
                setDriverStatusUpdateFrequencySummary()
            }
    }
}
