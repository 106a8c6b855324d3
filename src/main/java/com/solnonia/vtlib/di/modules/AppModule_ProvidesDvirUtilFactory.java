/*
 * Builds a DvirUtil by pulling sixteen dependencies from Providers and handing them to
 * AppModule.providesDvirUtil, then rejects a null result. The constructor or create stores the
 * Providers, and each get() call resolves them in a fixed order and forwards them through the
 * static providesDvirUtil. Eleven Providers are resolved to instances inside get(), while five
 * (account properties, application state and the three untyped ones) are forwarded as Provider
 * objects, so AppModule decides when or whether to call get() on them. No built DvirUtil is kept
 * here, so every get() runs the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DvirAreaDao;
import com.solnonia.vtlib.room.dao.DvirDao;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.DvirPointDao;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDvirUtilFactory implements Factory<DvirUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<DvirAreaDao> dvirAreaDaoProvider;

  private final Provider<DvirDao> dvirDaoProvider;

  private final Provider<DvirFormDao> dvirFormDaoProvider;

  private final Provider<DvirPointDao> dvirPointDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Stored as a Provider and never resolved in this class; get() forwards the Provider object
   * itself, leaving resolution to AppModule.providesDvirUtil.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Untyped Provider, so the compiler checks nothing about what it yields; like the next two
   * fields it is forwarded unresolved, and only the module method knows the expected type.
   */
  private final Provider dvirApiRequestProvider;

  private final Provider dvirFormApiRequestProvider;

  private final Provider parserUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Argument order here must match create and the field assignments, because get() forwards the
   * fields positionally; swapping two Providers of the same type, such as the untyped ones, would
   * still compile but wire the wrong dependency.
   */
  public AppModule_ProvidesDvirUtilFactory(Provider<Context> contextProvider,
      Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<DvirAreaDao> dvirAreaDaoProvider,
      Provider<DvirDao> dvirDaoProvider,
      Provider<DvirFormDao> dvirFormDaoProvider,
      Provider<DvirPointDao> dvirPointDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider dvirApiRequestProvider,
      Provider dvirFormApiRequestProvider,
      Provider parserUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.dvirAreaDaoProvider = dvirAreaDaoProvider;
    this.dvirDaoProvider = dvirDaoProvider;
    this.dvirFormDaoProvider = dvirFormDaoProvider;
    this.dvirPointDaoProvider = dvirPointDaoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dvirApiRequestProvider = dvirApiRequestProvider;
    this.dvirFormApiRequestProvider = dvirFormApiRequestProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DvirUtil get() {
    // Resolves the Providers left to right in parameter order, so any side effects of the
    // Providers run in that order on every call. For example, with sixteen Providers, eleven get()
    // calls happen here and five Providers pass through untouched.
    return providesDvirUtil(contextProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), assetDaoProvider.get(), dvirAreaDaoProvider.get(), dvirDaoProvider.get(), dvirFormDaoProvider.get(), dvirPointDaoProvider.get(), devicePrefsProvider.get(), accountPropertyUtilProvider, appStateProvider, dispatcherProvider.get(), dvirApiRequestProvider, dvirFormApiRequestProvider, parserUtilsProvider, vbusEventsProvider.get());
  }

  /**
   * Static entry point equal to the constructor; each call allocates a new factory, unlike
   * factories that have no dependencies and share one instance.
   */
  public static AppModule_ProvidesDvirUtilFactory create(Provider<Context> contextProvider,
      Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AssetDao> assetDaoProvider,
      Provider<DvirAreaDao> dvirAreaDaoProvider,
      Provider<DvirDao> dvirDaoProvider,
      Provider<DvirFormDao> dvirFormDaoProvider,
      Provider<DvirPointDao> dvirPointDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider dvirApiRequestProvider,
      Provider dvirFormApiRequestProvider,
      Provider parserUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDvirUtilFactory(contextProvider, userUtilsProvider, syncHelperProvider, assetDaoProvider, dvirAreaDaoProvider, dvirDaoProvider, dvirFormDaoProvider, dvirPointDaoProvider, devicePrefsProvider, accountPropertyUtilProvider, appStateProvider, dispatcherProvider, dvirApiRequestProvider, dvirFormApiRequestProvider, parserUtilsProvider, vbusEventsProvider);
  }

  public static DvirUtil providesDvirUtil(Context context, UserUtils userUtils,
      SyncHelper syncHelper, AssetDao assetDao, DvirAreaDao dvirAreaDao,
      DvirDao dvirDao, DvirFormDao dvirFormDao,
      DvirPointDao dvirPointDao, VtDevicePreferences devicePrefs,
      Provider<AccountPropertyUtil> accountPropertyUtil, Provider<ApplicationState> appState,
      CoroutineDispatcherProvider dispatcher, Provider dvirApiRequest,
      Provider dvirFormApiRequest, Provider parserUtils,
      VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule.providesDvirUtil returns
    // null, so callers of get() never receive a null DvirUtil.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirUtil(context, userUtils, syncHelper, assetDao, dvirAreaDao, dvirDao, dvirFormDao, dvirPointDao, devicePrefs, accountPropertyUtil, appState, dispatcher, dvirApiRequest, dvirFormApiRequest, parserUtils, vbusEvents));
  }
}
