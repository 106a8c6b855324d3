/*
 * Four review states, NONE included; ordinals follow declaration order.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class DvirReviewStatus {
    MECHANIC_AND_DRIVER_REVIEW,

    MECHANIC_REVIEW,

    DRIVER_REVIEW,

    NONE
}
