/*
 * Holds the editable state of one duty status change, shared by the dialog, its broadcast
 * receivers and its text watchers; every field is a mutable property with a default.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime

/**
 * A null eventType means either no status has been picked yet or a break was chosen. The
 * coordinates start at the manual-entry marker and odometerSource starts at ECU until the dialog
 * fills them.
 */
data class DutyStatusChangeModel(
    var eventType: REventType? = null,
    var location: String = "",
    var note: String = "",
    var odometerKm: Double = 0.0,
    var odometerSource: OdometerSource = OdometerSource.ECU,
    var latitude: Double = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
    var longitude: Double = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
    var distLastGpsFixKm: Double = 0.0,
    var gpsSource: GpsSource = GpsSource.EITHER_DEVICE,
    var previousEventType: REventType? = null,
    var timestamp: RDateTime = RDateTime.now(),
    var isStartBreak: Boolean = false,
    var selectedBreakId: Long = 0,
    var breakNote: String = "",
    var shouldSetAlarm: Boolean = false,
    var note2: List<String> = emptyList()
)
