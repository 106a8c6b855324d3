/*
 * Builds AdditionalHoursPresenter with the dialog as its view and narrows two inputs before
 * passing them: ApplicationState becomes its foreground session, and VbusEvents becomes its stream
 * of vbus change events.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger module that builds the presenter for the Canadian additional hours dialog, for the
 * session in front when it is built.
 */
public abstract class CanAdditionalHoursDialogModule {

    static AdditionalHoursPresenter providerAdditionalHoursDialogPresenter(
            CanAdlHoursInputDialog view,
            ApplicationState applicationState,
            Context appContext,
            EldEventActions eldEventActions,
            EventFactory eventFactory,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope) {
        // getForegroundSession() is read once here, so a presenter keeps the session that was
        // current at build time even if another comes to the front later, and it receives no
        // ApplicationState to look again.
        return new AdditionalHoursPresenter(view, appContext, applicationState.getForegroundSession(),
                eldEventActions, eventFactory, vbusEvents.getVbusChangedEvents(), applicationScope);
    }
}
