/*
 * Handles an outside request to change the driver's duty status. It reads the event type, time,
 * note, location and reason code from the request intent and checks them against the current duty
 * status, ELD mode, vehicle bus connection and operating zone. It then answers with sendSuccess or
 * sendFailure. Accepted changes are recorded through eventFactory inside a coroutine on
 * applicationScope, and the reply goes out right after that coroutine is launched, not after it
 * finishes. Vehicle data and connection status are whatever the two StateFlows hold when go runs.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.evvivan.R
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.HosIntegrationEventAdder
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The reply depends on changeStatusConfirmIntent. When it is non-null, a successful request is
 * answered by sending that intent. When it is null, the success reply is a plain message string.
 */
class DriverHistoryChangeReceiver(
    context: Context,
    requestIntent: Intent,
    userSession: UserSession?,
    private val applicationScope: CoroutineScope,
    private val appComp: ApplicationComponent,
    val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val changeStatusConfirmIntent: Intent?
) :
    AbstractReceiver<String?>(context, requestIntent, userSession){
    private val acctPropUtils: AccountPropertyUtil = appComp.accountPropertyUtil
    private val devicePrefs: VtDevicePreferences = appComp.devicePrefs
    private val appState: ApplicationState = appComp.applicationState

    // Ends an active personal conveyance or yard moves status before the new duty status is recorded.
    private suspend fun clearPCYM(
        data: VbusData,
        time: RDateTime,
        type: REventType,
    ) {
        // Each check casts the current duty status event to DriverHistory, so both clear events
        // are created if both flags are set. The last argument is false only when the new type is
        // OffDuty.
        if ((rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance) {
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession,
                data,
                time,
                "",
                type != OffDuty
            )
        }
        // This mirrors the personal conveyance case, except that the last argument is false only
        // when the new type is OnDuty.
        if ((rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves) {
            eventFactory.createDriverClearYardMovesEvent(
                userSession,
                data,
                time,
                "",
                type != OnDuty
            )
        }
    }

    override fun go() {
        // A missing note, location or reason code becomes an empty string. The event type and time
        // stay nullable and are handled below.
        val eventTypeCode = requestIntent.getStringExtra("HOS_EVENT_TYPE")
        val timestamp = requestIntent.getStringExtra("HOS_EVENT_TIME")
        val notes = requestIntent.getStringExtra("HOS_EVENT_NOTE") ?: ""
        val notesLatLong = requestIntent.getStringExtra("HOS_EVENT_LOCATION") ?: ""
        val vehicleAttributionCode = requestIntent.getStringExtra("HOS_EVENT_REASON_CODE") ?: ""

        try {
            // A null result leads to the IllegalArgumentException at the end of go, which the
            // catch turns into the generic failure reply.
            val hostEvent: REventType? = eventTypeCode.getEventTypeFrom()
            if (hostEvent != null) {

                val currentDutyStatus = userSession.rHosAlg.currentDutyStatusEvent

                // If the current event is not a DriverHistory, the cast throws and the catch
                // reports the generic failure.
                val currentStatus = (currentDutyStatus as DriverHistory).eventType

                // A missing or unparsable time falls back to the current time. For example,
                // "HOS_EVENT_TIME" absent gives RDateTime.now().
                val requestAt: RDateTime = if (timestamp == null) {
                    RDateTime.now()
                } else {
                    DateParser.parseRDateTime(timestamp) ?: RDateTime.now()
                }

                // These are snapshots taken once. Later bus updates do not affect this request,
                // including inside the launched coroutine.
                val vbusData = vbusChangedEvents.value.vbusData
                val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

                // Internal debug mode counts as ELD. With no selected vehicle the comparison is
                // false, so debug mode is the only way through.
                val isELD =
                    devicePrefs.isDebugModeInternal() ||
                            appState.selectedVehicle?.getRegulationMode(
                                acctPropUtils
                            ) == RegulationMode.ELD

                if (isELD) {
                    // In the Canadian zone with no bus connection, a PC or YM request is refused
                    // before any other check runs.
                    if (userSession.userPrefs.operatingZone.isCanada() && !connectionStatus.isConnected && (hostEvent is PC || hostEvent is YM)) {
                        sendFailure(
                            ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                            "CCMTA: 4.3.2.2.2(g) Not Allow driver to enter or end YM or PC without ECU connection"
                        )
                    } else {
                        // Repeating the current status is refused unless the driver is in personal
                        // conveyance or yard moves. For example, an OnDuty request while in yard
                        // moves is allowed, so the clearing path below can end yard moves.
                        if (currentStatus == hostEvent && !(rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance && !(rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves) {
                            sendFailure(
                                ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                                "Already in $hostEvent"
                            )
                        } else if (hostEvent != ClearYM && hostEvent != ClearPC &&
                            hostEvent != PersonalConveyance && hostEvent != YardMoves &&
                            ((hostEvent.isDriving && !userSession.isBackgroundAccount()) ||
                                    hostEvent.isDriving && !connectionStatus.isConnected)
                        ) {
                            sendFailure(
                                ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                                "This Driver cant change to $hostEvent"
                            )
                        } else {
                            // The code after this block sends its reply without waiting for these
                            // events to be created. A failure sent from inside the coroutine can
                            // therefore arrive after the success reply.
                            applicationScope.launch {
                                when (hostEvent) {
                                    ClearYM -> {
                                        eventFactory.createDriverClearYardMovesEvent(
                                            userSession, vbusData, requestAt
                                        )
                                    }

                                    ClearPC -> {
                                        eventFactory.createDriverClearPersonalConveyanceEvent(
                                            userSession, vbusData, requestAt
                                        )
                                    }

                                    PersonalConveyance -> {
                                        // Personal conveyance must follow an OffDuty status. When
                                        // the driver is in another status, OffDuty is recorded 1
                                        // ms earlier: a request at 10:00:00.000 gives OffDuty at
                                        // 09:59:59.999 and personal conveyance at 10:00:00.000.
                                        if (currentStatus !is OffDuty) {
                                            eventFactory.createDriverOffDutyEvent(
                                                userSession,
                                                vbusData,
                                                notes,
                                                (requestAt as KotlinxDateTime).minusMillis(1)
                                            )
                                        }
                                        eventFactory.createDriverPersonalConveyanceEvent(
                                            userSession,
                                            vbusData,
                                            requestAt,
                                            notesLatLong
                                        )
                                    }

                                    YardMoves -> {
                                        // Yard moves likewise needs an OnDuty status just before
                                        // it, again placed 1 ms before the request time.
                                        if (currentStatus !is OnDuty) {
                                            eventFactory.createDriverOnDutyEvent(
                                                userSession,
                                                vbusData,
                                                notes,
                                                (requestAt as KotlinxDateTime).minusMillis(1)
                                            )
                                        }
                                        eventFactory.createDriverYardMovesEvent(
                                            userSession,
                                            vbusData,
                                            requestAt,
                                            notesLatLong
                                        )
                                    }

                                    else -> {
                                        // This repeats the driving check from before the launch.
                                        // Any failure from here is sent from the coroutine.
                                        if ((hostEvent.isDriving && !userSession.isBackgroundAccount()) ||
                                            hostEvent.isDriving && !connectionStatus.isConnected
                                        ) sendFailure(
                                            ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                                            "This Driver cant change to $hostEvent"
                                        )
                                        else {
                                            // The clearing events are created before the new
                                            // status is added, so an active personal conveyance or
                                            // yard moves status ends first.
                                            clearPCYM(vbusData, requestAt, hostEvent)
                                            // The event adder runs on the IO dispatcher of the
                                            // event factory's provider, and it is given the
                                            // surrounding coroutine scope.
                                            withContext((eventFactory.dispatcherProvider as DefaultCoroutineDispatcherProvider).io) {
                                                HosIntegrationEventAdder(
                                                    vehicleAttributionCode,
                                                    notes,
                                                    requestAt,
                                                    hostEvent,
                                                    notesLatLong,
                                                    userSession,
                                                    eventFactory,
                                                    vbusData
                                                ).invoke(this)
                                            }
                                        }
                                    }
                                }
                            }

                            // The counter read from the confirm intent, or 0 if it is absent, is
                            // copied onto the request intent before the confirm intent is sent as
                            // the success reply.
                            if (changeStatusConfirmIntent != null) {
                                val counter = changeStatusConfirmIntent.getLongExtra(
                                    "com.solnonia.intent.INTERNAL_COUNTER", 0L
                                )
                                requestIntent.putExtra(
                                    "com.solnonia.intent.INTERNAL_COUNTER",
                                    counter
                                )
                                sendSuccess(changeStatusConfirmIntent)
                            } else {
                                // The message is non-empty only when the bus is disconnected and
                                // the user's country is Canada. In that case it carries the link
                                // warning text.
                                val message = if (!connectionStatus.isConnected && userPrefs.country.isCanada()) {
                                    context.getString(R.string.eld_unable_to_establish_link_warning_message)
                                } else ""

                                sendSuccess(message)
                            }
                        }
                    }
                } else {
                    // Outside ELD mode, every request is refused with this message, whatever its
                    // event type.
                    sendFailure(
                        ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                        "CCMTA: 4.3.2.2.2(g) Not Allow driver to enter or end YM or PC without ECU connection"
                    )
                }
            } else {
                throw IllegalArgumentException("Unable to parse EventType")
            }
        } catch (e: Exception) {
            // Any exception thrown directly in go, including the bad-cast and parse cases above,
            // ends in this single generic failure reply. Exceptions inside the launched coroutine
            // are not caught here.
            sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "Driver History Change Failure")
        }
    }

}
