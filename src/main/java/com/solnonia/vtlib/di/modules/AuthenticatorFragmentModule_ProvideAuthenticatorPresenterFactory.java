/*
 * Builds the authenticator screen's presenter from nine dependencies, among them the screen's own
 * View and an Intent. The constructor and create() only keep the providers. get() reads each of
 * them once and passes the values to AuthenticatorFragmentModule.provideAuthenticatorPresenter.
 * The result must not be null or a NullPointerException is thrown. Nothing is cached, so a second
 * get() repeats every lookup and the module call. The static provideAuthenticatorPresenter lets a
 * caller supply finished values and skip the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory implements Factory<AuthenticatorContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  /**
   * The presenter receives its View through this provider, so the View is read whenever get()
   * runs, not when the factory is built.
   */
  private final Provider<AuthenticatorContract.View> viewProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * The Intent arrives through its own provider, read at each get() like the View and the other
   * inputs.
   */
  private final Provider<Intent> intentProvider;

  /**
   * Stores all nine providers unevaluated. A null provider is not detected until get() calls it.
   */
  public AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider, Provider<Intent> intentProvider) {
    this.appContextProvider = appContextProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.viewProvider = viewProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.intentProvider = intentProvider;
  }

  @Override
  public AuthenticatorContract.Presenter get() {
    // The argument order follows the module method: context, account creator, account general,
    // property API request, property util, app state, view, dispatcher, intent. All nine types
    // differ, so passing one in the wrong position fails to compile.
    return provideAuthenticatorPresenter(appContextProvider.get(), accountCreatorProvider.get(), accountGeneralProvider.get(), accountPropertyApiRequestProvider.get(), accountPropertyUtilProvider.get(), appStateProvider.get(), viewProvider.get(), dispatcherProvider.get(), intentProvider.get());
  }

  /**
   * Static counterpart of the constructor with identical parameter order.
   */
  public static AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory create(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider, Provider<Intent> intentProvider) {
    return new AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(appContextProvider, accountCreatorProvider, accountGeneralProvider, accountPropertyApiRequestProvider, accountPropertyUtilProvider, appStateProvider, viewProvider, dispatcherProvider, intentProvider);
  }

  public static AuthenticatorContract.Presenter provideAuthenticatorPresenter(Context appContext,
      AccountCreator accountCreator, AccountGeneral accountGeneral,
      AccountPropertyApiRequest accountPropertyApiRequest,
      AccountPropertyUtil accountPropertyUtil, ApplicationState appState,
      AuthenticatorContract.View view, CoroutineDispatcherProvider dispatcher, Intent intent) {
    // Throws NullPointerException when the module method returns null, so get() never yields a
    // null presenter.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideAuthenticatorPresenter(appContext, accountCreator, accountGeneral, accountPropertyApiRequest, accountPropertyUtil, appState, view, dispatcher, intent));
  }
}
