package com.solnonia.vtlib.util

import com.solnonia.vtlib.app.LocaleManager

/** The app's locale manager under the name the screens use. */
typealias LocaleLoader = LocaleManager
