/*
 * Creates a LocalActivityLauncher around the context that LocaleHelper.setLocale returns for the
 * app context and the device preferences.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context

import com.solnonia.vtlib.model.impl.LocalActivityLauncher
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.LocaleHelper

class ActivityInitializerFactory(val appContext: Context, val devicePref: VtDevicePreferences) {
    fun create() : LocalActivityLauncher {
        // If setLocale returns null, the !! throws NullPointerException here.
        return LocalActivityLauncher(LocaleHelper.setLocale(appContext, devicePref)!!)
    }
}
