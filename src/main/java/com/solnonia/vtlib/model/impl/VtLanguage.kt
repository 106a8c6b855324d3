/*
 * Maps each supported language to a Locale and narrows the list to the languages named in the
 * vt_language_values string-array resource. fromLocale searches only that narrowed list and
 * compares language codes alone, ignoring country.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.EnumUtils
import java.util.Locale

enum class VtLanguage(val locale: Locale) {
    ENGLISH(Locale.ENGLISH),
    CANADA_FRENCH(Locale.CANADA_FRENCH),
    MEXICO_SPANISH(Locale("es", "MX")),
    POLISH(Locale("pl", "PL")),
    ROMANIAN(Locale("ro", "RO")),
    SERBIAN(Locale("sr", "RS"));

    companion object {
        fun VtLanguage.getLangName(): String = locale.language

        /**
         * Returns the first enabled language whose language code matches, so fr_FR finds
         * CANADA_FRENCH when it is enabled. When nothing matches, it returns ENGLISH, even if
         * ENGLISH is not listed in the resource.
         */
        fun fromLocale(context: Context, locale: Locale): VtLanguage {
            val availableLanguages = getAvailableLanguages(context)
            for (language in availableLanguages) {
                if (language.locale.language == locale.language) {
                    return language
                }
            }
            return ENGLISH
        }

        fun getAvailableLanguages(context: Context): Array<VtLanguage> {
            val valueNames = context.resources.getStringArray(R.array.vt_language_values)
            val availableLanguages = mutableListOf<VtLanguage>()

            // Get which languages should be used
            for (valueName in valueNames) {
                // Resource entries that name no enum constant get the null default and are
                // skipped.
                val language = EnumUtils.getEnum(VtLanguage::class.java, valueName, null)
                if (language != null) {
                    availableLanguages += language
                }
            }

            // The result follows enum declaration order rather than resource order, and each
            // constant appears at most once.
            return values().filter { it in availableLanguages }.toTypedArray()
        }
    }
}
