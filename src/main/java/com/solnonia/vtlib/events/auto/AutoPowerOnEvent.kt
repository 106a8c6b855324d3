/*
 * Records an automatic vehicle power-on, after first showing personal conveyance or yard moves
 * warning dialogs that fit the driver's state. addEvent applies mode and country gates and leaves
 * creation of the record to the parent, whose builder this class extends with shipping and trailer
 * data. runComplianceTests then looks back through the history and, when the power event before
 * the new one was also a power-on, launches a power diagnostic on the application scope.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.LocalActivityLauncher
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.services.service_position.EldPos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.isCanada

class AutoPowerOnEvent(
    time: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    private val assetDao: AssetDao,
    private val givenEldPos: EldPos?,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractAutoEvent(
    time,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {

    /**
     * Created once per event from the parent's factory and used to send both warning dialogs.
     */
    private val sender: LocalActivityLauncher = activityInitializerFactory.create()

    override suspend fun addEvent(): DriverHistory? {
        appState.isVehiclePowerOn = true // app must set isVehiclePowerOn prior to addEvent call below

        // In AOBRD and logbook modes only an event type whose type value is 1 continues; any other
        // returns null with no record, though isVehiclePowerOn stays set.
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
            if (eventType.type != 1) {
                return null
            }
        }

        val currentDutyStatusEvent = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory

        // Warn about personal conveyance while the daily PC limit has not been reached
        if (currentDutyStatusEvent.isPersonalConveyance) {
            val canEvent = vbusConnectionChangedEvents.value as VbusConnectionChangedEvent
            val connectionStatus = canEvent.connectionStatus

            // The warning path runs in internal debug mode, outside Canada, outside ELD mode or
            // with the vehicle bus connected, so a disconnected Canadian ELD outside debug mode
            // skips it.
            if (devicePrefs.isDebugModeInternal() ||
                !userPrefs.country.isCanada() ||
                !regulationMode.isELD() ||
                connectionStatus.isConnected
            ) {
                var powerIsOff = false

                // Newest first, the latest power event in the driver's current operating zone
                // decides: powerIsOff is true only if it is PowerOffRP. Power events from other
                // zones are passed over, and with none found it stays false.
                for (event in rHosAlg.hosList.filterIsInstance<DriverHistory>().asReversed()) {
                    when (event.eventType) {
                        is Power -> {
                            if (event.driverCalc.operatingZone == userPrefs.operatingZone) {
                                powerIsOff = event.eventType == PowerOffRP
                                break
                            }
                        }

                        else -> {
                            continue
                        }
                    }
                }

                // getDaily must return a record for the current day; a null result would throw
                // here.
                val today = userSession.driverDailyCache.getDaily(RDateTime.now())!!

                // Example: no PC limit timestamp today, the preference off, the last same-zone
                // power event PowerOffRP and a background account, so the dialog is sent.
                if (today.canPCLimitReachedTs == null &&
                    (devicePrefs.showPersonalConveyanceWarningDialog(userSession) || powerIsOff) &&
                    userSession.isBackgroundAccount()
                ) {
                    sender.sendPcWarningDialog()
                }
            }
        }

        if (currentDutyStatusEvent.isYardMoves) {
            if (devicePrefs.showYardMovesWarningDialog(userSession) && userSession.isBackgroundAccount()) {
                sender.sendYmWarningDialog()
            }
        }

        // Canadian drivers in personal conveyance get the warnings above but no power-on record;
        // null is returned before the parent adds one.
        if (currentDutyStatusEvent.isPersonalConveyance && userPrefs.country.isCanada()) return null

        val result = super.addEvent()

        // The reset happens only when the parent actually produced a record.
        if (result != null) eldEventActions.resetAutoDrivingEndTimestamp(userSession)

        return result
    }

    /**
     * A position given to the constructor wins; otherwise the parent's position is used.
     */
    override val eldPos: EldPos
        get() = givenEldPos ?: super.eldPos

    /**
     * Read fresh on each access, so it follows duty status changes made after construction.
     */
    override val eventType: REventType get() =
        when ((rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance) {
            true -> PowerOnRP
            else -> PowerOn
        }

    /**
     * Trailer numbers are the names of equipment found for the attached trailer ids, joined with a
     * comma and a space: trailers named T1 and T2 give "T1, T2", and none gives an empty string.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val shipmentDocsManifest = userPrefs.shipmentDocsManifest
        val attachedTrailers = userPrefs.attachedTrailerIds
        val trailerEquipmentList = assetDao.getEquipmentByAssetIds(attachedTrailers)
        val trailerNumbers =
            trailerEquipmentList.joinToString(", ", transform = { it.name })

        return super.makeBuilder(eventType).also {
            it.shippingDocsManifestNo(shipmentDocsManifest)
            it.trailerNumbers(trailerNumbers)
        }
    }

    override fun runComplianceTests(event: DriverHistory) {
        super.runComplianceTests(event)

        /** If the previous power event is also a power on, run the vehicle power check in the background */
        for (recentEvent in rHosAlg.hosList.filterIsInstance<DriverHistory>().asReversed()) {
            // Only the first power event other than the new one counts: a PowerOn or PowerOnRP
            // launches the check, any other power type ends the search, and non-power events are
            // skipped.
            when (val recentType = recentEvent.eventType) {
                is Power -> {
                    if (recentEvent.uuid != event.uuid) {
                        if (recentType is PowerOn || recentType is PowerOnRP) {
                            // Without a vehicle asset id nothing is launched.
                            event.vehicleAssetId?.let {
                                applicationScope.launch(
                                    block = collectVehiclePowerOn(this, it, event)
                                )
                            }
                            return
                        }
                        return
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * The vehicle power check run when a power-on follows another power-on: the power-off between
 * them was missed, so a power data diagnostic is recorded for the vehicle unless one is open.
 */
private fun collectVehiclePowerOn(
    powerOnEvent: AutoPowerOnEvent,
    vehicleAssetId: Long,
    history: DriverHistory
): suspend CoroutineScope.() -> Unit = {
    if (!powerOnEvent.eldMalfunctionDao.hasActiveMalfunction(DiagPower.strName, vehicleAssetId)) {
        // The active malfunction check keeps a second open power diagnostic off the same vehicle;
        // the new one is stamped with the power-on's event time.
        powerOnEvent.eventFactory.createDiagMalfunctionEvent(
            vehicleAssetId,
            powerOnEvent.userSession,
            powerOnEvent.vbusData,
            DiagPower,
            eventTime = history.eventTime
        )
    }
}
