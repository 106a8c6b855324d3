/*
 * Records an automatic intermediate event. Its type is chosen each time it is read, from the
 * driver's current duty status and the configured country. The inherited auto builder is extended
 * with the shipment documents manifest number taken from user preferences.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.LibEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoIntermediateEvent(
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<LibEvent>,
    vbusChangedEvents: StateFlow<LibEvent>
) : AbstractAutoEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * The current duty status event is cast to DriverHistory, which throws if it is any other
     * type. For example, personal conveyance with a non-Canadian country gives InterRP; personal
     * conveyance in Canada gives Inter, and no personal conveyance gives Inter whatever the
     * country.
     */
    override val eventType: com.solnonia.hosrules.model.REventType
        get() {
            val isPersonalConveyance = (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
            val isUS = !userPrefs.country.isCanada()
            return if (isPersonalConveyance && isUS) {
                InterRP
            } else {
                Inter
            }
        }

    /**
     * The manifest number is read from preferences when the builder is made, not when the event is
     * constructed.
     */
    override fun makeBuilder(eventType: com.solnonia.hosrules.model.REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
    }
}
