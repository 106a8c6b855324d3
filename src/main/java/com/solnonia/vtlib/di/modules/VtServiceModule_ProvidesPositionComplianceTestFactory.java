/*
 * Creates a PositionComplianceTest, typed as that concrete class rather than IComplianceTest, from
 * seven dependencies: a CoroutineScope, ApplicationState, a UserSession, an EldMalfunctionDao,
 * device preferences, VbusEvents and a SyncHelper. get() resolves them in that order and passes
 * them to VtServiceModule.providesPositionComplianceTest, whose result is checked for null before
 * it is returned. Unlike the other compliance test factories here, it takes ApplicationState and
 * no Handler.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesPositionComplianceTestFactory implements Factory<PositionComplianceTest> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  /**
   * Same UserSession type that the sibling factories receive through a field named
   * backgroundSessionProvider, held here under a different name.
   */
  private final Provider<UserSession> userSessionProvider;

  private final Provider<EldMalfunctionDao> eldMalfunctionDaoProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Only records the providers; nothing is resolved or validated at construction, so a provider
   * that would fail is not noticed until get().
   */
  public VtServiceModule_ProvidesPositionComplianceTestFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<UserSession> userSessionProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<SyncHelper> syncHelperProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.userSessionProvider = userSessionProvider;
    this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public PositionComplianceTest get() {
    // Each call builds its argument list anew, asking the scope provider first and the SyncHelper
    // provider last. An exception partway, say from eldMalfunctionDaoProvider, leaves the
    // remaining three providers uncalled.
    return providesPositionComplianceTest(applicationScopeProvider.get(), applicationStateProvider.get(), userSessionProvider.get(), eldMalfunctionDaoProvider.get(), devicePreferencesProvider.get(), vbusEventsProvider.get(), syncHelperProvider.get());
  }

  public static VtServiceModule_ProvidesPositionComplianceTestFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<UserSession> userSessionProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<SyncHelper> syncHelperProvider) {
    return new VtServiceModule_ProvidesPositionComplianceTestFactory(applicationScopeProvider, applicationStateProvider, userSessionProvider, eldMalfunctionDaoProvider, devicePreferencesProvider, vbusEventsProvider, syncHelperProvider);
  }

  /**
   * Usable without providers when all seven objects are at hand; the return type stays
   * PositionComplianceTest, so callers get the concrete class.
   */
  public static PositionComplianceTest providesPositionComplianceTest(
      CoroutineScope applicationScope, ApplicationState applicationState,
      UserSession userSession, EldMalfunctionDao eldMalfunctionDao,
      VtDevicePreferences devicePreferences, VbusEvents vbusEvents, SyncHelper syncHelper) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPositionComplianceTest(applicationScope, applicationState, userSession, eldMalfunctionDao, devicePreferences, vbusEvents, syncHelper));
  }
}
