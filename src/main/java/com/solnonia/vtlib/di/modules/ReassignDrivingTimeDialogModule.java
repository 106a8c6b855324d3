package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimePresenter;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.UserDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger module that builds the presenter for the reassign-driving-time dialog.
 */
public abstract class ReassignDrivingTimeDialogModule {

	static ReassignDrivingTimePresenter providerReassignDrivingTimePresenter(
		ReassignDrivingTimeDialog view,
		Context appContext,
		ApplicationState applicationState,
		CoroutineScope applicationScope,
		CoroutineDispatcherProvider coroutineDispatcherProvider,
		DrivingReassignmentApiRequest drivingReassignmentApiRequest,
		EldEventActions eldEventActions,
		SyncHelper syncHelper,
		VtDevicePreferences devicePreferences,
		UserDao userDao) {

		// The presenter takes no device preferences; the remaining arguments go in this method's
		// order. The foreground session is read
		// once here, so the presenter stays tied to the session that was in front when it was
		// created.
		return new ReassignDrivingTimePresenter(
			view,
			appContext,
			applicationState,
			applicationScope,
			coroutineDispatcherProvider,
			drivingReassignmentApiRequest,
			eldEventActions,
			syncHelper,
			userDao,
			applicationState.getForegroundSession());
	}
}
