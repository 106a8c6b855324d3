/*
 * Records a yard-moves driver event: the constructor hands the session, vehicle-bus data and flows
 * to AbstractDriverEvent, and makeBuilder extends the base builder with the location, note and an
 * optional odometer reading.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverYardMovesEvent(
  userSession: UserSession,
  applicationScope: CoroutineScope,
  vbusData: VbusData,
  eventTime: RDateTime,
  vbusConnectionChangedEvents: StateFlow<*>,
  vbusChangedEvents: StateFlow<*>,
  val location: String,
  val note: String,
  val odometerKm: Double?,
  val odometerSource: OdometerSource?,
) : AbstractDriverEvent(
  eventTime,
  userSession,
  vbusData,
  applicationScope,
  vbusConnectionChangedEvents,
  vbusChangedEvents
) {
  override val eventType: REventType = YardMoves

  override fun makeBuilder(eventType: REventType): DriverHistory.Builder = super.makeBuilder(eventType).apply {
    location(location)
    note(note)
    // The odometer reading and its source are written together, and only when odometerKm is
    // non-null; a source given with a null reading is dropped.
    odometerKm?.also {
      odometerKm(it)
      odometerSource(odometerSource)
    }
  }
}
