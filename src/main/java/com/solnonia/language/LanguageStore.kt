package com.solnonia.language

import com.solnonia.vtlib.app.DeviceLanguageStore

/**
 * Where the app language is kept: the device preferences' store, which LocaleManager also uses.
 */
typealias LanguageStore = DeviceLanguageStore

typealias PreferenceLanguageStore = DeviceLanguageStore
