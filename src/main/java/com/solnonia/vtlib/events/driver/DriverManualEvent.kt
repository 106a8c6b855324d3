/*
 * Builds a driver history entry from values entered by hand, for whatever event type the caller
 * passes in. The base class does the adding. makeBuilder takes the base builder and then sets the
 * edit, location, note and odometer fields from the constructor values.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverManualEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val driverEdited: Boolean,
    override val eventType: REventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String,
    private val note: String,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource?,
    eventTime: RDateTime
) : AbstractDriverEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The name of the user logged in on this device is looked up by userPrefs.userServerId and
        // recorded as the one who requested the change.
        val fullNameOfLoggedInUser = userUtils.getFullName(userPrefs.userServerId)

        // The state comes from the given coordinates and not from the location text, so the two
        // are stored independently even if they disagree.
        val state = stateBoundariesUtil.getState(latitude, longitude)
        val builder = super.makeBuilder(eventType)

        builder.changeRequestedByName(fullNameOfLoggedInUser)
        builder.isDriverEdited(driverEdited)
        builder.editReason(editReason)
        builder.state(state)
        builder.latitude(latitude)
        builder.longitude(longitude)
        builder.location(location)
        builder.note(note)
        builder.note2(note2)
        builder.odometerKm(odometerKm)
        builder.odometerSource(odometerSource)

        // This reads back the flag set just above. The edit time is the moment the entry is built,
        // not eventTime. When driverEdited is false, no edit time is set here.
        if (builder.driverEdited) {
            builder.editTime(RDateTime.now())
        }

        return builder
    }
}
