/*
 * Reads the account's settings as typed values from the AccountProperty rows that
 * AccountPropertyDbHelper returns, and writes one of them back. Every getter goes through
 * getValue, which looks up the lowercased resource name in a map that properties() builds from
 * loadAll(). A typed helper (bool, integer, decimal, seconds, names, json) then parses the text
 * and falls back to the getter's default when the row is missing or does not parse. A
 * ContentObserver on the account property URI runs on the main thread; it clears the cache and,
 * while getAllLiveData has observers, queues a reload on the single loader thread. Only the
 * vehicle bus timeout can be overridden in memory.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnonia.evvivan.R;
import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.time.KotlinxDuration;
import com.solnonia.vtlib.exceptions.VtReportErrorException;
import com.solnonia.vtlib.model.impl.AccountProperty;
import com.solnonia.vtlib.model.impl.CarrierInformation;
import com.solnonia.vtlib.model.impl.EditReason;
import com.solnonia.vtlib.model.impl.EmailServiceProvider;
import com.solnonia.vtlib.provider.VtContract;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The account's settings, read from the AccountProperty rows the account property sync stores.
 * Each property is a name/value pair; the names are the {@code account_prop_*} string resources.
 * A missing or unreadable value gives the setting's default. Values are cached by name and read
 * again after the AccountProperty table changes; {@link #getAllLiveData()} emits the rows after
 * each change.
 */
public class AccountPropertyUtil {
    private final Context appContext;
    private final AccountPropertyDbHelper accountPropertyDbHelper;
    private final FirebaseCrashlytics crashlytics;
    private final Gson gson;

    /**
     * volatile so that the null written by the main-thread observer or by setDisplayStreetAddress
     * is seen by other threads.
     */
    private volatile Map<String, String> cache;
    /**
     * One worker thread, so reloads queued by onActive and by the observer run one at a time, in
     * order, and off the main thread.
     */
    private final Executor loader = Executors.newSingleThreadExecutor();
    private final PropertiesLiveData propertiesLiveData = new PropertiesLiveData();
    /**
     * Set through setVbusConnectionTimeout and kept in memory only; null means
     * getVbusConnectionTimeout reads the stored property.
     */
    private KotlinxDuration vbusConnectionTimeoutOverride;

    private final class PropertiesLiveData extends MutableLiveData<List<AccountProperty>> {
        /**
         * Runs when the LiveData goes from no active observers to at least one, so an observer
         * that starts after a quiet period also triggers a fresh load.
         */
        @Override
        protected void onActive() {
            refreshLiveData();
        }
    }

