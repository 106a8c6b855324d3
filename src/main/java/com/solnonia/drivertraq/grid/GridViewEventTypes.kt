package com.solnonia.drivertraq.grid

import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isUSA

/**
 * The row a duty status is drawn on inside a US short-haul no-log span: the totals below the
 * chart count driving there as on duty and sleeper or waiting-at-site as off duty. Other zones,
 * other exceptions, or short-haul logging turned off leave the type as it is.
 */
fun REventType.adjustDutyForNonCdlShortHaulExemption(
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    shortHaulLoggingEnabled: Boolean
): REventType {
    if (!shortHaulLoggingEnabled || !operatingZone.isUSA() || !exceptions.isShortHaulOperations) return this
    return when (this) {
        Driving -> OnDuty
        Sleeper, WaitingAtSite -> OffDuty
        else -> this
    }
}
