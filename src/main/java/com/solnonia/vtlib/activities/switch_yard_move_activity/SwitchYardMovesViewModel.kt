package com.solnonia.vtlib.activities.switch_yard_move_activity

import androidx.lifecycle.ViewModel

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * SwitchYardMovesViewModel View Model for class SwitchYardMovesActivityDialog
 */
class SwitchYardMovesViewModel(
    private val appComp: ApplicationComponent,
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ViewModel() {
    /**
     * This function sends a switch yard moves event for the given user session at the current terminal.
     *
     * @return a [Job] object which represents the coroutine launched by the [applicationScope]
     * builder. The function returns immediately, but the work defined within the builder is
     * executed concurrently.
     */
    fun sendSwitchYardMovesEventForTerminal(userSession: UserSession): Job {
        // Vehicle data, position and time are read now, at the click, not later when the coroutine
        // runs.
        val vbusData = vbusChangedEvents.value.vbusData
        val eldPos = applicationState.eldPos
        // Works only with the generated Dagger implementation. Any other ApplicationComponent
        // throws ClassCastException.
        val devicePrefs = (appComp as DaggerApplicationComponent.ApplicationComponentImpl).devicePrefs

        // Throws ClassCastException if the current duty status event is not a DriverHistory.
        val terminalString = eldPos.getLocName(
            devicePrefs, userSession,
            appComp.accountPropertyUtil.getUseHighResolutionLocations(),
            (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory)
                .isPersonalConveyance
        )
        val time = RDateTime.now()

        // Launched in applicationScope rather than the ViewModel's scope, so the send is not
        // cancelled when the dialog finishes and the ViewModel is cleared.
        return applicationScope.launch {
            // Yard moves start at the terminal's location
            eventFactory.createDriverYardMovesEvent(userSession, vbusData, time, location = terminalString)
        }
    }
}
