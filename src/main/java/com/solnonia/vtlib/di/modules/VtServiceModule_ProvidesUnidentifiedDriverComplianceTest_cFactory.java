/*
 * Assembles an IComplianceTest from eight inputs taken from providers and passed to
 * VtServiceModule.providesUnidentifiedDriverComplianceTest_c. The constructor, create(), get() and
 * the static method all list them in one order: session, handler, history DAO, malfunction DAO,
 * device preferences, sync helper, events and scope. get() is the only place providers are called,
 * once each per call, and the module's return value is checked so null never escapes.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies an IComplianceTest through VtServiceModule.providesUnidentifiedDriverComplianceTest_c.
 * It is the only test factory here that also takes a DriverHistoryDao, as its third input,
 * ahead of the EldMalfunctionDao.
 */
public final class VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory implements Factory<IComplianceTest> {
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  /**
   * Fetched third in get(), just before malfunctionDaoProvider; the two DAO providers have
   * distinct types, so neither can fill the other's slot.
   */
  private final Provider<DriverHistoryDao> historyDaoProvider;

  private final Provider<EldMalfunctionDao> malfunctionDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Construction only captures the eight providers; a failing provider shows up on the first
   * get(), not here.
   */
  public VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<DriverHistoryDao> historyDaoProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.historyDaoProvider = historyDaoProvider;
    this.malfunctionDaoProvider = malfunctionDaoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Eight provider calls run in argument order; if historyDaoProvider throws, the five providers
    // after it are skipped and no test is built.
    return providesUnidentifiedDriverComplianceTest_c(backgroundSessionProvider.get(), workerHandlerProvider.get(), historyDaoProvider.get(), malfunctionDaoProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Wraps the constructor; each call yields a separate factory holding the given providers.
   */
  public static VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory create(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<DriverHistoryDao> historyDaoProvider,
      Provider<EldMalfunctionDao> malfunctionDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(backgroundSessionProvider, workerHandlerProvider, historyDaoProvider, malfunctionDaoProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Accepts already resolved objects, so callers outside a provider graph can build the test. Any
   * null from the module becomes a NullPointerException here instead of reaching the caller as
   * null.
   */
  public static IComplianceTest providesUnidentifiedDriverComplianceTest_c(
      UserSession backgroundSession, Handler workerHandler,
      DriverHistoryDao historyDao, EldMalfunctionDao malfunctionDao,
      VtDevicePreferences devicePrefs, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesUnidentifiedDriverComplianceTest_c(backgroundSession, workerHandler, historyDao, malfunctionDao, devicePrefs, syncHelper, vbusEvents, applicationScope));
  }
}
