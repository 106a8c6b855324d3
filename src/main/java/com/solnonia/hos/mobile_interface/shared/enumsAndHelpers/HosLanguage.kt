/*
 * Enumerates six languages; each constant's ordinal follows declaration order, so reordering
 * constants changes ordinals.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class HosLanguage {
    ENGLISH,
    CANADA_FRENCH,
    MEXICO_SPANISH,
    POLISH,
    ROMANIAN,
    SERBIAN
}
