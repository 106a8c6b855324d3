package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

/**
 * What EldEventActions.editExceptionEvents records for a change of the driver's HOS exceptions:
 * the exceptions added (active) or removed (not active) on logDate, the driver's remark, and
 * whether the driver was on duty when they were added.
 */
class EventActionExtras(val vbusData: VbusData) {
    var exceptions: Set<RHosException> = emptySet()
    var logDate: RDateTime = RDateTime.now()
    var remarks: String = ""
    var startDriver: Boolean = false
    var active: Boolean = true
}
