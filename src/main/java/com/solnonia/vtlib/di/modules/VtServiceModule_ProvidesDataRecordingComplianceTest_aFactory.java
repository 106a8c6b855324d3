/*
 * A Dagger Factory that builds the data recording compliance test as an IComplianceTest. It stores
 * seven providers and resolves them on each get() call. It forwards the values to
 * VtServiceModule.providesDataRecordingComplianceTest_a, which takes the two Vbus streams out of
 * VbusEvents, and the result passes a non-null check before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory implements Factory<IComplianceTest> {
  /**
   * Supplies the UserSession passed on as the account argument.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDao> malfunctionDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Supplies the CoroutineScope that the module puts first in the test's constructor, although it
   * is the last provider here.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory(
      Provider<UserSession> backgroundSessionProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.malfunctionDaoProvider = malfunctionDaoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Providers are called in field order and nothing is cached, so every get() runs the module
    // method again and constructs a new test object.
    return providesDataRecordingComplianceTest_a(
        backgroundSessionProvider.get(),
        workerHandlerProvider.get(),
        malfunctionDaoProvider.get(),
        devicePrefsProvider.get(),
        syncHelperProvider.get(),
        vbusEventsProvider.get(),
        applicationScopeProvider.get());
  }

  /**
   * Same as calling the constructor with these providers in this order.
   */
  public static VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory create(
      Provider<UserSession> backgroundSessionProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory(
        backgroundSessionProvider,
        workerHandlerProvider,
        malfunctionDaoProvider,
        devicePrefsProvider,
        syncHelperProvider,
        vbusEventsProvider,
        applicationScopeProvider);
  }

  public static IComplianceTest providesDataRecordingComplianceTest_a(
      UserSession account, Handler workerHandler, EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope appScope) {
    // appScope is the last argument here and in the module method; only the module method moves it
    // to the front of the constructor call. A null result makes checkNotNullFromProvides throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        VtServiceModule.providesDataRecordingComplianceTest_a(account, workerHandler, malfunctionDao, devicePrefs, syncHelper, vbusEvents,appScope));
  }
}
