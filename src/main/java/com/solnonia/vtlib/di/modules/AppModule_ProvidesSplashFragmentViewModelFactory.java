/*
 * Produces the splash-fragment ViewModel from eleven injected dependencies, covering app state,
 * account helpers, user preference storage, device preferences, dispatchers and sync. A value is
 * only taken from each provider when get() runs. That call forwards all eleven values to
 * AppModule.providesSplashFragmentViewModel and checks that the result is not null. No instance is
 * cached, so every get() repeats both the provider lookups and the module call. Callers that
 * already have the dependencies can call the static providesSplashFragmentViewModel directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The declared product is the ViewModel base type, not a concrete subclass.
 */
public final class AppModule_ProvidesSplashFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<UserPreferenceDao> userPrefsDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Assigns the eleven providers without invoking any of them, so creating this factory has no
   * side effects on the objects it will later build.
   */
  public AppModule_ProvidesSplashFragmentViewModelFactory(
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AccountCreator> accountCreatorProvider, Provider<Context> appContextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<UserPreferenceDao> userPrefsDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.appContextProvider = appContextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.userPrefsDaoProvider = userPrefsDaoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public ViewModel get() {
    // Reads the providers in exactly the module method's parameter order: app state, account
    // general, user utils, account creator, context, app utils, account property util, user
    // preference DAO, device preferences, dispatcher, sync helper. These eleven types are all
    // distinct, so a reordering mistake is a compile error.
    return providesSplashFragmentViewModel(appStateProvider.get(), accountGeneralProvider.get(), userUtilsProvider.get(), accountCreatorProvider.get(), appContextProvider.get(), appUtilsProvider.get(), accountPropUtilProvider.get(), userPrefsDaoProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static construction path that mirrors the constructor argument for argument.
   */
  public static AppModule_ProvidesSplashFragmentViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AccountCreator> accountCreatorProvider, Provider<Context> appContextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<UserPreferenceDao> userPrefsDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvidesSplashFragmentViewModelFactory(appStateProvider, accountGeneralProvider, userUtilsProvider, accountCreatorProvider, appContextProvider, appUtilsProvider, accountPropUtilProvider, userPrefsDaoProvider, devicePrefsProvider, dispatcherProvider, syncHelperProvider);
  }

  /**
   * Bypasses the providers entirely and works on values the caller supplies.
   */
  public static ViewModel providesSplashFragmentViewModel(ApplicationState appState,
      AccountGeneral accountGeneral, UserUtils userUtils, AccountCreator accountCreator,
      Context appContext, AppUtils appUtils, AccountPropertyUtil accountPropUtil,
      UserPreferenceDao userPrefsDao, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, SyncHelper syncHelper) {
    // A null from the module method becomes a NullPointerException here instead of a null
    // ViewModel reaching the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSplashFragmentViewModel(appState, accountGeneral, userUtils, accountCreator, appContext, appUtils, accountPropUtil, userPrefsDao, devicePrefs, dispatcher, syncHelper));
  }
}
