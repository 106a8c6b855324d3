package com.solnonia.vtlib.app

import android.app.Activity
import android.content.Context
import com.solnonia.language.UpdateLocaleDelegate
import com.solnonia.vtlib.model.impl.VtLanguage

/**
 * Applies the app language: stores it and updates the resources of the given context (and of the
 * application). One instance, set by VtApplication.
 */
class LocaleManager(
    val languageProvider: DeviceLanguageStore,
    private val delegate: UpdateLocaleDelegate,
) {
    /** Stores and applies the language; a given activity is recreated to show it. */
    fun persistAndApply(context: Context, language: VtLanguage, activity: Activity?) {
        languageProvider.persistLanguage(language)
        delegate.applyLocale(context, language.locale)
        activity?.recreate()
    }

    companion object {
        @JvmStatic
        var instance: LocaleManager? = null
    }
}
