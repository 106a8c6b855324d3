/*
 * Creates remark events for driver authentication and unauthentication, using the action's text as
 * the remark note. When the history record is built, it is tagged with the currently selected
 * vehicle's asset id and VIN. A separate helper launches a coroutine on the application scope,
 * which creates a driver sleeper event with a given note.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The event time is fixed at construction via RDateTime.now(), and the record origin is passed as
 * null. Without an explicit event type, the action picks EldAuthentication or EldUnAuthentication.
 */
class EldAuthenticationRemarkEvent(
    session: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    val action: ActionType,
    val driverDailyUtil: DriverDailyUtil,
    eventType: Internal?,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>

) : RemarkEvent(
    session,
    applicationScope,
    vbusData,
    action.note,
    "",
    RDateTime.now(),
    null,
    eventType ?: if (action == ActionType.DRIVER_AUTHENTICATE) EldAuthentication else EldUnAuthentication,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Each action carries the note text handed to the remark. When no event type is given,
     * DRIVER_AUTHENTICATE selects EldAuthentication and the other value selects
     * EldUnAuthentication.
     */
    enum class ActionType(val note: String) {
        DRIVER_AUTHENTICATE("Authenticate"),
        DRIVER_UNAUTHENTICATE("Unauthenticate")
    }

    /**
     * This is fire-and-forget: it returns before the sleeper event exists, and failures are not
     * thrown to the caller. It uses the userSession argument rather than the session this event
     * was built with.
     */
    fun addCoDriversLoginRemark(
        userSession: UserSession,
        note: String
    ) {
        applicationScope.launch {
            // The time is captured before switching dispatchers, so the sleeper event is stamped
            // when the coroutine starts, not when the IO work runs.
            val now = RDateTime.now()
            // The sleeper event is created on the IO dispatcher
            withContext(eventFactory.dispatcherProvider.io) {
                eventFactory.createDriverSleeperEvent(
                    userSession,
                    vbusData,
                    note,
                    now
                )
            }
        }
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The selected vehicle is looked up at build time. If none is found, the asset id is null
        // and the VIN falls back to an empty string.
        val vehicle = equipmentUtil.getEquipmentById(appState.selectedVehicleId)
        return super.makeBuilder(eventType)
            .vehicleAssetId(vehicle?.id)
            .vin(vehicle?.vin ?: "")
    }
}
