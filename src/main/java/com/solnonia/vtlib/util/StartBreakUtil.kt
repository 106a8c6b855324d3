/*
 * Turns a break choice made by its position in a per-country list into a duty status and a
 * duration, records the matching break events, and rebuilds a break clock from a chosen break
 * length. The two lookup methods must agree on the same list layout for each country: entries
 * before a threshold are off-duty breaks, and entries from the threshold on are sleeper breaks.
 * createBreakEvent reads the vehicle and session state when it is called, then launches one
 * coroutine. That coroutine may first end yard moves or personal conveyance, and then writes
 * either a rule-exception event or the chosen break.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.minutes
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Stateless holder, so every method sits in the companion object and takes all of its inputs as
 * parameters.
 */
class StartBreakUtil {

    companion object {

        // Spinner entries after the off-duty breaks are sleeper breaks
        fun getEventTypeFromSpinnerId(country: RCountry, spinnerId: Long): DutyStatus {
            // Any id at or above the country's threshold, including ids past the end of the
            // duration list, is reported as Sleeper. For example, USA id 9 gives Sleeper, and
            // Canada id 9 gives OffDuty.
            return when (country) {
                RCountry.Canada ->
                    if (spinnerId < 11) OffDuty else Sleeper

                RCountry.USA ->
                    if (spinnerId < 9) OffDuty else Sleeper

                RCountry.Mexico ->
                    if (spinnerId < 6) OffDuty else Sleeper
            }
        }

        /**
         * Ids must follow the same layout as getEventTypeFromSpinnerId, because the list restarts
         * at shorter durations once the sleeper entries begin. Any unlisted id, whether negative
         * or past the end, gets a zero duration rather than an error.
         */
        fun getBreakDurationFromSpinnerId(country: RCountry, spinnerId: Long): KotlinxDuration {
            return when (country) {
                RCountry.USA -> {
                    when {
                        spinnerId == 0L -> 15.minutes

                        spinnerId == 1L -> 30.minutes

                        spinnerId == 2L -> 45.minutes

                        spinnerId == 3L -> 1.hours

                        spinnerId == 4L -> 2.hours

                        spinnerId == 5L -> 3.hours

                        spinnerId == 6L -> 7.hours

                        spinnerId == 7L -> 10.hours

                        spinnerId == 8L -> 34.hours

                        // The USA sleeper entries begin here, matching the `< 9` threshold: id 9
                        // is a 2-hour sleeper break, while id 4 is a 2-hour off-duty break.
                        spinnerId == 9L -> 2.hours

                        spinnerId == 10L -> 3.hours

                        spinnerId == 11L -> 7.hours

                        spinnerId == 12L -> 8.hours

                        spinnerId == 13L -> 10.hours

                        else -> RDays.ZERO
                    }
                }

                RCountry.Canada -> {
                    when {
                        spinnerId == 0L -> 10.minutes

                        spinnerId == 1L -> 15.minutes

                        spinnerId == 2L -> 30.minutes

                        spinnerId == 3L -> 45.minutes

                        spinnerId == 4L -> 1.hours

                        spinnerId == 5L -> 2.hours

                        spinnerId == 6L -> 8.hours

                        spinnerId == 7L -> 10.hours

                        spinnerId == 8L -> 24.hours

                        spinnerId == 9L -> 36.hours

                        spinnerId == 10L -> 72.hours

                        spinnerId == 11L -> 2.hours

                        spinnerId == 12L -> 8.hours

                        spinnerId == 13L -> 10.hours

                        else -> RDays.ZERO
                    }
                }

                RCountry.Mexico -> {
                    when {
                        spinnerId == 0L -> 30.minutes

                        spinnerId == 1L -> 45.minutes

                        spinnerId == 2L -> 1.hours

                        spinnerId == 3L -> 2.hours

                        spinnerId == 4L -> 10.hours

                        spinnerId == 5L -> 34.hours

                        // The Mexico sleeper entries begin at id 6, matching the `< 6` threshold.
                        spinnerId == 6L -> 2.hours

                        spinnerId == 7L -> 8.hours

                        spinnerId == 8L -> 10.hours

                        else -> RDays.ZERO
                    }
                }
            }
        }

        fun createBreakEvent(
            acctPropUtils: AccountPropertyUtil,
            appState: ApplicationState,
            applicationScope: CoroutineScope,
            userSession: UserSession,
            rHosAlg: RHosAlg,
            status: DutyStatus,
            note: String,
            eventFactory: EventFactory,
            vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
            vbusChangedEvents: StateFlow<VbusChangedEvent>
        ) {
            val userPrefs = userSession.userPrefs
            val driverCacheEvents = userSession.driverDailyCache
            val currentDayStart = driverCacheEvents.getDaily(RDateTime.now())
            // The vbus data and the connection status are read from the StateFlows now, before the
            // launch, so every event in the coroutine uses this one snapshot.
            val vbusData = vbusChangedEvents.value.vbusData
            val drivingRuleUtil = DrivingRuleUtil(currentDayStart, userPrefs.country)
            val vbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            val selectedVehicle = appState.selectedVehicle
            // Yard moves or personal conveyance are only ended automatically when the selected
            // vehicle is in ELD mode and either the vbus is connected or the driver's operating
            // zone is outside Canada. With no selected vehicle, the comparison is false and
            // neither is ended.
            val allowEndYmOrPC =
                selectedVehicle?.getRegulationMode(acctPropUtils) == RegulationMode.ELD && ( vbusConnectionStatus.isConnected || !userPrefs.operatingZone.isCanada() )

            // The work runs asynchronously, so the caller returns before any event is created. An
            // exception thrown here goes to the scope, not to the caller.
            applicationScope
                .launch {
                    // The clears run before the break event so that the special driving state is
                    // closed first. The final flag depends on the requested status: it is false
                    // only when the break is OnDuty.
                    if (rHosAlg.currentDutyStatusEvent.eventType.isYardMoves && allowEndYmOrPC) {
                        eventFactory
                            .createDriverClearYardMovesEvent(
                                userSession,
                                vbusData,
                                RDateTime.now(),
                                "",
                                status != OnDuty
                            )
                    }

                    // Same pattern as the yard-moves clear, but here the flag is false only when
                    // the requested status is OffDuty.
                    if (rHosAlg.currentDutyStatusEvent.eventType.isPersonalConveyance && allowEndYmOrPC) {
                        eventFactory
                            .createDriverClearPersonalConveyanceEvent(
                                userSession,
                                vbusData,
                                RDateTime.now(),
                                "",
                                status != OffDuty
                            )
                    }

                    // For a USA driver with one of these two exceptions, the requested status and
                    // note are ignored. The driver is put on duty and a cycle event is written
                    // with argument 2 here, or 8 in the branch below.
                    if (drivingRuleUtil.country == RCountry.USA && drivingRuleUtil.exceptions.contains(
                            RHosException.Asphalt30MinOnDutyBreak)
                    ) {
                        // The on-duty event is skipped when the current status is already OnDuty,
                        // which avoids a duplicate status change.
                        if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                            eventFactory
                                .createDriverOnDutyEvent(userSession, vbusData, "Switch Driver to OnDuty ND", RDateTime.now())
                        }
                        // Unlike the on-duty event just above, the cycle event is created on the
                        // IO dispatcher, and it is always written in this branch.
                        withContext(eventFactory.dispatcherProvider.io) {
                            eventFactory
                                .createCanCycle1Event(userSession, vbusData, RDateTime.now(), 2)
                        }
                    } else if (drivingRuleUtil.country == RCountry.USA && drivingRuleUtil.exceptions.contains(
                            RHosException.HazMatInAttendanceBreak)
                    ) {
                        if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                            eventFactory
                                .createDriverOnDutyEvent(userSession, vbusData, "Switch Driver to OnDuty ND", RDateTime.now())
                        }
                        withContext(eventFactory.dispatcherProvider.io) {
                            eventFactory
                                .createCanCycle1Event(userSession, vbusData, RDateTime.now(), 8)
                        }
                    } else {
                        // Only OffDuty and Sleeper are valid here. Any other status from the
                        // caller ends the coroutine with an exception.
                        when (status) {
                            is OffDuty -> {
                                eventFactory
                                    .createDriverOffDutyEvent(userSession, vbusData, note, RDateTime.now())
                            }

                            is Sleeper -> {
                                // Only the sleeper event is switched to the IO dispatcher. The
                                // off-duty event above runs on the scope's own dispatcher.
                                withContext(eventFactory.dispatcherProvider.io) {
                                    eventFactory
                                        .createDriverSleeperEvent(userSession, vbusData, note, RDateTime.now())
                                }
                            }

                            else -> {
                                throw IllegalArgumentException("Break Event Type was neither Sleeper nor OffDuty")
                            }
                        }
                    }
                }
        }

        /**
         * Builds a new BREAK_DRIVE_HOURS clock that keeps the old clock's instant and sets the
         * break length as its duration. The last value is the part of the break not yet used: a
         * 30-minute break with 10 minutes used gives 20 minutes. If more time has been used than
         * the break length, that value goes negative, because nothing here clamps it.
         */
        fun adjust30MinBreakDurationClock(clock: RClock, breakRDuration: RDuration): RClock {
            return RClock(
                RDrivingRuleType.BREAK_DRIVE_HOURS,
                clock.instant,
                breakRDuration,
                breakRDuration - clock.used
            )
        }

    }
}
