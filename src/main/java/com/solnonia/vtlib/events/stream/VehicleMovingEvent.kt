package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.time.RDateTime

/**
 * Whether the vehicle moves, as the vehicle bus processing last saw it, and when that was seen.
 */
data class VehicleMovingEvent(val isMoving: Boolean, val timestamp: RDateTime = RDateTime.now())
