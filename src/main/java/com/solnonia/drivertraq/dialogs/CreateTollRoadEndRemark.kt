/*
 * Logs a toll-road end remark event for the session user from vehicle bus data, stamped now.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun TimeRemainingClocksDialog.createTollRoadEndRemark(vbusData: VbusData) {
    eventFactory.createTollRoadEndRemarkEvent(userSession, vbusData, RDateTime.now())
}
