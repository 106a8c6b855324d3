package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies an IComplianceTest through VtServiceModule.providesUnidentifiedDriverComplianceTest_c.
 * It is the only test factory here that also takes a DriverHistoryDbHelper, as its third input,
 * ahead of the EldMalfunctionDbHelper.
 */
public final class VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory implements Factory<IComplianceTest> {
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<DriverHistoryDbHelper> historyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * There are eight providers, one more than the _b and _c factories. Since the history helper is
   * inserted third, every later argument is shifted by one compared with those factories'
   * signatures.
   */
  public VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<DriverHistoryDbHelper> historyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.historyDbHelperProvider = historyDbHelperProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * All eight providers are queried again on every call, from left to right, and the module method
   * runs each time. Nothing is cached, and a provider that throws stops the remaining calls.
   */
  @Override
  public IComplianceTest get() {
    return providesUnidentifiedDriverComplianceTest_c(backgroundSessionProvider.get(), workerHandlerProvider.get(), historyDbHelperProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory create(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<DriverHistoryDbHelper> historyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(backgroundSessionProvider, workerHandlerProvider, historyDbHelperProvider, malfunctionDbHelperProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * For callers that already hold the eight inputs. A null from the module method throws
   * NullPointerException instead of being returned.
   */
  public static IComplianceTest providesUnidentifiedDriverComplianceTest_c(
      UserSession backgroundSession, Handler workerHandler,
      DriverHistoryDbHelper historyDbHelper, EldMalfunctionDbHelper malfunctionDbHelper,
      VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesUnidentifiedDriverComplianceTest_c(backgroundSession, workerHandler, historyDbHelper, malfunctionDbHelper, devicePrefs, syncHelper, vbusEvents, applicationScope));
  }
}
