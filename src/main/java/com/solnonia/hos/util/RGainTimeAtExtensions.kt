/*
 * Gives each RGainTimeAt.Which value its label from string resources, resolved in a chosen locale
 * (by default the device's) instead of the context's current one.
 */
package com.solnonia.hos.util

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.evvivan.R
import java.util.Locale

fun RGainTimeAt.Which.getLabel(context: Context, locale: Locale = Locale.getDefault()): String =
    getLabelWithLocale(this, context, locale)

@StringRes
private fun getLabelResId(which: RGainTimeAt.Which): Int {
    return when (which) {
        RGainTimeAt.Which.RESET_COMPLETE -> R.string.gain_time_reset_complete
        RGainTimeAt.Which.SHIFT_RESET -> R.string.gain_time_shift_reset
        // The when is exhaustive with no else, so a new Which value must be given a string here.
        RGainTimeAt.Which.CYCLE_RESET -> R.string.gain_time_cycle_reset
    }
}

private fun getLabelWithLocale(
    which: RGainTimeAt.Which,
    context: Context,
    locale: Locale
): String {
    // The configuration is copied before setLocale, so the caller's context keeps its own locale.
    val config = Configuration(context.resources.configuration).apply { setLocale(locale) }
    return context.createConfigurationContext(config).getText(getLabelResId(which)).toString()
}
