/*
 * Supplies an IComplianceTest by collecting a UserSession, a worker Handler, an EldMalfunctionDao,
 * device preferences, a SyncHelper, VbusEvents and a CoroutineScope from their providers. These
 * are handed to VtServiceModule.providesPowerComplianceTest_b. The result is exposed only through
 * the IComplianceTest interface, and the null check after the module call means get() either
 * returns an object or throws. The factory keeps the seven provider references and no other state.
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

public final class VtServiceModule_ProvidesPowerComplianceTest_bFactory implements Factory<IComplianceTest> {
  private final Provider<UserSession> backgroundSessionProvider;

  /**
   * Resolved on every get(); whether successive tests share one Handler is decided by that
   * provider's binding, not here.
   */
  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDao> malfunctionDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Assignments only; no provider is called during construction.
   */
  public VtServiceModule_ProvidesPowerComplianceTest_bFactory(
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
    // Providers are called session first and scope last; if malfunctionDaoProvider throws, for
    // instance, the preferences, sync helper, events and scope providers are never asked.
    return providesPowerComplianceTest_b(backgroundSessionProvider.get(), workerHandlerProvider.get(), malfunctionDaoProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static VtServiceModule_ProvidesPowerComplianceTest_bFactory create(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesPowerComplianceTest_bFactory(backgroundSessionProvider, workerHandlerProvider, malfunctionDaoProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Direct entry for callers holding concrete instances; it returns the module's value unchanged
   * when non-null and throws NullPointerException when the module returns null.
   */
  public static IComplianceTest providesPowerComplianceTest_b(UserSession backgroundSession,
      Handler workerHandler, EldMalfunctionDao malfunctionDao,
      VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPowerComplianceTest_b(backgroundSession, workerHandler, malfunctionDao, devicePrefs, syncHelper, vbusEvents, applicationScope));
  }
}
