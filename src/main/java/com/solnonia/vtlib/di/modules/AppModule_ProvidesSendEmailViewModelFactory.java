/*
 * Builds the send-email ViewModel by reading one value from each of nine stored providers and
 * passing them to AppModule.providesSendEmailViewModel. The constructor and create() only keep the
 * providers. Nothing is resolved until get() runs. Each get() asks every provider again and calls
 * the module method again, and keeps no result between calls. The static
 * providesSendEmailViewModel lets a caller that already holds the nine values skip the providers,
 * and it rejects a null module result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Results are typed as the base ViewModel class, so a caller that needs the concrete view model
 * must cast what get() returns.
 */
public final class AppModule_ProvidesSendEmailViewModelFactory implements Factory<ViewModel> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<EmailUtil> emailUtilProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Only stores the providers and calls none of them. A null provider is not checked here and only
   * shows up as a NullPointerException once get() dereferences it.
   */
  public AppModule_ProvidesSendEmailViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.emailUtilProvider = emailUtilProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Each provider is called once per get(), in the module method's parameter order. The nine
    // types all differ, so an argument passed in the wrong place fails to compile rather than
    // slipping in the wrong value.
    return providesSendEmailViewModel(accountGeneralProvider.get(), acctPropUtilsProvider.get(), applicationScopeProvider.get(), appContextProvider.get(), applicationStateProvider.get(), dispatcherProvider.get(), emailUtilProvider.get(), okHttpHelperProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order.
   */
  public static AppModule_ProvidesSendEmailViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesSendEmailViewModelFactory(accountGeneralProvider, acctPropUtilsProvider, applicationScopeProvider, appContextProvider, applicationStateProvider, dispatcherProvider, emailUtilProvider, okHttpHelperProvider, userUtilsProvider);
  }

  public static ViewModel providesSendEmailViewModel(AccountGeneral accountGeneral,
      AccountPropertyUtil acctPropUtils, CoroutineScope applicationScope, Context appContext,
      ApplicationState applicationState, CoroutineDispatcherProvider dispatcher,
      EmailUtil emailUtil, OkHttpHelper okHttpHelper, UserUtils userUtils) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // get() never hands out a null ViewModel.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSendEmailViewModel(accountGeneral, acctPropUtils, applicationScope, appContext, applicationState, dispatcher, emailUtil, okHttpHelper, userUtils));
  }
}
