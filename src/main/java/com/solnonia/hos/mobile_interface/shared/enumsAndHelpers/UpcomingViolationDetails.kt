package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

/**
 * The next predicted violation: its rule label, the time left before it, and the clock that runs
 * out first.
 */
data class UpcomingViolationDetails(
    val type: String,
    val remainingTimeMillis: Long,
    val nextClockToExpire: HosClock
)
