/*
 * Records an exclude-drive-time driver event, adding the edit reason and a tagged note to the
 * builder that AbstractDriverEvent produces.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class ExcludeDriveTimeEvent(
  userSession: UserSession,
  applicationScope: CoroutineScope,
  vbusData: VbusData,
  time: RDateTime,
  vbusConnectionChangedEvents: StateFlow<*>,
  vbusChangedEvents: StateFlow<*>,
  val editReason: String,
  val note: String
) : AbstractDriverEvent(
  time,
  userSession,
  vbusData,
  applicationScope,
  vbusConnectionChangedEvents,
  vbusChangedEvents
) {

  /**
   * An overriding val may narrow its type, so this is declared as ExcludeDriveTime rather than the
   * wider REventType.
   */
  override val eventType: ExcludeDriveTime = ExcludeDriveTime

  override fun makeBuilder(eventType: REventType): DriverHistory.Builder = super.makeBuilder(eventType).apply {
    editReason(editReason)
    // The note is prefixed, so a note of "late" is stored as "ExcludeDriveTime late"; an empty
    // note still leaves the prefix with a trailing space.
    note("ExcludeDriveTime $note")
  }
}
