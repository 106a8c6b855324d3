/*
 * Resolves the same seven kinds of input as the power test factory, in the same order, and
 * forwards them to VtServiceModule.providesSynchronizationComplianceTest_c to obtain an
 * IComplianceTest. Only the module method called differs between the two factories. Every get()
 * re-resolves all seven providers and fails with an exception instead of returning null.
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

public final class VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory implements Factory<IComplianceTest> {
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDao> malfunctionDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Handed to the module untouched; this class does not start or schedule any sync itself.
   */
  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Stores the seven providers as given, without calling any of them.
   */
  public VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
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
    // The argument expressions run left to right, so backgroundSessionProvider is resolved first.
    // An exception from, for example, syncHelperProvider means vbusEventsProvider and
    // applicationScopeProvider are not called and nothing is returned.
    return providesSynchronizationComplianceTest_c(backgroundSessionProvider.get(), workerHandlerProvider.get(), malfunctionDaoProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Returns a new factory on each call; unlike the HandlerThread factory, no single shared
   * instance is kept.
   */
  public static VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory create(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory(backgroundSessionProvider, workerHandlerProvider, malfunctionDaoProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Usable with plain instances, no providers needed; a null from the module makes
   * Preconditions.checkNotNullFromProvides throw NullPointerException.
   */
  public static IComplianceTest providesSynchronizationComplianceTest_c(
      UserSession backgroundSession, Handler workerHandler,
      EldMalfunctionDao malfunctionDao, VtDevicePreferences devicePrefs,
      SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesSynchronizationComplianceTest_c(backgroundSession, workerHandler, malfunctionDao, devicePrefs, syncHelper, vbusEvents, applicationScope));
  }
}