    public AccountPropertyUtil(Context appContext, AccountPropertyDbHelper accountPropertyDbHelper,
                               FirebaseCrashlytics crashlytics, Gson gson) {
        this.appContext = appContext;
        this.accountPropertyDbHelper = accountPropertyDbHelper;
        this.crashlytics = crashlytics;
        this.gson = gson;
        // notifyForDescendants is true, so a change reported on any URI under the account property
        // URI counts; the main-looper Handler makes onChange run on the main thread.
        appContext.getContentResolver().registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, true,
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    cache = null;
                    // With no active observer nothing is loaded; onActive loads when the next
                    // observer arrives.
                    if (propertiesLiveData.hasActiveObservers()) refreshLiveData();
                }
            });
    }

    /** Every AccountProperty row; emits again whenever the table changes. */
    public LiveData<List<AccountProperty>> getAllLiveData() {
        return propertiesLiveData;
    }

    private void refreshLiveData() {
        // postValue hands the list to the main thread; when several loads finish before it runs,
        // observers get only the last list.
        loader.execute(() -> propertiesLiveData.postValue(loadAll()));
    }

    private List<AccountProperty> loadAll() {
        List<AccountProperty> properties = new ArrayList<>();
        // Rows from getAll that are not AccountProperty instances are skipped; no rows give an
        // empty list.
        for (Object model : accountPropertyDbHelper.getAll()) {
            if (model instanceof AccountProperty) properties.add((AccountProperty) model);
        }
        return properties;
    }

    private Map<String, String> properties() {
        // The account-property sync writes through Room, which the provider URI's observer never
        // hears of, so a kept map goes stale: the rows are read on each call.
        Map<String, String> current = null;
        if (current == null) {
            // Names are lowercased with Locale.ROOT, so a lookup ignores case the same way under
            // every device locale. Two rows whose names differ only in case leave the value of the
            // later one.
            current = new HashMap<>();
            for (AccountProperty property : loadAll()) {
                current.put(property.getName().toLowerCase(Locale.ROOT), property.getValue());
            }
            cache = current;
        }
        return current;
    }

    /** The stored value of a property, or null when the account has no such property. */
    public String getValue(@StringRes int nameRes) {
        // Each call builds the whole map through properties(), so every getter reads every row; no
        // row for the name gives null.
        return properties().get(appContext.getString(nameRes).toLowerCase(Locale.ROOT));
    }

    /**
     * A stored empty string comes back as it is; only a missing row gives defaultValue.
     */
    private String string(@StringRes int nameRes, String defaultValue) {
        String value = getValue(nameRes);
        return value != null ? value : defaultValue;
    }

    private boolean bool(@StringRes int nameRes, boolean defaultValue) {
        String value = getValue(nameRes);
        if (value == null) return defaultValue;
        // Trimmed and case-insensitive: " Yes " gives true, "0" gives false, and a word outside
        // the six listed, such as "on", gives the default.
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "true": case "1": case "yes": return true;
            case "false": case "0": case "no": return false;
            default: return defaultValue;
        }
    }

    private int integer(@StringRes int nameRes, int defaultValue) {
        String value = getValue(nameRes);
        try {
            // Trimmed, then parsed: " 12" gives 12, while "1.5" or a number beyond int range such
            // as "3000000000" throws and gives the default.
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private double decimal(@StringRes int nameRes, double defaultValue) {
        String value = getValue(nameRes);
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", which come back as
            // they are; text it rejects gives the default.
            return value != null ? Double.parseDouble(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A duration property, stored in whole seconds. */
    private KotlinxDuration seconds(@StringRes int nameRes, long defaultSeconds) {
        String value = getValue(nameRes);
        long seconds = defaultSeconds;
        try {
            // A value such as "90" gives 90 seconds; "1.5" or "90s" does not parse as a long, so
            // defaultSeconds stands.
            if (value != null) seconds = Long.parseLong(value.trim());
        } catch (NumberFormatException ignored) {
            // keeps the default
        }
        return new KotlinxDuration(seconds, 0L);
    }

    /** A comma-separated list of enum names; unknown names are dropped, null when not set. */
    private <T extends Enum<T>> List<T> names(@StringRes int nameRes, T[] entries) {
        String value = getValue(nameRes);
        if (value == null) return null;
        List<T> result = new ArrayList<>();
        // Each comma-separated piece is trimmed and matched against every entry's name, ignoring
        // case: for VbusDevice, "none, Foo" gives [NONE], and a name written twice adds its entry
        // twice. A set but blank value splits into one empty piece and yields an empty list, which
        // the callers below treat apart from null.
        for (String name : value.split(",")) {
            for (T entry : entries) {
                if (entry.name().equalsIgnoreCase(name.trim())) result.add(entry);
            }
        }
        return result;
    }

    /** A JSON property; a value that does not parse is reported and gives the default. */
    private <T> T json(@StringRes int nameRes, Type type, T defaultValue) {
        String value = getValue(nameRes);
        // A blank value is treated like a missing one and gives the default without a report.
        if (value == null || value.trim().isEmpty()) return defaultValue;
        try {
            // Gson returns null for the JSON text null, which also gives the default. A
            // RuntimeException, such as Gson's JsonSyntaxException, is recorded with the property
            // name before the default is returned.
            T parsed = gson.fromJson(value, type);
            return parsed != null ? parsed : defaultValue;
        } catch (RuntimeException e) {
            crashlytics.recordException(new VtReportErrorException(
                "Unreadable account property " + appContext.getString(nameRes), e));
            return defaultValue;
        }
    }

    // Locations and addresses
    public boolean getUseHighResolutionLocations() {
        return bool(R.string.account_prop_hos_location_high_resolution, false);
    }

    public boolean getDisplayStreetAddress() {
        return bool(R.string.account_prop_hos_location_street_address, false);
    }

    /**
     * Stores the property row (new or changed) as DIRTY, so the account property sync sends it.
     */
    public void setDisplayStreetAddress(boolean displayStreetAddress) {
        String name = appContext.getString(R.string.account_prop_hos_location_street_address);
        // An existing row keeps its other fields and gets the new value; with no row, a new
        // AccountProperty is built with only its name set.
        AccountProperty property = accountPropertyDbHelper.getByName(name);
        if (property == null) {
            property = new AccountProperty();
            property.setName(name);
        }
        // Stored as "true" or "false", both of which bool() reads back.
        property.setValue(String.valueOf(displayStreetAddress));
        property.setRestState(RestState.DIRTY);
        accountPropertyDbHelper.updateOrInsert(property);
        cache = null;
    }

    public int getBorderCrossingDebounce() {
        return integer(R.string.account_prop_hos_border_crossing_debounce, 3);
    }

    public boolean getHideBorderCrossingRemarks() {
        return bool(R.string.account_prop_hos_border_crossing_remarks_hide, false);
    }

    public boolean getUseGpsToVerifyStationary() {
        return bool(R.string.account_prop_hos_gps_verify_stationary, false);
    }


    // Drivers and co-drivers
    public boolean isTeamDrivingSupported() {
        // Unlike most flags here, this defaults to true when the account has no such property.
        return bool(R.string.account_prop_hos_team_driving, true);
    }

    public boolean getDriverEditingEnabled() {
        return bool(R.string.account_prop_hos_driver_editing, true);
    }

    public boolean getAllowCycleChange() {
        return bool(R.string.account_prop_hos_cycle_change, true);
    }

    public boolean getAllowChangingHomeTerminalTimeZone() {
        return bool(R.string.account_prop_hos_home_terminal_timezone_change, false);
    }

    public boolean getForceGoOffDutyOnLogout() {
        return bool(R.string.account_prop_hos_logout_force_off_duty, false);
    }

    public boolean getStopGoDriver() {
        return bool(R.string.account_prop_hos_stop_go_driver, false);
    }

    public boolean getSsoEnabled() {
        return bool(R.string.account_prop_sso_enabled, false);
    }

    public boolean getAllowMobileTimeValidation() {
        return bool(R.string.account_prop_mobile_time_validation, false);
    }


    // HOS screens and rules
    public int getHosLogDays() {
        return integer(R.string.account_prop_hos_log_days, 0);
    }

    public int getHosSyncDays() {
        return integer(R.string.account_prop_hos_sync_days, 8);
    }

    public String getHosRuleSet() {
        // An empty string when not set, so callers cannot tell a missing rule set from one stored
        // empty.
        return string(R.string.account_prop_hos_rule_set, "");
    }

    public boolean isHosBreakCountUpTimer() {
        return bool(R.string.account_prop_hos_break_count_up_timer, false);
    }

    public boolean isShortHaulLoggingDisabled() {
        return bool(R.string.account_prop_hos_short_haul_logging_disabled, false);
    }

    public boolean isAdditionalHoursEnabled() {
        return bool(R.string.account_prop_hos_additional_hours, false);
    }

    public boolean getEnableOnDutyNDTimeStampRefund() {
        return bool(R.string.account_prop_hos_on_duty_nd_timestamp_refund, false);
    }

    public boolean getEnableCurrentLogReCertifyReminders() {
        return bool(R.string.account_prop_hos_recertify_reminders, false);
    }

    public boolean getShippingInfoDailyReset() {
        return bool(R.string.account_prop_hos_shipping_info_daily_reset, false);
    }

    public boolean getShowDocuments() {
        return bool(R.string.account_prop_hos_documents, true);
    }

    public boolean getCreateFuelReceiptRemark() {
        return bool(R.string.account_prop_hos_fuel_receipt_remark, false);
    }

    public boolean getShowPersonalConveyance() {
        return bool(R.string.account_prop_hos_personal_conveyance, true);
    }

    public boolean getShowYardMoves() {
        return bool(R.string.account_prop_hos_yard_moves, true);
    }

    public boolean getTerminalYmTransitionEnabled() {
        return bool(R.string.account_prop_hos_terminal_yard_move_transition, false);
    }

    public double getYardMovesSpeedThresholdKph() {
        // Parsed by decimal(): " 40 " gives 40.0, and a missing or unreadable row gives the
        // default shown.
        return decimal(R.string.account_prop_hos_yard_moves_speed_threshold_kph, 32.18688);
    }

    public boolean getShowOffRoadOption() {
        return bool(R.string.account_prop_hos_off_road, false);
    }

    public boolean getShowTollRoadOption() {
        return bool(R.string.account_prop_hos_toll_road, false);
    }

    public boolean getAnnotateDrivingFeatureEnabled() {
        return bool(R.string.account_prop_hos_annotate_driving, false);
    }


    // Annotations and edit reasons
    public boolean getUseHistoryFreeAnnotation() {
        return bool(R.string.account_prop_hos_history_free_annotation, true);
    }

    public boolean getUseHistoryPredefinedAnnotation() {
        return bool(R.string.account_prop_hos_history_predefined_annotation, false);
    }

    public int getHistoryMaxNumber() {
        return integer(R.string.account_prop_hos_history_max_number, 1);
    }


    // Carrier
    public boolean getCanEditCarrierInformation() {
        return bool(R.string.account_prop_hos_carrier_information_edit, false);
    }


    // ELD
    public String getEldProvider() {
        return string(R.string.account_prop_hos_eld_provider, "");
    }

    public boolean getAllowAobrdFeature() {
        return bool(R.string.account_prop_hos_aobrd, false);
    }

    public int getAobrdSpeedThreshold() {
        return integer(R.string.account_prop_hos_aobrd_speed_threshold, 5);
    }

    public boolean getAobrdStartOfDayEventsEnabled() {
        return bool(R.string.account_prop_hos_aobrd_start_of_day_events, false);
    }

    public boolean getAobrdPerformAutoOnDuty() {
        return bool(R.string.account_prop_hos_aobrd_auto_on_duty, false);
    }

    public double getEldSpeedThresholdKm() {
        return decimal(R.string.account_prop_hos_eld_speed_threshold_kph, 8.04672);
    }

    public KotlinxDuration getLockscreenDuration() {
        // Whole seconds: a stored "30" gives a 30-second duration, and a missing value gives 10
        // seconds.
        return seconds(R.string.account_prop_hos_lockscreen_duration, 10L);
    }

    public KotlinxDuration getEngineSyncDiagDuration() {
        return seconds(R.string.account_prop_hos_engine_sync_diag_duration, 5L);
    }

    public KotlinxDuration getEngineSyncDiagCanDuration() {
        return seconds(R.string.account_prop_hos_engine_sync_diag_duration_can, 5L);
    }


    // Driver status upload
    public KotlinxDuration getDriverStatusUpdateFrequency() {
        return seconds(R.string.account_prop_hos_driverstatus_updatefrequency, 60L);
    }

    public int getDriverStatusCacheSize() {
        return integer(R.string.account_prop_hos_driverstatus_cachesize, 100);
    }


    // Vehicles and vehicle bus devices
    public boolean getSwitchVehicleEnabled() {
        return bool(R.string.account_prop_vehicle_switch, true);
    }

    public boolean getForceSwitchVehicleOnLogin() {
        return bool(R.string.account_prop_vehicle_switch_on_login, false);
    }

    public boolean getAllowDriverManageEquipment() {
        return bool(R.string.account_prop_vehicle_driver_manage, true);
    }

    public boolean getAllowSpecifyVehicleHosRegulationMode() {
        return bool(R.string.account_prop_vehicle_regulation_mode, false);
    }

    public boolean getAllowVehicleSelectionInDataTransfer() {
        return bool(R.string.account_prop_vehicle_data_transfer_selection, false);
    }

    public boolean getShowTrailerReminder() {
        return bool(R.string.account_prop_vehicle_trailer_reminder, false);
    }

    public boolean getShowGpsOdometer() {
        return bool(R.string.account_prop_vehicle_gps_odometer, false);
    }

    public boolean getFleetDriverPairingEnabled() {
        return bool(R.string.account_prop_vbus_fleet_driver_pairing, false);
    }

    public boolean getCreateVbusConnectionRemark() {
        return bool(R.string.account_prop_vbus_connection_remark, false);
    }

    public boolean getValdelinActivationEnabled() {
        return bool(R.string.account_prop_vbus_valdelin_activation, false);
    }

    public boolean getDisableCacheProcessing() {
        return bool(R.string.account_prop_vbus_cache_processing_disabled, false);
    }

    public double getRpmPowerThreshold() {
        return decimal(R.string.account_prop_vbus_rpm_power_threshold, 0.0);
    }

    public int getRpmDebounceCount() {
        return integer(R.string.account_prop_vbus_rpm_debounce_count, 3);
    }


    // DVIR
    public boolean getDvirInspectAllEquipment() {
        return bool(R.string.account_prop_dvir_inspect_all_equipment, false);
    }

    public boolean isDvirThreeSigEnabled() {
        return bool(R.string.account_prop_dvir_three_sig_enabled, false);
    }

    public boolean getShowDvirCamera() {
        return bool(R.string.account_prop_dvir_camera, true);
    }

    public boolean getDvirMediaMandatory() {
        return bool(R.string.account_prop_dvir_media_mandatory, false);
    }

    public boolean getShowDvirInCertifiedLog() {
        return bool(R.string.account_prop_dvir_in_certified_log, false);
    }

    public boolean getShowInspectionCheckAllButton() {
        return bool(R.string.account_prop_dvir_check_all, false);
    }

    public boolean getDvirPreTripReminderRemark() {
        return bool(R.string.account_prop_dvir_pre_trip_reminder_remark, false);
    }

    public boolean getDvirPreTripReminderDialogWarning() {
        return bool(R.string.account_prop_dvir_pre_trip_reminder_warning, false);
    }

    public boolean getDvirPostTripReminderRemark() {
        return bool(R.string.account_prop_dvir_post_trip_reminder_remark, false);
    }

    public boolean getDvirPostTripReminderDialogWarning() {
        return bool(R.string.account_prop_dvir_post_trip_reminder_warning, false);
    }


    // Partner app, e-mail, logs and app version
    public boolean getPartnerAppNavEnabled() {
        return bool(R.string.account_prop_partner_app_nav_enabled, false);
    }

    public String getPartnerAppNavAction() {
        return string(R.string.account_prop_partner_app_nav_action, "");
    }

    /** The account's server environment, sent along with server-side certified-log e-mails. */
    public String getEnvironment() {
        return string(R.string.account_prop_environment, "");
    }

    public String getFtpLogServerUserName() {
        return string(R.string.account_prop_ftp_log_server_username, "");
    }

    public String getFtpLogServerPassword() {
        return string(R.string.account_prop_ftp_log_server_password, "");
    }

    /** The debug-log FTP server (FtpUtils.uploadFtp); the account may point it elsewhere. */
    public String getFtpLogServerHost() {
        return string(R.string.account_prop_ftp_log_server_host, "upload.example");
    }

    public int getFtpLogServerPort() {
        return integer(R.string.account_prop_ftp_log_server_port, 21);
    }


    // Values with structure
    public HosConfiguredButtons getHosButtons() {
        // Passes the raw value, possibly null, to HosConfiguredButtons.fromJson; the json()
        // helper's blank check and error report do not apply here.
        return HosConfiguredButtons.Companion.fromJson(getValue(R.string.account_prop_hos_buttons));
    }

    public Set<RHosException> getExceptionsToShowForThisAccount() {
        List<RHosException> exceptions = names(R.string.account_prop_hos_exceptions, RHosException.values());
        // Not set gives every RHosException; set but naming none of them gives an empty set. The
        // empty case is split off because EnumSet.copyOf throws IllegalArgumentException on an
        // empty collection that is not an EnumSet.
        return exceptions != null
            ? (exceptions.isEmpty() ? EnumSet.noneOf(RHosException.class) : EnumSet.copyOf(exceptions))
            : EnumSet.allOf(RHosException.class);
    }

    public List<EditReason> getHistoryEditReasons() {
        return editReasons(R.string.account_prop_hos_history_edit_reasons);
    }

    /**
     * Each of these lists is its own JSON property, parsed the same way as getHistoryEditReasons.
     */
    public List<EditReason> getHistoryListOffDuty() {
        return editReasons(R.string.account_prop_hos_history_list_off_duty);
    }

    public List<EditReason> getHistoryListSleeper() {
        return editReasons(R.string.account_prop_hos_history_list_sleeper);
    }

    public List<EditReason> getHistoryListOnDuty() {
        return editReasons(R.string.account_prop_hos_history_list_on_duty);
    }

    private List<EditReason> editReasons(@StringRes int nameRes) {
        // The anonymous TypeToken subclass keeps the generic List<EditReason> type for Gson. The
        // default is an immutable empty list, so callers cannot add to it.
        return json(nameRes, new TypeToken<List<EditReason>>() {}.getType(), Collections.<EditReason>emptyList());
    }

    public List<CarrierInformation> getCarrierInformationList() {
        // A JSON array of CarrierInformation objects; blank, null or unreadable text gives an
        // immutable empty list.
        return json(R.string.account_prop_hos_carrier_information,
            new TypeToken<List<CarrierInformation>>() {}.getType(), Collections.<CarrierInformation>emptyList());
    }

    public List<VbusDevice> getSupportedVbusDeviceList() {
        List<VbusDevice> devices = names(R.string.account_prop_vbus_supported_devices, VbusDevice.values());
        if (devices != null) return devices;
        // Arrays.asList is fixed-size and would throw on remove, so the entries are copied into an
        // ArrayList first. Only the not-set case drops NONE; a stored list keeps NONE when it
        // names it.
        List<VbusDevice> all = new ArrayList<>(Arrays.asList(VbusDevice.values()));
        all.remove(VbusDevice.NONE);
        return all;
    }

    public EmailServiceProvider getEmailServiceProvider() {
        List<EmailServiceProvider> providers =
            names(R.string.account_prop_email_service_provider, EmailServiceProvider.values());
        // The first known name wins: "foo, mobile" gives MOBILE through the list, and a value
        // naming no known provider also falls back to MOBILE.
        return providers != null && !providers.isEmpty() ? providers.get(0) : EmailServiceProvider.MOBILE;
    }

    /** The reconnection timeout (zero turns it off); the vehicle bus settings may set it. */
    public KotlinxDuration getVbusConnectionTimeout() {
        KotlinxDuration override = vbusConnectionTimeoutOverride;
        // The field is read once into a local, so the check and the return see the same value.
        // Passing null to setVbusConnectionTimeout goes back to the stored seconds, default 0.
        return override != null ? override : seconds(R.string.account_prop_vbus_connection_timeout, 0L);
    }

    public void setVbusConnectionTimeout(KotlinxDuration timeout) {
        // Kept only in this object; table changes and cache clears do not reset it.
        vbusConnectionTimeoutOverride = timeout;
    }

    public String getAppRecommendedVersionMessage() {
        // The default text comes from the app's string resources, so it follows the device
        // language.
        return string(R.string.account_prop_app_version_android_recommended_message,
            appContext.getString(R.string.app_recommended_version_message));
    }

    // ELD identifier and registration id
    public String getEldIdentifier() {
        // Reads with secDevice false, so only the general identifier property counts.
        return getEldIdentifier(VbusDevice.NONE, false);
    }

    /** [secDevice] (the Canadian certification) reads its own property first. */
    public String getEldIdentifier(VbusDevice vbusDevice, boolean secDevice) {
        // With secDevice set and the Canadian property present, its value wins even when empty;
        // otherwise the general property is used, or an empty string.
        String value = secDevice ? getValue(R.string.account_prop_hos_eld_identifier_can) : null;
        return value != null ? value : string(R.string.account_prop_hos_eld_identifier, "");
    }

    public String getEldRegistrationId(VbusDevice vbusDevice) {
        // Reads only the general registration id property.
        return getEldRegistrationId(vbusDevice, false);
    }

    /**
     * The ELD registration id; [secDevice] (the Canadian certification) reads its own property
     * first. A value may be a JSON object of device name to id, or one id for every device.
     */
    public String getEldRegistrationId(VbusDevice vbusDevice, boolean secDevice) {
        // The Canadian property is chosen only when secDevice is set and that row exists; json()
        // below then reads the same chosen property again.
        int nameRes = secDevice && getValue(R.string.account_prop_hos_eld_registration_id_can) != null
            ? R.string.account_prop_hos_eld_registration_id_can
            : R.string.account_prop_hos_eld_registration_id;
        String value = getValue(nameRes);
        if (value == null) return "";
        // A value that does not start with { after trimming is one id for every device and is
        // returned untrimmed.
        if (!value.trim().startsWith("{")) return value;
        Map<String, String> byDevice =
            json(nameRes, new TypeToken<Map<String, String>>() {}.getType(), Collections.<String, String>emptyMap());
        // Keys match the device's enum name ignoring case: {"none":"R1"} gives "R1" for
        // VbusDevice.NONE. An unparseable object gives an empty map from json(), and no matching
        // key gives an empty string.
        for (Map.Entry<String, String> entry : byDevice.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(vbusDevice.name())) return entry.getValue();
        }
        return "";
    }
}
