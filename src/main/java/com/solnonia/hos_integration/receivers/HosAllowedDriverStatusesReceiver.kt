/*
 * Answers a request for the duty statuses a driver may switch to next, replying with their names
 * plus the personal conveyance and yard moves preference flags. go() finds the session named in
 * the intent, starts from six base statuses, prunes them by preferences, vehicle bus connection,
 * cycle and operating zone, may append WaitingAtSite, drops the current status and sends the
 * reply. The connection state is read once from the StateFlow's current value, so the whole answer
 * reflects that one snapshot.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.OdometerUtil

import kotlinx.coroutines.flow.StateFlow

class HosAllowedDriverStatusesReceiver(
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val appState: ApplicationState,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) :
    AbstractReceiver<String?>(context, intent, session) {

    /**
     * Each path ends in one reply: sendFailure when no session matches, otherwise sendSuccess.
     */
    override fun go() {
        // A missing extra falls back to an empty account name rather than failing here.
        val vtdaId: String = requestIntent.getStringExtra("HOS_USER_ID") ?: ""
        val userSession = appState.getUserSessionByAccountName(vtdaId)

        if (userSession == null) {
            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "Invalid User ID")
            return
        }

        // Order here is the order of names in the reply, since later steps only remove entries or
        // append at the end.
        val st = mutableListOf<REventType>(OffDuty, Sleeper, Driving, OnDuty, YardMoves, PersonalConveyance)

        val cycle: RCycle = userSession.userPrefs.cycle
        // The cast requires the current event to be a DriverHistory; anything else throws
        // ClassCastException.
        val currentDutyStatus = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory

        val driverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val userPreferenceUtil = userSession.userPrefs
        val currentVbusConnectionStatusEvent = vbusConnectionChangedEvents.value
        val vbusConnectionStatus = currentVbusConnectionStatusEvent.connectionStatus

        var personalConveyance: Boolean
        var yardMoves: Boolean

        // Canadian cycles add stricter rules: personal conveyance only from off duty and under the
        // daily distance limit, yard moves only from on duty.
        if (cycle.isCanada) {
            val distanceWithPC = OdometerUtil.getTotalPCDistanceDriven(
                rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>(),
                driverDaily,
                OdometerUnits.KILOMETERS,
                vbusChangedEvents,
                false,
                ConnectionStatus.DISCONNECTED
            )
            // Personal conveyance limit of 75 km per day.
            personalConveyance = userPreferenceUtil.showPersonalConveyance &&
                    distanceWithPC < 120 * 0.625 &&
                    !(rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance &&
                    vbusConnectionStatus.isConnected &&
                    currentDutyStatus.eventType is OffDuty

            yardMoves = userPreferenceUtil.showYardMoves &&
                    !currentDutyStatus.isYardMoves &&
                    vbusConnectionStatus.isConnected &&
                    currentDutyStatus.eventType is OnDuty
        } else {
            // Other cycles need only the preference, not already being in that mode, and a
            // connected vehicle bus.
            personalConveyance = userPreferenceUtil.showPersonalConveyance &&
                    !(rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance &&
                    vbusConnectionStatus.isConnected

            yardMoves = userPreferenceUtil.showYardMoves &&
                    !currentDutyStatus.isYardMoves &&
                    vbusConnectionStatus.isConnected
        }

        // Removing an absent entry is a no-op, so these calls are safe to repeat.
        if (!personalConveyance) st.remove(PersonalConveyance)
        if (!yardMoves) st.remove(YardMoves)

        // Driving stays offered only when the bus is connected and isBackgroundAccount() is true.
        val drivingNotAllowed = !(vbusConnectionStatus.isConnected && userSession.isBackgroundAccount())
        if (drivingNotAllowed) {
            st.remove(Driving)
        } else if (
            !drivingNotAllowed
            && userPrefs.operatingZone.isCanada()
            && ((rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves
                    || (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance)
        ) {
            // In the Canadian operating zone, being in yard moves or personal conveyance also
            // hides Driving.
            st.remove(Driving)
        }

        if (
            userPrefs.isUse5thLineForException
            &&
            (userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) ||
                    userPrefs.hosExceptions.contains(RHosException.OilFieldOperations))
        ) {
            // Appended after the removals above, so only the current-status removal below can drop
            // it.
            st.add(WaitingAtSite)
        }

        if (!vbusConnectionStatus.isConnected || (
                    ((rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves
                            || (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance) && userPrefs.operatingZone.isCanada()
                )
        ) {
            // Sleeper is hidden when disconnected, or in the Canadian zone while in yard moves or
            // personal conveyance.
            st.remove(Sleeper)
        }

        // The driver is never offered the status they are already in; for example, from OffDuty
        // while disconnected only OnDuty remains, plus WaitingAtSite when its exception applies.
        st.remove(currentDutyStatus.eventType)

        // The PC and YM extras carry the raw preferences, not the eligibility computed above.
        val statuses = Intent(resultAction)
            .putExtra("HOS_EXTRA_STATUS_LIST", st.map { it.getName() }.toTypedArray())
            .putExtra("HOS_EXTRA_PC_ENABLED", userPrefs.showPersonalConveyance)
            .putExtra("HOS_EXTRA_YM_ENABLED", userPrefs.showYardMoves)

        sendSuccess(statuses)
    }
}
