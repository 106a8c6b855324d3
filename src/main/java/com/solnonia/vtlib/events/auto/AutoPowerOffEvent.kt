/*
 * Records an automatic power-off event, typed PowerOffRP when the driver is in personal conveyance
 * outside Canada and PowerOff otherwise. addEvent marks the vehicle as powered off before any
 * check, flags warning dialogs for personal conveyance or yard moves, and may skip recording
 * altogether. When a record is saved for a driver who is not the unidentified driver, it also
 * updates the auto-driving end timestamp. The builder adds the manifest number and the names of
 * attached trailers, looked up through AssetDao.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.isCanada
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.LibEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoPowerOffEvent(
    time: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    val assetDao: AssetDao,
    eldPos: EldPos?,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<LibEvent>,
    vbusChangedEvents: StateFlow<LibEvent>
) : AbstractAutoEvent(time, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    private val givenEldPos: EldPos? = eldPos
    override val eldPos: EldPos
        get() = givenEldPos ?: super.eldPos

    override val eventType: REventType
        get() {
            val isPersonalConveyance = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
            val isUS = !userPrefs.country.isCanada()
            return if (isPersonalConveyance && isUS) {
                PowerOffRP
            } else {
                PowerOff
            }
        }

    override suspend fun addEvent(): DriverHistory? {
        // This runs first, so the power state is cleared even when one of the checks below returns
        // null.
        appState.isVehiclePowerOn = false

        // In AOBRD or logbook regulation mode, recording continues only when the event type's code
        // equals 1; every other mode skips this check.
        if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && (eventType.type != 1)) {
            return null
        }

        val currentDutyStatusEvent = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory
        val isPersonalConveyance = currentDutyStatusEvent.isPersonalConveyance
        // The dialog flags are set before the Canada check below, so they are raised even when no
        // event ends up being recorded.
        if (isPersonalConveyance) {
            devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
        }

        val isYardMoves = currentDutyStatusEvent.isYardMoves
        if (isYardMoves) {
            devicePrefs.setShowYardMovesWarningDialog(userSession, true)
        }

        val isCanada = userPrefs.country.isCanada()
        // In Canada, personal conveyance records no power-off at all, although eventType would
        // have yielded plain PowerOff.
        if (isCanada && isPersonalConveyance) {
            return null
        }

        // A null result from the base class means nothing was saved, and then the timestamp is
        // left alone.
        val dh = super.addEvent()

        dh?.let {
            if (!userSession.isUnidentifiedDriver) {
                // The timestamp is taken from the saved record's eventTime, not from the time
                // given to the constructor.
                eldEventActions.updateAutoDrivingEndTimestamp(userSession, it.eventTime)
            }
        }

        return dh
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val attachedTrailerIds = userPrefs.attachedTrailerIds
        // Trailer names are joined in the order the DAO returns them; for example, T1 and T2
        // become "T1, T2", and no matches give an empty string.
        val sessionTrailerNames = assetDao.getEquipmentByAssetIds(attachedTrailerIds).joinToString(", ") { it.name }

        return super.makeBuilder(eventType)
            .shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            .trailerNumbers(sessionTrailerNames)
    }
}
