/*
 * Gathers what the start-break dialog's presenter works with: an app context, account properties,
 * a coroutine scope, app state, the user session, an event factory and two StateFlows of vbus
 * connection and vbus change events. User preferences and the RHosAlg instance are read from the
 * session once, at construction. The dialog view is attached afterwards through a lateinit field.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.content.Context

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartBreakPresenter(
    val appContext: Context,
    val accountPropertyUtil: AccountPropertyUtil,
    val applicationScope: CoroutineScope,
    val appState: ApplicationState,
    val userSession: UserSession,
    val eventFactory: EventFactory,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : StartBreakContract.Presenter {

    /**
     * Captured once, so if the session later swaps its userPrefs, this field keeps the old object.
     */
    val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    val rHosAlg: RHosAlg = userSession.hosAlgUpdateManager.rHosAlg
    /**
     * Must be assigned before first use, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startBreakView: StartBreakDialog
}
