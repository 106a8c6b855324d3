/*
 * Builds Context objects whose resources use a chosen app locale, and it also changes the JVM
 * default Locale. The locale comes from an explicit argument or from VtDevicePreferences.
 * getLocalizedString sends each lookup through setLocale, so the current preference is read again
 * on every call.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.preferences.VtDevicePreferences
import java.util.Locale

object LocaleHelper {

	/**
	 * Builds a new localized context for each call and reads the string from it. The plain context
	 * is used only if setLocale returns null.
	 */
	fun getLocalizedString(context: Context, stringRes: Int): String {

		val vtApplication = VtApplication.instance
		val appPrefs = vtApplication.appComponent.devicePrefs

		val localizedContext = setLocale(context, appPrefs)

		return localizedContext?.getString(stringRes) ?: context.getString(stringRes)
	}

	/**
	 * Sets the locale to [locale], or if none is given, to the locale in [preferences].
	 */
	fun setLocale(
		context: Context?,
		preferences: VtDevicePreferences,
		locale: Locale? = null,
		username: String? = VtApplication.instance.appComponent.applicationState.optionalForegroundSession?.username
	): Context? {
		if (context == null) {
			return null
		} else {
			val configuration = context.resources.configuration
			// Locale priority is the explicit locale, then the roadside screen language when
			// roadside inspection mode is on, then the app language for username. The default
			// username is read at call time from the foreground session, so it is null when there
			// is none.
			val desiredAppLocale = locale ?: if (preferences.isRoadsideInspectionMode()) {
				preferences.getRoadsideScreenVtLanguage().locale
			} else {
				preferences.getAppLanguage(username).locale
			}

			// This is a process-wide side effect that goes beyond the returned context.
			Locale.setDefault(desiredAppLocale)
			val newConfiguration = Configuration(configuration)
			newConfiguration.setLocale(desiredAppLocale)
			newConfiguration.setLayoutDirection(desiredAppLocale)

			// The input context's own configuration is left unchanged. Callers must use the
			// returned context to see the new locale and layout direction.
			return context.createConfigurationContext(newConfiguration)

		}
	}
}
