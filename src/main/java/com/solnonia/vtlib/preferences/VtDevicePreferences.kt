/*
 * Wraps one SharedPreferences store in typed getters and setters for device and per-user app
 * settings. Every key name is read from a string resource on each call, and defaults come from
 * boolean, integer or string resources or from literals in the methods. Per-user values append a
 * username, account name or user server id to the base key, so each user gets separate entries in
 * the same store. Setters commit synchronously, and ints are written as strings and parsed back on
 * read. The properties at the end only delegate to the methods and read the store again on every
 * access.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.hosrules.time.millis
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.solnonia.evvivan.R
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no cached values. Each accessor calls res.getString for its key and then reads or writes
 * sharedPrefs, so a read always sees the last committed write.
 */
class VtDevicePreferences(context: Context, private val packageName: String, private val sharedPrefs: SharedPreferences) {

    /**
     * Both fields come from the application context, so no Activity passed in as the context is
     * kept alive by this object.
     */
    private val res = context.applicationContext.resources
    private val appContext = context.applicationContext

    private fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defaultValue)
    }

    /**
     * Ints are stored as strings (see setInt), so the value is read as a string and parsed. Any
     * failure falls back to defaultValue. This includes text that is not a number, such as "abc",
     * and a ClassCastException when the key holds a non-string type. A stored "15" returns 15.
     */
    private fun getInt(key: String, defaultValue: Int): Int {
        return try {
            return (sharedPrefs.getString(key, defaultValue.toString()) ?: "").toInt()
        } catch (ex: Exception) {
            defaultValue
        }
    }

    private fun getLong(key: String, defaultValue: Long): Long {
        return sharedPrefs.getLong(key, defaultValue)
    }

    private fun getString(key: String, defaultValue: String): String {
        // SharedPreferences.getString only returns null when null was stored or passed as the
        // default, and that case is mapped to an empty string here.
        return sharedPrefs.getString(key, defaultValue) ?: ""
    }

    @SuppressLint("ApplySharedPref")
    private fun setBoolean(key: String, value: Boolean) {
        sharedPrefs.edit().apply {
            putBoolean(key, value)
        }.commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun setInt(key: String, value: Int) {
        sharedPrefs.edit().apply {
            putString(key, value.toString())
        }.commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun setLong(key: String, value: Long) {
        sharedPrefs.edit().apply {
            putLong(key, value)
        }.commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun setString(key: String, value: String) {
        sharedPrefs.edit().apply {
            putString(key, value)
        }.commit()
    }

    fun clearForceLogoutAccountName() {
        // An empty string never matches the pattern in getForceLogoutAccountName, so that method
        // returns null afterwards. setForceLogoutAccountName then accepts any account name again.
        val key = res.getString(R.string.preference_force_logout_user)
        setString(key, "")
    }

    fun getAppAlternativeIdentifier(): String {
        val key = res.getString(R.string.preference_application_alternative_id)
        return getString(key, "")
    }

    /**
     * A user session may be provided to specify which user preference to retrieve otherwise, default to ApplicationState's foregroundSession.
     * @param accountName
     */
    fun getAppLanguage(accountName: String? = VtApplication.instance.appComponent.applicationState.optionalForegroundSession?.username): VtLanguage {
        // Looks in three places in order: the account-scoped key "<key>:<accountName>", then the
        // global key, then the device locale's language. The default accountName is evaluated at
        // each call from the current foreground session. It is null when there is none, and then
        // only the global key is consulted.
        val defaultLanguage = VtLanguage.fromLocale(appContext, Locale.getDefault())
        var stringValue = ""

        if (!accountName.isNullOrBlank()) {
            val key = res.getString(R.string.preference_application_language)
            stringValue = getString("$key:$accountName", "")
        }

        // An empty value here means there is no account entry or the account name is blank. The
        // global key defaults to defaultLanguage.name, so a store with neither entry yields the
        // device language.
        if (stringValue.isEmpty()) {
            val key = res.getString(R.string.preference_application_language)
            stringValue = getString(key, defaultLanguage.name)
        }

        // defaultLanguage is also passed as the fallback to EnumUtils.getEnum, for stored names
        // that do not map to a VtLanguage.
        return EnumUtils.getEnum(VtLanguage::class.java, stringValue, defaultLanguage) as VtLanguage
    }

    fun getAssetIdFromSelectedVehicle(): Long? {
        val key = res.getString(R.string.key_prefs_vehicle_asset_id)
        // setAssetIdFromSelectedVehicle stores 0 for null, so 0 and any non-positive value read
        // back as null.
        val value = getLong(key, 0)
        if (value > 0) return value
        return null
    }

    fun getCurrentCountry(): RCountry {
        val key = res.getString(R.string.key_prefs_current_country)
        // RCountry.USA is both the default for a missing key and the fallback passed for an
        // unrecognized stored name.
        val stringValue = getString(key, RCountry.USA.name)
        return EnumUtils.getEnum(RCountry::class.java, stringValue, RCountry.USA) as RCountry
    }

    @SuppressLint("DiscouragedApi")
    fun getDefaultSelectedTheme(): Int {
        // The theme name comes from a string resource and is looked up as a style in packageName.
        // getIdentifier returns 0 when no such style exists, and then DefaultColorScheme is used
        // instead.
        val defaultTheme = res.getString(R.string.defaultSelectedColorScheme)
        val colorSchemeResourceId = res.getIdentifier(defaultTheme, "style", packageName)
        return if (colorSchemeResourceId == 0) R.style.DefaultColorScheme else colorSchemeResourceId
    }

    fun getDvirEnabled(): Boolean {
        val key = res.getString(R.string.preference_dvir_enabled_key)
        var defaultValue = res.getBoolean(R.bool.preference_dvir_enabled_default)
        return getBoolean(key, defaultValue)
    }

    fun getEldEnabled(): Boolean {
        val key = res.getString(R.string.preference_eld_enabled_key)
        val defaultValue = res.getBoolean(R.bool.preference_eld_enabled_default)
        return getBoolean(key, defaultValue)
    }

    fun getEulaAccepted(): Boolean {
        val key = res.getString(R.string.preference_eula_accepted_key)
        val defaultValue = res.getBoolean(R.bool.preference_eula_accepted)
        return getBoolean(key, defaultValue)
    }

    fun getEventSequenceIdentifier(): Long {
        val key = res.getString(R.string.preference_event_sequence_identifier_key)
        // With no stored value, the sequence identifier starts at 1.
        val defaultValue = 1L
        return getLong(key, defaultValue)
    }

    @SuppressLint("DiscouragedApi")
    fun getFontStyleResId(): Int {
        val key = res.getString(R.string.preference_font_style_key)
        // The default is the resource entry name of FontStyleNormal, so both stored and default
        // values are style names. The name is resolved back to an id in packageName, and
        // FontStyleNormal is used when the lookup returns 0.
        val defaultFontStyle = res.getResourceEntryName(R.style.FontStyleNormal)
        val stringValue = getString(key, defaultFontStyle)
        val fontResId = res.getIdentifier(stringValue, "style", packageName)

        return if (fontResId == 0) { // 404, let's provide a default.
            R.style.FontStyleNormal
        } else {
            fontResId
        }
    }

    fun getForceFullSyncOnAppLaunch(): Boolean {
        val key = res.getString(R.string.preference_force_full_sync_on_app_launch)
        return getBoolean(key, false)
    }

    fun getForceLogoutAccountName(): Pair<String, Boolean>? {
        val key = res.getString(R.string.preference_force_logout_user)
        // The stored text has the form "<accountName>[<flag>]", as written by
        // setForceLogoutAccountName. An empty value, or any text without a bracketed word at the
        // end, gives null.
        val pairString = getString(key, "")
        // The lazy (.+?) needs at least one character and stops at the last bracket group that
        // ends the string. For example, "a[b][true]" gives the name "a[b]" and the flag "true".
        val pattern = Pattern.compile("^(.+?)\\[(\\w+)]\$")
        val match = pattern.toRegex().find(pairString)
        if (match != null) {
            // groupValues[0] is the whole match, so dropping it leaves the two capture groups. For
            // example, "driver1[true]" becomes ("driver1", true). String.toBoolean is true only
            // for "true" in any case.
            val (accountName, isMultipleLogin) = match.groupValues.drop(1)
            return accountName to isMultipleLogin.toBoolean()
        }
        return null
    }

    fun getGcmRegistrationId(): String {
        val key = res.getString(R.string.preference_gcm_registration_id_key)
        val defaultValue = ""
        return getString(key, defaultValue)
    }

    fun getHasUserLoggedIn(): Boolean {
        val key = res.getString(R.string.preference_has_user_logged_in_key)
        return getBoolean(key, false)
    }

    fun getHideLogoutButtons(): Boolean {
        val key = res.getString(R.string.preference_hide_logout_buttons_key)
        val defaultValue = res.getBoolean(R.bool.hide_hosDash_logout)
        return getBoolean(key, defaultValue)
    }

    fun getIftaEnabled(): Boolean {
        val key = res.getString(R.string.preference_ifta_enabled_key)
        val defaultValue = res.getBoolean(R.bool.preference_ifta_enabled_default)
        return getBoolean(key, defaultValue)
    }

    fun getImageCompressionQuality(): Int {
        val key = res.getString(R.string.preference_image_compression_quality_key)
        // This literal default is only used when the key is missing or its stored text fails to
        // parse in getInt.
        val defaultValue = 1200000
        return getInt(key, defaultValue)
    }

    fun getIntermediateEventFrequency(): RDuration {
        val key = res.getString(R.string.preference_debug_intermediate_event_frequency_min_key)
        val defaultValue = res.getString(R.string.preference_debug_intermediate_event_frequency_min).toInt()

        // The value is stored in minutes and multiplied by 60 to give seconds, the same unit
        // getVehicleStationaryTimeoutSeconds passes to KotlinxDuration. A stored 5 becomes 300.
        val minutes = getInt(key, defaultValue).toLong()
        return KotlinxDuration(minutes * 60, 0L)
    }

    fun getLastEvvivanDisconnectedWarningDisplayed(): RDateTime {
        val key = res.getString(R.string.preference_last_evvivan_disconnected_warning_displayed)
        val defaultValue = -1L
        // -1 marks "never displayed" and maps to RDateTime.EPOCH, not null. This differs from
        // getLastDataTransfer, which returns null for the same sentinel.
        val millis = getLong(key, defaultValue)
        return if (millis == defaultValue) RDateTime.EPOCH else RDateTime(millis)
    }

    fun getLastCargoSecurementDisplayedTimestamp(): RDateTime {
        val key = res.getString(R.string.preference_last_cargo_securment_displayed_key)
        val defaultValue = 0L
        // With no stored value this returns RDateTime(0).
        return RDateTime(getLong(key, defaultValue))
    }

    fun getLastDataTransfer(): RDateTime? {
        val key = res.getString(R.string.preference_last_data_transfer)
        val defaultValue = -1L
        // -1 is the sentinel that setLastDataTransfer writes for null, so null round-trips through
        // the store.
        val millis = getLong(key, defaultValue)
        return if (millis != defaultValue) RDateTime(millis) else null
    }

    fun getLastFullSyncTriggered(accountName: String): RDateTime {
        val key = res.getString(R.string.preference_last_full_sync_triggered)
        val defaultValue = RDateTime.EPOCH.millis
        // The account name is appended to the key with no separator, exactly as
        // setLastFullSyncTriggered does. A missing entry reads as the epoch.
        val millis = getLong("$key$accountName", defaultValue)

        return RDateTime(millis)
    }

    fun getLastMissLocationTest(userSession: UserSession): RDateTime {
        val key = res.getString(R.string.preference_last_miss_location_test)
        // A missing entry defaults to RHosAlgHelper.START_OF_FIRST_DAY_IN_1970. The same default
        // is used by the two per-user timestamps below.
        val defaultValue = RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis
        val millis = getLong("$key${userSession.username}", defaultValue)

        return RDateTime(millis)
    }

    fun getLastStartOfDayRemark(userSession: UserSession): RDateTime {
        val key = res.getString(R.string.preference_last_start_of_day_remark)
        val defaultValue = RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis
        val millis = getLong("$key${userSession.username}", defaultValue)

        return RDateTime(millis)
    }

    fun getLastUnableToEstablishLinkAlertDateTime(userSession: UserSession): RDateTime {
        val key = res.getString(R.string.preference_last_unable_to_establish_link_dialog_date)
        val defaultValue = RHosAlgHelper.START_OF_FIRST_DAY_IN_1970.millis
        val millis = getLong("$key${userSession.username}", defaultValue)

        return RDateTime(millis)
    }

    fun getLogbookEnabled(): Boolean {
        val key = res.getString(R.string.preference_logbook_enabled_key)
        val defaultValue = res.getBoolean(R.bool.preference_logbook_enabled_default)
        return getBoolean(key, defaultValue)
    }

    fun getLytxSv2ServerIp(): String {
        val key = res.getString(R.string.preference_lytx_sv2_server_ip_key)
        val defaultValue = res.getString(R.string.preference_lytx_sv2_server_ip)
        return getString(key, defaultValue)
    }

    fun getMemoryWarningShown(): Boolean {
        val key = res.getString(R.string.preference_memory_warning_shown_key)
        val defaultValue = res.getBoolean(R.bool.preference_memory_warning_shown)
        return getBoolean(key, defaultValue)
    }

    fun getPort(): Int {
        // The stored port (Communications settings) wins; else the protocol's port from resources.
        return getInt(res.getString(R.string.preference_server_port_key), if (isUseHttpsProtocol()) {
            res.getInteger(R.integer.preference_server_https_port)
        } else {
            res.getInteger(R.integer.preference_server_http_port)
        })
    }

    fun getRoadsideScreenVtLanguage(): VtLanguage {
        val key = res.getString(R.string.preference_roadside_screen_language)
        // Kept separately from the app language. It defaults to ENGLISH, which is also the
        // fallback for an unrecognized name.
        val stringValue = getString(key, VtLanguage.ENGLISH.name)
        return EnumUtils.getEnum(VtLanguage::class.java, stringValue, VtLanguage.ENGLISH) as VtLanguage
    }

    fun getServer(): String {
        val key = res.getString(R.string.preference_server_key)
        val defaultValue = res.getString(R.string.preference_server)
        return getString(key, defaultValue)
    }

    fun getSimulatorVin(): String {
        val key = res.getString(R.string.preference_debug_simulator_vin_key)
        val defaultValue = res.getString(R.string.preference_debug_simulator_vin_default_value)
        return getString(key, defaultValue)
    }

    fun getSupportFreeRegistration(): Boolean {
        val key = res.getString(R.string.preference_support_free_registration_key)
        val default = res.getBoolean(R.bool.preference_support_free_registration)
        return getBoolean(key, default)
    }

    fun getSuppressMemoryWarning(): Boolean {
        val key = res.getString(R.string.preference_memory_warning_not_show_again_key)
        val defaultValue = res.getBoolean(R.bool.preference_memory_warning_not_show_again)
        return getBoolean(key, defaultValue)
    }

    @SuppressLint("DiscouragedApi")
    fun getThemeResId(): Int {
        val defaultSelectedTheme = getDefaultSelectedTheme()
        val key = res.getString(R.string.preference_theme_key)
        val themeName = res.getResourceEntryName(defaultSelectedTheme)
        val stringValue = getString(key, themeName)
        val themeResId = res.getIdentifier(stringValue, "style", packageName)
        return if (themeResId == 0) { // 404, let's provide a default.
            defaultSelectedTheme
        } else {
            themeResId
        }
    }

    fun getVbusRequiredVars(): EnumSet<VbusRequiredVars> {
        val key = res.getString(R.string.preference_required_vars_key)
        val defaultValue = res.getStringArray(R.array.vbus_required_vars_default)
        // The default set is built from a string-array resource. The elvis covers a null result
        // from getStringSet, and the returned set is only read, never modified.
        val stringSet = sharedPrefs.getStringSet(key, HashSet(defaultValue.asList())) ?: HashSet(defaultValue.asList())

        val enumSet = EnumSet.noneOf(VbusRequiredVars::class.java)
        // Each name is converted with a null fallback. Entries for which getEnum yields null are
        // dropped, so unknown names never reach the EnumSet. A new EnumSet is built on every call.
        enumSet.addAll(stringSet.map { EnumUtils.getEnum(VbusRequiredVars::class.java, it, null) }.filterNotNull().toSet())

        return enumSet
    }

    fun getVehicleStationaryTimeoutSeconds(): RDuration {
        val key = res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key)
        val defaultValue = res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs).toInt()

        // Stored as whole seconds, as written by setVehicleStationaryTimeoutSeconds.
        val seconds = getInt(key, defaultValue)
        return KotlinxDuration(seconds.toLong(), 0L)
    }

    fun getVehicleStationaryTimestamp(): RDateTime {
        val key = res.getString(R.string.preference_debug_vehicle_stationary_timestamp)
        // When the key is missing, the timestamp defaults to RDateTime.MAX_DATE_TIME.
        val defaultValue = RDateTime.MAX_DATE_TIME.millis

        return RDateTime(getLong(key, defaultValue))
    }

    fun getSolnoniaAccountId(): Long {
        val key = res.getString(R.string.preference_solnonia_account_id_key)
        // -1 is returned when no account id has been stored.
        val defaultValue = -1L
        return getLong(key, defaultValue)
    }

    fun getWorkOrderEnabled(): Boolean {
        val key = res.getString(R.string.preference_work_order_enabled_key)
        val defaultValue = res.getBoolean(R.bool.preference_work_order_enabled_default)
        return getBoolean(key, defaultValue)
    }

    fun hasUnreadDiagnosticsAlert(userSession: UserSession): Boolean {
        val key = res.getString(R.string.preference_has_unread_diagnostics_alert)
        // The per-user key is the base key followed directly by the username, and
        // setHasUnreadDiagnosticsAlert builds the same key.
        return getBoolean("$key${userSession.username}", false)
    }

    fun hasUnreadMalfunctionAlert(userSession: UserSession): Boolean {
        val key = res.getString(R.string.preference_has_unread_malfunctions_alert)
        return getBoolean("$key${userSession.username}", false)
    }

    fun isDayNightModeAutoEnabled(): Boolean {
        val key = res.getString(R.string.preference_day_night_mode_auto_key)
        val default = res.getBoolean(R.bool.preference_day_night_mode_auto_default)
        return getBoolean(key, default)
    }

    fun isDebugMode(): Boolean {
        val key = res.getString(R.string.preference_is_debug_mode_key)
        val defaultValue = res.getBoolean(R.bool.preference_is_debug_mode)
        return getBoolean(key, defaultValue)
    }

    fun isDebugModeInternal(): Boolean {
        // Requires both the stored debug flag and an internal build. On any other build, a debug
        // flag set to true still yields false here.
        return isDebugMode() && isInternalBuild()
    }

    fun isDisableNotificationSound(): Boolean {
        val key = res.getString(R.string.preference_disable_notification_sound_key)
        val defaultValue = res.getBoolean(R.bool.preference_disable_notification_sound)
        return getBoolean(key, defaultValue)
    }

    fun isInternalBuild(): Boolean {
        // A build counts as internal when the package name ends in ".debug" or the version name
        // contains "internal" in any case. For example, "2.3-Internal" returns true.
        return packageName.endsWith(".debug") || VtGlobals.getAppVersionName(appContext).contains("internal", ignoreCase = true)
    }

    fun isLogDataUsage(): Boolean {
        val key = res.getString(R.string.preference_debug_log_data_usage_key)
        val defaultValue = res.getBoolean(R.bool.preference_debug_log_data_usage)
        return getBoolean(key, defaultValue)
    }

    fun isNightMode(): Boolean {
        val isNightModeKey = res.getString(R.string.preference_night_mode_key)
        val defaultValue = res.getBoolean(R.bool.preference_night_mode_default)
        return getBoolean(isNightModeKey, defaultValue)
    }

    fun isRoadsideInspectionMode(): Boolean {
        val key = res.getString(R.string.preference_is_roadside_inspection_mode_key)
        val default = res.getBoolean(R.bool.preference_is_roadside_inspection_mode)
        return getBoolean(key, default)
    }

    fun isShowDebuggingPreference(): Boolean {
        // Internal builds always show the debugging preference, whatever is stored. Only other
        // builds consult the stored flag and its resource default.
        return if (isInternalBuild()) true
        else {
            val key = res.getString(R.string.preference_show_debugging_preference_key)
            val defaultValue = res.getBoolean(R.bool.preference_show_debugging_preference)
            getBoolean(key, defaultValue)
        }
    }

    fun isUseHttpsProtocol(): Boolean {
        val key = res.getString(R.string.preference_use_https_protocol_key)
        val default = res.getBoolean(R.bool.preference_use_https_protocol)
        return getBoolean(key, default)
    }

    fun isVbusPreviouslyStarted(): Boolean {
        val key = res.getString(R.string.preference_vbus_previously_started_key)
        val default = false
        return getBoolean(key, default)
    }

    fun isVehicleNoneSelected(userServerId: Long): Boolean {
        val key = res.getString(R.string.preference_vehicle_none_selected)
        val defaultValue = false
        // Keyed by the user's numeric server id, not a username. For id 42 the key is the base key
        // followed by "42".
        return getBoolean("$key$userServerId", defaultValue)
    }

    fun restartPersonalConveyanceCore(userSession: UserSession): Boolean {
        val key = res.getString(R.string.preference_restart_personal_conveyance_core)
        val defaultValue = false
        // Only reads the per-user flag. setRestartPersonalConveyanceCore is what changes it.
        return getBoolean("$key${userSession.username}", defaultValue)
    }

    fun setAppAlternativeIdentifier(uuid: String) {
        val key = res.getString(R.string.preference_application_alternative_id)
        setString(key, uuid)
    }

    /**
     * A userSession may be provided to specify which establish the key otherwise will store without it in the key.
     * @param accountName
     */
    fun setAppLanguage(vtLanguage: VtLanguage, accountName: String?) {
        // An account-scoped write returns early and leaves the global key untouched. The global
        // key therefore stays the fallback that getAppLanguage uses for every other account.
        if (!accountName.isNullOrBlank()) {
            val key = res.getString(R.string.preference_application_language)
            setString("$key:$accountName", vtLanguage.name)
            return
        }

        // Fallback option where we simply store at the "default" location, no account name
        val key = res.getString(R.string.preference_application_language)
        setString(key, vtLanguage.name)
    }

    fun setAssetIdFromSelectedVehicle(value: Long?) {
        val key = res.getString(R.string.key_prefs_vehicle_asset_id)
        // null is stored as 0, which getAssetIdFromSelectedVehicle turns back into null.
        setLong(key, value ?: 0L)
    }

    fun setCurrentCountry(value: RCountry) {
        val key = res.getString(R.string.key_prefs_current_country)
        setString(key, value.name)
    }

    fun setDayNightModeAutoEnabled(value: Boolean) {
        val key = res.getString(R.string.preference_day_night_mode_auto_key)
        setBoolean(key, value)
    }

    internal fun setDebugMode(value: Boolean) {
        val key = res.getString(R.string.preference_is_debug_mode_key)
        setBoolean(key, value)
    }

    fun setDvirEnabled(value: Boolean) {
        val key = res.getString(R.string.preference_dvir_enabled_key)
        setBoolean(key, value)
    }

    fun setEldEnabled(value: Boolean) {
        val key = res.getString(R.string.preference_eld_enabled_key)
        setBoolean(key, value)
    }

    fun setEulaAccepted(eulaAccepted: Boolean) {
        val key = res.getString(R.string.preference_eula_accepted_key)
        setBoolean(key, eulaAccepted)
    }

    fun setEventSequenceIdentifier(eventSequenceIdentifier: Long) {
        val key = res.getString(R.string.preference_event_sequence_identifier_key)
        setLong(key, eventSequenceIdentifier)
    }

    internal fun setFontStyleName(fontStyleName: String) {
        val key = res.getString(R.string.preference_font_style_key)
        setString(key, fontStyleName)
    }

    fun setForceFullSyncOnAppLaunch(forceFullSync: Boolean) {
        val key = res.getString(R.string.preference_force_full_sync_on_app_launch)
        setBoolean(key, forceFullSync)
    }

    fun setForceLogoutAccountName(accountName: String, isMultipleLogin: Boolean) {
        // Prevents logging out same user twice
        if (accountName.equals(getForceLogoutAccountName()?.first, ignoreCase = true)) return
        // equals with a null argument is false, so when nothing is pending any name is stored. The
        // match ignores case and ignores the flag, so "Driver" is skipped while "driver[false]" is
        // pending.
        val key = res.getString(R.string.preference_force_logout_user)
        // The text must stay in the "<name>[<flag>]" shape that the regex in
        // getForceLogoutAccountName parses. Boolean.toString gives "true" or "false", which \w+
        // matches.
        setString(key, "$accountName[$isMultipleLogin]")
    }

    fun setGcmRegistrationId(registrationId: String) {
        val key = res.getString(R.string.preference_gcm_registration_id_key)
        setString(key, registrationId)
    }

    fun setHasUnreadDiagnosticsAlert(userSession: UserSession, value: Boolean) {
        val key = res.getString(R.string.preference_has_unread_diagnostics_alert)
        setBoolean("$key${userSession.username}", value)
    }

    fun setHasUnreadMalfunctionAlert(userSession: UserSession, value: Boolean) {
        val key = res.getString(R.string.preference_has_unread_malfunctions_alert)
        setBoolean("$key${userSession.username}", value)
    }

    fun setHasUserLoggedIn(value: Boolean) {
        val key = res.getString(R.string.preference_has_user_logged_in_key)
        setBoolean(key, value)
    }

    fun setHideLogoutButtons(value: Boolean) {
        val key = res.getString(R.string.preference_hide_logout_buttons_key)
        setBoolean(key, value)
    }

    fun setIftaEnabled(value: Boolean) {
        val key = res.getString(R.string.preference_ifta_enabled_key)
        setBoolean(key, value)
    }

    fun setImageCompressionQuality(value: Int) {
        val key = res.getString(R.string.preference_image_compression_quality_key)
        setInt(key, value)
    }

    internal fun setIntermediateEventFrequency(vehicleStationaryTimeout: RDuration) {
        val key = res.getString(R.string.preference_debug_intermediate_event_frequency_min_key)
        // Stored as whole minutes through standardMinutes. getIntermediateEventFrequency
        // multiplies by 60 on read, so a stored 10 comes back as 600 seconds.
        setInt(key, vehicleStationaryTimeout.standardMinutes.toInt())
    }

    fun setLastEvvivanDisconnectedWarningDisplayed(value: RDateTime) {
        val key = res.getString(R.string.preference_last_evvivan_disconnected_warning_displayed)
        setLong(key, value.millis)
    }

    fun setLastCargoSecurementDisplayedTimestamp(dateTime: RDateTime) {
        val key = res.getString(R.string.preference_last_cargo_securment_displayed_key)
        setLong(key, dateTime.millis)
    }

    fun setLastDataTransfer(value: RDateTime?) {
        val key = res.getString(R.string.preference_last_data_transfer)
        // null is written as -1, the sentinel getLastDataTransfer checks for.
        val millis = value?.millis ?: -1L
        setLong(key, millis)
    }

    fun setLastFullSyncTriggered(accountName: String, value: RDateTime) {
        val key = res.getString(R.string.preference_last_full_sync_triggered)
        // Builds the same key as getLastFullSyncTriggered: the base key followed directly by the
        // account name.
        setLong("$key$accountName", value.millis)
    }

    fun setLastMissLocationTest(userSession: UserSession, value: RDateTime) {
        val key = res.getString(R.string.preference_last_miss_location_test)
        setLong("$key${userSession.username}", value.millis)
    }

    fun setLastStartOfDayRemark(userSession: UserSession, value: RDateTime) {
        val key = res.getString(R.string.preference_last_start_of_day_remark)
        setLong("$key${userSession.username}", value.millis)
    }

    fun setLastUnableToEstablishLinkAlertDate(userSession: UserSession, value: RDateTime) {
        val key = res.getString(R.string.preference_last_unable_to_establish_link_dialog_date)
        setLong("$key${userSession.username}", value.millis)
    }

    fun setLogDataUsage(value: Boolean) {
        val key = res.getString(R.string.preference_debug_log_data_usage_key)
        setBoolean(key, value)
    }

    fun setLogbookEnabled(value: Boolean) {
        val key = res.getString(R.string.preference_logbook_enabled_key)
        setBoolean(key, value)
    }

    fun setMemoryWarningShown(memoryWarningShown: Boolean) {
        val key = res.getString(R.string.preference_memory_warning_shown_key)
        setBoolean(key, memoryWarningShown)
    }

    fun setNightMode(value: Boolean) {
        val key = res.getString(R.string.preference_night_mode_key)
        setBoolean(key, value)
    }

    fun setRestartPersonalConveyanceCore(userSession: UserSession, value: Boolean) {
        val key = res.getString(R.string.preference_restart_personal_conveyance_core)
        setBoolean("$key${userSession.username}", value)
    }

    fun setRoadsideInspectionMode(value: Boolean) {
        val key = res.getString(R.string.preference_is_roadside_inspection_mode_key)
        setBoolean(key, value)
    }

    fun setRoadsideScreenVtLanguage(vtLanguage: VtLanguage) {
        val key = res.getString(R.string.preference_roadside_screen_language)
        setString(key, vtLanguage.name)
    }

    fun setServer(value: String) {
        val key = res.getString(R.string.preference_server_key)
        setString(key, value)
    }

    fun setShowDebuggingPreference(value: Boolean) {
        val key = res.getString(R.string.preference_show_debugging_preference_key)
        setBoolean(key, value)
    }

    fun setShowPersonalConveyanceWarningDialog(userSession: UserSession, value: Boolean) {
        val key = res.getString(R.string.preference_show_personal_use_warning_dialog)
        // Uses the same per-user key as showPersonalConveyanceWarningDialog, which defaults to
        // false when unset.
        setBoolean("$key${userSession.username}", value)
    }

    fun setShowYardMovesWarningDialog(userSession: UserSession, value: Boolean) {
        val key = res.getString(R.string.preference_show_yard_moves_warning_dialog)
        // Uses the same per-user key as showYardMovesWarningDialog, which defaults to false when
        // unset.
        setBoolean("$key${userSession.username}", value)
    }

    fun setSimulatorVin(vin: String) {
        val key = res.getString(R.string.preference_debug_simulator_vin_key)
        setString(key, vin)
    }

    fun setSupportFreeRegistration(value: Boolean) {
        val key = res.getString(R.string.preference_support_free_registration_key)
        setBoolean(key, value)
    }

    fun setSuppressMemoryWarning(suppressMemoryWarning: Boolean) {
        val key = res.getString(R.string.preference_memory_warning_not_show_again_key)
        setBoolean(key, suppressMemoryWarning)
    }

    internal fun setThemeName(themeName: String) {
        val key = res.getString(R.string.preference_theme_key)
        setString(key, themeName)
    }

    fun setUseHttpsProtocol(value: Boolean) {
        val key = res.getString(R.string.preference_use_https_protocol_key)
        setBoolean(key, value)
    }

    fun setVbusPreviouslyStarted(value: Boolean) {
        val key = res.getString(R.string.preference_vbus_previously_started_key)
        setBoolean(key, value)
    }

    fun setVehicleNoneSelected(userServerId: Long, value: Boolean) {
        val key = res.getString(R.string.preference_vehicle_none_selected)
        setBoolean("$key$userServerId", value)
    }

    internal fun setVehicleStationaryTimeoutSeconds(vehicleStationaryTimeout: RDuration) {
        val key = res.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key)
        // Integer division keeps whole seconds only: 90500 ms is stored as 90, and reads back as a
        // 90-second duration.
        setInt(key, (vehicleStationaryTimeout.millis / 1000).toInt())
    }

    internal fun setVehicleStationaryTimestamp(vehicleStationaryTimestamp: RDateTime) {
        val key = res.getString(R.string.preference_debug_vehicle_stationary_timestamp)
        // Stores epoch milliseconds. getVehicleStationaryTimestamp returns MAX_DATE_TIME only
        // while the key is absent.
        val millis = vehicleStationaryTimestamp.millis
        setLong(key, millis)
    }

    fun setSolnoniaAccountId(value: Long) {
        val key = res.getString(R.string.preference_solnonia_account_id_key)
        setLong(key, value)
    }

    fun setWorkOrderEnabled(value: Boolean) {
        val key = res.getString(R.string.preference_work_order_enabled_key)
        setBoolean(key, value)
    }

    fun showPersonalConveyanceWarningDialog(userSession: UserSession): Boolean {
        val key = res.getString(R.string.preference_show_personal_use_warning_dialog)
        val defaultValue = false
        return getBoolean("$key${userSession.username}", defaultValue)
    }

    fun showYardMovesWarningDialog(userSession: UserSession): Boolean {
        val key = res.getString(R.string.preference_show_yard_moves_warning_dialog)
        val defaultValue = false
        return getBoolean("$key${userSession.username}", defaultValue)
    }

    // Property forms of the accessors above, as the callers read (and set) them.
    var useHttpsProtocol: Boolean
        /**
         * Without JvmName, the default JVM accessors would clash with the functions above. A
         * setter would compile to setUseHttpsProtocol(boolean), and a getter such as
         * isLogDataUsage would compile to isLogDataUsage(). JvmName gives them distinct JVM names,
         * and Kotlin callers still use the property names.
         */
        @JvmName("useHttpsProtocolValue") get() = isUseHttpsProtocol()
        @JvmName("useHttpsProtocolValueSet") set(value) = setUseHttpsProtocol(value)

    /**
     * Has no backing field. Each read goes through isLogDataUsage() and therefore reads the store
     * again.
     */
    val isLogDataUsage: Boolean
        @JvmName("isLogDataUsageValue") get() = isLogDataUsage()

    var isRoadsideInspectionMode: Boolean
        @JvmName("isRoadsideInspectionModeValue") get() = isRoadsideInspectionMode()
        @JvmName("isRoadsideInspectionModeValueSet") set(value) = setRoadsideInspectionMode(value)

    /**
     * Resolves the stored theme name to a style id on every read, falling back through
     * getDefaultSelectedTheme.
     */
    val themeResId: Int
        @JvmName("themeResIdValue") get() = getThemeResId()

    val fontStyleResId: Int
        @JvmName("fontStyleResIdValue") get() = getFontStyleResId()

    val isDebugModeInternal: Boolean
        @JvmName("isDebugModeInternalValue") get() = isDebugModeInternal()

    val isVbusPreviouslyStarted: Boolean
        @JvmName("isVbusPreviouslyStartedValue") get() = isVbusPreviouslyStarted()

    /**
     * The setter stores the enum name, and the getter maps it back, falling back to USA.
     */
    var currentCountry: RCountry
        @JvmName("currentCountryValue") get() = getCurrentCountry()
        @JvmName("currentCountryValueSet") set(value) = setCurrentCountry(value)

    val isDebugMode: Boolean
        @JvmName("isDebugModeValue") get() = isDebugMode()

    val logbookEnabled: Boolean
        @JvmName("logbookEnabledValue") get() = getLogbookEnabled()

    val eldEnabled: Boolean
        @JvmName("eldEnabledValue") get() = getEldEnabled()

    var roadsideScreenVtLanguage: VtLanguage
        @JvmName("roadsideScreenVtLanguageValue") get() = getRoadsideScreenVtLanguage()
        @JvmName("roadsideScreenVtLanguageValueSet") set(value) = setRoadsideScreenVtLanguage(value)

    /**
     * Is null whenever the stored asset id is not positive, including after it has been set to
     * null.
     */
    val assetIdFromSelectedVehicle: Long?
        @JvmName("assetIdFromSelectedVehicleValue") get() = getAssetIdFromSelectedVehicle()

    val iftaEnabled: Boolean
        @JvmName("iftaEnabledValue") get() = getIftaEnabled()

    val hasUserLoggedIn: Boolean
        @JvmName("hasUserLoggedInValue") get() = getHasUserLoggedIn()

    val supportFreeRegistration: Boolean
        @JvmName("supportFreeRegistrationValue") get() = getSupportFreeRegistration()

    val vbusRequiredVars: EnumSet<VbusRequiredVars>
        @JvmName("vbusRequiredVarsValue") get() = getVbusRequiredVars()

    val isInternalBuild: Boolean
        @JvmName("isInternalBuildValue") get() = isInternalBuild()

    var server: String
        @JvmName("serverValue") get() = getServer()
        @JvmName("serverValueSet") set(value) = setServer(value)

    val isShowDebuggingPreference: Boolean
        @JvmName("isShowDebuggingPreferenceValue") get() = isShowDebuggingPreference()

    val hideLogoutButtons: Boolean
        @JvmName("hideLogoutButtonsValue") get() = getHideLogoutButtons()

    /**
     * Read-only. The value depends on both the stored port and the HTTPS flag at the moment of the
     * read.
     */
    val port: Int
        @JvmName("portValue") get() = getPort()

    /**
     * Writing truncates to whole seconds, so a 1.5-second duration reads back as 1 second.
     */
    var vehicleStationaryTimeoutSeconds: RDuration
        @JvmName("vehicleStationaryTimeoutSecondsValue") get() = getVehicleStationaryTimeoutSeconds()
        @JvmName("vehicleStationaryTimeoutSecondsValueSet") set(value) = setVehicleStationaryTimeoutSeconds(value)

    /**
     * Writing keeps only the minutes from standardMinutes, so any part below a minute does not
     * survive the round trip.
     */
    var intermediateEventFrequency: RDuration
        @JvmName("intermediateEventFrequencyValue") get() = getIntermediateEventFrequency()
        @JvmName("intermediateEventFrequencyValueSet") set(value) = setIntermediateEventFrequency(value)

    val lastCargoSecurementDisplayedTimestamp: RDateTime
        @JvmName("lastCargoSecurementDisplayedTimestampValue") get() = getLastCargoSecurementDisplayedTimestamp()

    val solnoniaAccountId: Long
        @JvmName("solnoniaAccountIdValue") get() = getSolnoniaAccountId()

    val isDisableNotificationSound: Boolean
        @JvmName("isDisableNotificationSoundValue") get() = isDisableNotificationSound()

    var vehicleStationaryTimestamp: RDateTime
        @JvmName("vehicleStationaryTimestampValue") get() = getVehicleStationaryTimestamp()
        @JvmName("vehicleStationaryTimestampValueSet") set(value) = setVehicleStationaryTimestamp(value)

    var forceFullSyncOnAppLaunch: Boolean
        @JvmName("forceFullSyncOnAppLaunchValue") get() = getForceFullSyncOnAppLaunch()
        @JvmName("forceFullSyncOnAppLaunchValueSet") set(value) = setForceFullSyncOnAppLaunch(value)

    /**
     * Is null while no forced logout is pending, which includes after clearForceLogoutAccountName.
     */
    val forceLogoutAccountName: Pair<String, Boolean>?
        @JvmName("forceLogoutAccountNameValue") get() = getForceLogoutAccountName()

    val isDayNightModeAutoEnabled: Boolean
        @JvmName("isDayNightModeAutoEnabledValue") get() = isDayNightModeAutoEnabled()

    val isNightMode: Boolean
        @JvmName("isNightModeValue") get() = isNightMode()

    val gcmRegistrationId: String
        @JvmName("gcmRegistrationIdValue") get() = getGcmRegistrationId()

    /**
     * On internal builds the getter returns true regardless of the stored value. Setting false and
     * then reading can therefore still give true.
     */
    var showDebuggingPreference: Boolean
        @JvmName("showDebuggingPreferenceValue") get() = isShowDebuggingPreference()
        @JvmName("showDebuggingPreferenceValueSet") set(value) = setShowDebuggingPreference(value)
}
