/*
 * Logs an on-road remark event for the session user from vehicle bus data, timestamped now.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun TimeRemainingClocksDialog.createOnRoadRemark(vbusData: VbusData) {
    eventFactory.createOnRoadRemarkEvent(userSession, vbusData, RDateTime.now())
}
