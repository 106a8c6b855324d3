/*
 * Enumerates three inspection kinds, pre-trip, post-trip and ad hoc, with ordinals zero to two.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class InspectionType {
    PRE_TRIP,
    POST_TRIP,
    AD_HOC
}
