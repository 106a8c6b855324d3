/*
 * Logs an off-road remark event for the session user from vehicle bus data, timestamped now.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun TimeRemainingClocksDialog.createOffRoadRemark(vbusData: VbusData) {
    eventFactory.createOffRoadRemarkEvent(userSession, vbusData, RDateTime.now())
}
