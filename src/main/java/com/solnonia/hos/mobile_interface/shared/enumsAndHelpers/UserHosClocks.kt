package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

/**
 * One driver's clocks as the GET_CLOCKS reply carries them (JSON through Gson).
 */
data class UserHosClocks(
    val username: String,
    val isBackgroundAccount: Boolean,
    val isForeground: Boolean,
    val state: State,
    val consecutiveOff: HosMiniClock,
    val status: String,
    val substatus: String,
    val cycleDutyHours: HosClock,
    val cycleDriveHours: HosClock,
    val shiftDriveHours: HosClock,
    val shiftDutyHours: HosClock,
    val dailyDutyHours: HosClock,
    val shiftElapsedHours: HosClock,
    val breakHours: HosClock,
    val violationPending: Boolean,
    val upcomingViolation: UpcomingViolationDetails,
    val personalConveyanceDetails: PersonalConveyanceDetails,
    val distanceUnit: OdometerUnits
)
