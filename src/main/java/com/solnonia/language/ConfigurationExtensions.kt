package com.solnonia.language

import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/**
 * The configuration's primary locale on every API level.
 */
@Suppress("DEPRECATION")
val Configuration.localeCompat: Locale
    get() = if (Build.VERSION.SDK_INT >= 24) locales[0] else locale
