/*
 * Keeps one process-wide instance that stores the chosen language in a LanguageStore and applies
 * its locale through UpdateLocaleDelegate. init must be called once before instance is read, and a
 * second call throws. Initialization registers activity and component callbacks that re-apply the
 * stored locale. It then persists the current stored language and applies it to the application.
 */
package com.solnonia.language

import android.app.Activity
import android.app.Application
import android.content.Context
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

class VtLocale private constructor(private val store: LanguageStore, private val delegate: UpdateLocaleDelegate) {

    companion object {
        fun init(application: Application, devicePrefs: VtDevicePreferences): VtLocale {
            return init(application, PreferenceLanguageStore(devicePrefs))
        }

        fun init(application: Application, store: LanguageStore): VtLocale {
            if (storedInstance != null) {
                throw IllegalStateException("Already initialized")
            } else {
                val loader = VtLocale(store, UpdateLocaleDelegate())
                loader.initialize(application)
                storedInstance = loader
                return loader
            }
        }

        val instance: VtLocale
            get() = storedInstance ?: throw IllegalStateException("LocaleLoader should be initialized first")

        private var storedInstance: VtLocale? = null
    }

    fun setLanguage(context: Context, language: VtLanguage) {
        persistAndApply(context, language)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val language: VtLanguage
        get() = store.language

    internal fun initialize(application: Application) {
        // Each activity handed to this callback gets the stored locale and a reloaded title, and
        // each configuration change re-applies the stored locale to the application, since the new
        // configuration may carry another locale.
        application.registerActivityLifecycleCallbacks(LocaleActivityLifecycleCallbacks { applyForActivity(it) })
        application.registerComponentCallbacks(LocaleApplicationCallbacks { processConfigurationChange(application) })
        persistAndApply(application, store.language)
    }

    private fun persistAndApply(context: Context, language: VtLanguage) {
        // The language is persisted before it is applied, so later calls to applyLocale read this
        // same value back from the store.
        store.persistLanguage(language)
        delegate.applyLocale(context, language.locale)
    }

    private fun applyLocale(context: Context) {
        delegate.applyLocale(context, store.language.locale)
    }

    private fun processConfigurationChange(context: Context) {
        applyLocale(context)
    }

    private fun applyForActivity(activity: Activity) {
        // Update activity's language
        applyLocale(activity)

        // Update missing title if present: reload the manifest label in the new language
        val labelRes = activity.packageManager.getActivityInfo(activity.componentName, 0).labelRes
        // A labelRes of 0 means the manifest gives no label resource, so the current title is
        // kept.
        if (labelRes != 0) activity.setTitle(labelRes)
    }
}
