/*
 * Records when a user, by email, checked in and out of one work order.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

import java.io.Serializable

class WorkOrderCheckInOut : Model(), Serializable {
    var workOrderId = 0L
    var userEmail: String? = null
    var checkInTime: RDateTime = RDateTime(0L)
    var checkOutTime: RDateTime = RDateTime(0L)
}
