/*
 * Bundles the dialog view with the session, event services, latest vbus state and application
 * scope that the CanAdlHours save functions use.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * userSession and the flow's value are nullable, and the save functions force them with !!.
 */
class AdditionalHoursPresenter(
    val view: CanAdlHoursInputDialog,
    val appContext: Context,
    val userSession: UserSession?,
    val eldEventActions: EldEventActions,
    val eventFactory: EventFactory,
    val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    val applicationScope: CoroutineScope,
)
