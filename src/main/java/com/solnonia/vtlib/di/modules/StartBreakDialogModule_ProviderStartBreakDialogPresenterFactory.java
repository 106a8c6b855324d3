/*
 * Supplies StartBreakContract.Presenter to Dagger, so injection sites receive the contract
 * interface while StartBreakDialogModule decides the concrete class. get() resolves six providers
 * and passes them to the static helper, which calls the module and rejects a null result; create()
 * just wraps the providers. The module reads the foreground session and the vbus connection and
 * change streams during construction. Each get() therefore gives a presenter fixed to what those
 * objects return at that moment.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Typed to the contract interface, not StartBreakPresenter, so code injecting this binding cannot
 * depend on the concrete presenter.
 */
public final class StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory implements Factory<StartBreakContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * Only VbusEvents is injected; the module pulls both the connection-changed and the changed
   * streams from it, so both come from the same VbusEvents instance.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  public StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(
      Provider<Context> appContextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.appContextProvider = appContextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public StartBreakContract.Presenter get() {
    // A fresh presenter is built on each call, because this class caches nothing.
    return providerStartBreakDialogPresenter(appContextProvider.get(), accountPropertyUtilProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  public static StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory create(
      Provider<Context> appContextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(appContextProvider, accountPropertyUtilProvider, applicationStateProvider, applicationScopeProvider, eventFactoryProvider, vbusEventsProvider);
  }

  public static StartBreakContract.Presenter providerStartBreakDialogPresenter(
      Context appContext, AccountPropertyUtil accountPropertyUtil,
      ApplicationState applicationState, CoroutineScope applicationScope,
      EventFactory eventFactory, VbusEvents vbusEvents) {
    // Throws NullPointerException if the module returns null. It fails earlier if applicationState
    // or vbusEvents is null, since the module dereferences both.
    return Preconditions.checkNotNullFromProvides(StartBreakDialogModule.providerStartBreakDialogPresenter(appContext, accountPropertyUtil, applicationState, applicationScope, eventFactory, vbusEvents));
  }
}
