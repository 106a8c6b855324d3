/*
 * Inherits all of RHosAlgUsa's state and evaluation and overrides only rules(). The clocks this
 * algorithm yields therefore come from a shorter rule list.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriver
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Passes every argument unchanged to RHosAlgUsa.
 */
internal class RHosAlgMex(
    hosList: List<IRDriverHistory>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<RDriver>,
    exceptions: Set<RHosException>,
    dailyExceptions: HashMap<String, Set<RHosException>>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone,
    startTimeOfDay: RLocalTime,
    isUnidentifiedDriver: Boolean = false,
    use34or36HourRestart: Boolean = false,
    driverCalcUpdateTs: RDateTime,
    currentTime: RDateTime = RDateTime.now()
) : RHosAlgUsa(
    hosList, cargo, cycle, coDrivers, exceptions, dailyExceptions, operatingZone, terminalTimeZone,
    startTimeOfDay, isUnidentifiedDriver, use34or36HourRestart, driverCalcUpdateTs, currentTime
) {
    /**
     * Each entry is a bound reference that takes the evaluation time and yields one RClock. This
     * algorithm therefore produces exactly two clocks, break-drive then shift-drive, both reused
     * from the usa rule functions.
     */
    override fun rules(): List<(RDateTime) -> RClock> {
        return listOf(
            this::usaBreakDriveHours,
            this::usaShiftDriveHours
        )
    }
}
