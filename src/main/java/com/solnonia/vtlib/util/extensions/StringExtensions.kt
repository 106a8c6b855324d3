/*
 * String helpers for HTML-to-Spanned parsing across API levels, truncation and adding an
 * "Automatic Transition" prefix.
 */
package com.solnonia.vtlib.util.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.toSpanned(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

/**
 * A 50-character string becomes its first 48 characters plus "..."; exactly 48 stays unchanged.
 */
fun String.truncate(): String =
    if (length > 48) "${take(48)}..." else this

fun String.retainPrefix(): String =
    if (this.startsWith("Automatic Transition")) this
    else "Automatic Transition $this"
