package com.solnonia.vtlib.model.impl

/**
 * How a UserPreference's stringVal is read back; stored by name in the prefType column.
 */
enum class PrefType {
    BOOL_PREF,
    INT_PREF,
    LONG_PREF,
    STRING_PREF
}
