/*
 * Eight clock kinds, NONE included; ordinals follow declaration order.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class DriverClock {
    BREAK,
    DUTY,
    DRIVE,
    DAILY_DRIVE,
    SHIFT,
    DAILY_SHIFT,
    CYCLE,
    NONE
}
