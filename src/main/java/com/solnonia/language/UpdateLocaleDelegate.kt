/*
 * Applies a locale by setting the JVM default and rewriting the resources configuration of a
 * context, and also of its application context when that is a different object. updateResources
 * returns early when the resources already report the target locale. Otherwise it edits a copy of
 * the configuration, using setLocales on API 24 and above and setLocale below that.
 */
package com.solnonia.language

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class UpdateLocaleDelegate {

    internal fun applyLocale(context: Context, locale: Locale) {
        // Update the given context and, if it differs, the application context as well.
        updateResources(context, locale)
        val presentContext = context.applicationContext
        if (presentContext != context) {
            updateResources(presentContext, locale)
        }
    }

    private fun updateResources(context: Context, locale: Locale) {
        // The default is set before the early return, so it changes even when the resources
        // already match.
        Locale.setDefault(locale)

        val resources = context.resources
        val currentLocale = resources.configuration.localeCompat

        if (currentLocale == locale) return

        val configuration = Configuration(resources.configuration)
        if (Build.VERSION.SDK_INT >= 24) {
            setLocaleForApi24(configuration, locale)
        } else {
            configuration.setLocale(locale)
        }

        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    @TargetApi(24)
    private fun setLocaleForApi24(config: Configuration, target: Locale) {
        val set = linkedSetOf(target)

        config.setLocales(LocaleList(*set.toTypedArray()))
    }
}
