/*
 * Enumerates the kinds of server object that sync works with, pairing each constant with a
 * server-side name string and an Android string resource for showing it to the user. Both values
 * are fixed per constant and exposed read-only through getters.
 */
package com.solnonia.vtlib.sync.service;

import androidx.annotation.StringRes;

import com.solnonia.evvivan.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServerObjectType {

    ALL("all", R.string.sync_type_all),
    ACCOUNT_PROPERTY("account_property", R.string.sync_type_account_property),
    /**
     * The server names do not follow the constant names: some are plural ("assets", "users",
     * "dvirs") and some drop the underscore ("jobsite", "workorder"), so match on getServName(),
     * not on name().
     */
    ASSET("assets", R.string.sync_type_assets),
    FACT("fact", R.string.sync_type_fact),
    DRIVER_CALC("driver_calc", R.string.sync_type_driver_calc),
    DRIVER_DAILY("driver_daily", R.string.sync_type_driver_daily),
    DRIVER_DAILY_DOCUMENT("driver_daily_document", R.string.sync_type_driver_daily_document),
    DRIVER_HISTORY("driver_history", R.string.sync_type_driver_history),
    DRIVER_VIOLATION("driver_violation", R.string.sync_type_driver_violation),
    DVIR("dvirs", R.string.sync_type_dvir),
    DVIR_FORM_RECORD("dvir_forms", R.string.sync_type_dvir_forms),
    DVIR_FORM_TEMPLATE("dvir_form_templates", R.string.sync_type_dvir_form_templates),
    ELD_MALFUNCTION("eld_malfunction", R.string.sync_type_eld_malfunction),
    JOB_SITE("jobsite", R.string.sync_type_jobsite),
    TERMINAL("terminal", R.string.sync_type_terminal),
    USER("users", R.string.sync_type_users),
    USER_PREFERENCE("user_preference", R.string.sync_type_user_preference),
    VBUS_DATA("vbus_data", R.string.sync_type_vbus_data),
    WORK_ORDER("workorder", R.string.sync_type_workorder);

    /**
     * Built once from values() when the class is initialised, so getEntries() hands back the same
     * list on every call, in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    ServerObjectType(String servName, int displayName) {
        this.servName = servName;
        this.displayName = displayName;
    }

    @StringRes
    public final int getDisplayName() {
        return displayName;
    }

    public final String getServName() {
        return servName;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private final String servName;
    /**
     * Holds a string resource id rather than text, so resolving it to a label needs a Context.
     */
    @StringRes private final int displayName;

    /**
     * The companion holder has only a private constructor and no members, so it adds no behaviour.
     */
    public static final ServerObjectType.Companion Companion = new ServerObjectType.Companion();

    public static final class Companion {

        private Companion() {
        }
    }
}
