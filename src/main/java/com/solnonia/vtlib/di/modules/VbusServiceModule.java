/*
 * Wires the vehicle-bus service's object graph. A started background HandlerThread yields the
 * Handler, a data reader factory feeds the manager factory, and a DVIR helper feeds the processing
 * factory. The Handler plus the manager and processing factories then feed the core factory. Each
 * method simply constructs its object from the arguments it is given, so dependencies flow in that
 * order through Dagger. The UserSession bound here is the background session of ApplicationState,
 * and three of these factories take a UserSession parameter.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.dao.VbusDataDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import kotlinx.coroutines.CoroutineScope;

public abstract class VbusServiceModule {

	/**
	 * Each call creates and starts a separate thread; the thread must be started before
	 * providesHandler asks for its Looper.
	 */
	static HandlerThread providesHandlerThread() {
		HandlerThread handlerThread = new HandlerThread("VbusServiceThread", THREAD_PRIORITY_BACKGROUND);
		// HandlerThread.getLooper returns null for a thread that is not alive, so skipping start()
		// would leave providesHandler with no Looper to build its Handler on.
		handlerThread.start();

		return handlerThread;
	}

	static Handler providesHandler(final HandlerThread handlerThread) {
		// getLooper blocks until the thread has prepared its Looper, so work posted to the
		// returned Handler runs on the given thread.
		return new Handler(handlerThread.getLooper());
	}

	static VbusDataReaderFactory providesVbusDataReaderFactory(
		final Context appContext,
		final VtDevicePreferences devicePreferences,
		final UserSession account,
		final VbusEvents vbusEvents
	) {
		return new VbusDataReaderFactory(appContext, devicePreferences, account, vbusEvents);
	}

	/**
	 * Takes the reader factory from providesVbusDataReaderFactory as one of ten arguments, passed
	 * in the same order the constructor declares them.
	 */
	static VbusManagerFactory providesVbusManagerFactory(
		final UserSession account,
		final AccountGeneral accountGeneral,
		final CoroutineScope applicationScope,
		final CoroutineDispatcherProvider coroutineDispatcherProvider,
		final DeviceManagerConnectionStatusDao connectionStatusDao,
		final VtDevicePreferences devicePreferences,
		final VbusDataReaderFactory dataReaderFactory,
		final EldMalfunctionDao eldMalfunctionDao,
		final EventFactory eventFactory,
		final VbusEvents vbusEvents) {
		return new VbusManagerFactory(account, accountGeneral, applicationScope,
			coroutineDispatcherProvider, connectionStatusDao, devicePreferences,
			dataReaderFactory, eldMalfunctionDao, eventFactory, vbusEvents);
	}

	static VbusProcessingFactory providesVbusProcessingFactory(
		final CoroutineScope applicationScope,
		final AssetDao assetDao,
		final DeviceManagerConnectionStatusDao connectionStatusDao,
		final CoroutineDispatcherProvider coroutineDispatcherProvider,
		final VtDevicePreferences devicePreferences,
		final EldEventActions eventActions,
		final EldMalfunctionDao eldMalfunctionDao,
		final EventFactory eventFactory,
		final ActivityInitializerFactory activityInitializerFactory,
		final IntegrationPointsPublisher integrationPointsPublisher,
		final VtLocalBroadcastEvents localBroadcastEvents,
		final SyncHelper syncHelper,
		final VbusDataDao vbusDataDao,
		final VbusProcessingDvirHelper vbusProcessingDvirHelper,
		final VehicleEvents vehicleEvents,
		final VbusEvents vbusEvents
	) {
		// The constructor order differs from this method's parameter list. devicePreferences
		// precedes coroutineDispatcherProvider, vehicleEvents moves up after eventFactory, and
		// vbusEvents precedes vbusProcessingDvirHelper. Follow the constructor, not this method's
		// signature, when editing.
		return new VbusProcessingFactory(applicationScope, assetDao, connectionStatusDao,
			devicePreferences, coroutineDispatcherProvider,
			eventActions, eldMalfunctionDao, eventFactory,
			vehicleEvents, activityInitializerFactory, integrationPointsPublisher, localBroadcastEvents, syncHelper, vbusDataDao, vbusEvents, vbusProcessingDvirHelper);
	}

	/**
	 * Combines the service Handler with the manager and processing factories. The core factory
	 * therefore sits at the end of the chain and depends, directly or through them, on the other
	 * objects built here.
	 */
	static VbusCoreFactory providesVbusCoreFactory(
		final Context appContext,
		final VtDevicePreferences devicePreferences,
		final Handler handler,
		final SharedPreferences sharedPrefs,
		final UserSession account,
		final VbusManagerFactory vbusManagerFactory,
		final VbusProcessingFactory vbusProcessingFactory) {
		return new VbusCoreFactory(appContext, devicePreferences, handler, sharedPrefs, account,
			vbusManagerFactory, vbusProcessingFactory);
	}

	/**
	 * Built before the processing factory, which takes this helper as one of its arguments.
	 */
	static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
		final AccountPropertyUtil accountPropertyUtil,
		final Context appContext,
		final CoroutineScope applicationScope,
		final ApplicationState applicationState,
		final VtDevicePreferences devicePreferences,
		final CoroutineDispatcherProvider dispatcherProvider,
		final EventFactory eventFactory,
		final ActivityInitializerFactory activityInitializerFactory
	) {
		return new VbusProcessingDvirHelper(
			accountPropertyUtil,
			appContext,
			applicationScope,
			applicationState,
			devicePreferences,
			dispatcherProvider,
			eventFactory,
			activityInitializerFactory
		);
	}

	/**
	 * Returns the background session of ApplicationState, not the foreground session that the
	 * dialog modules read.
	 */
	static UserSession providesVtAccount(ApplicationState applicationState) {
		return applicationState.getBackgroundSession();
	}
}
