package com.solnonia.vtlib.app;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.model.impl.VtLanguage;

/**
 * The device-wide app language, kept in the device preferences (the shared key, not a per-account
 * one).
 */
public final class DeviceLanguageStore {
    private final VtDevicePreferences prefs;

    public DeviceLanguageStore(VtDevicePreferences prefs) {
        this.prefs = prefs;
    }

    public VtLanguage getLanguage() {
        return prefs.getAppLanguage(null);
    }

    public void persistLanguage(VtLanguage language) {
        prefs.setAppLanguage(language, null);
    }
}
