/*
 * Builds the start-break presenter from app-level objects, handing it the foreground session and
 * two vbus event streams that are read once at construction.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import kotlinx.coroutines.CoroutineScope;

public abstract class StartBreakDialogModule {

	static StartBreakContract.Presenter providerStartBreakDialogPresenter(
		Context appContext,
		AccountPropertyUtil accountPropertyUtil,
		ApplicationState applicationState,
		CoroutineScope applicationScope,
		EventFactory eventFactory,
		VbusEvents vbusEvents) {
		// Scope goes before state here, the reverse of this method's parameter order. The
		// presenter also receives the two streams taken from VbusEvents rather than VbusEvents
		// itself.
		return new StartBreakPresenter(
			appContext,
			accountPropertyUtil,
			applicationScope,
			applicationState, applicationState.getForegroundSession(),
			eventFactory,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}
}
