/*
 * Logs a toll-road begin remark event for the session user from vehicle bus data, stamped now.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun TimeRemainingClocksDialog.createTollRoadBeginRemark(vbusData: VbusData) {
    eventFactory.createTollRoadBeginRemarkEvent(userSession, vbusData, RDateTime.now())
}
