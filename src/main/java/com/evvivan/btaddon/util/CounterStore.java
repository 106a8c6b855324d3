/*
 * Single shared wrapper over one private preferences file: getInstance builds it once, and the
 * accessors pass keys straight through. Writes use apply, so later reads see them at once while
 * the disk write happens in the background.
 */
package com.evvivan.btaddon.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Counters and small values the add-on keeps between runs (bytes relayed, device sync state),
 * stored in the add-on's own shared preferences.
 */
public class CounterStore {

    private static final String PREFS_NAME = "btAddonCounterStore";

    private static CounterStore instance;

    private final SharedPreferences prefs;

    private CounterStore(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls create only one instance; the context of later calls is
     * ignored.
     */
    public static synchronized CounterStore getInstance(Context context) {
        if (instance == null) {
            instance = new CounterStore(context);
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public void reset(String key) {
        prefs.edit().remove(key).apply();
    }
}
