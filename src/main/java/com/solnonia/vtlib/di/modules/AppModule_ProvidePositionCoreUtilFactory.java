/*
 * Builds a PositionCoreUtil from nine dependencies, holding one provider per dependency. get()
 * resolves all nine and delegates to AppModule.providePositionCoreUtil. create wires providers
 * into a new instance without resolving them. The static providePositionCoreUtil takes
 * already-built values. Both routes end in the same module call, and a null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidePositionCoreUtilFactory implements Factory<PositionCoreUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The three argument lists are positional and must stay in the same order as the module method.
   * Every one of the nine types differs, so swapping two arguments fails to compile rather than
   * passing a wrong value.
   */
  public AppModule_ProvidePositionCoreUtilFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appStateProvider = appStateProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public PositionCoreUtil get() {
    // Providers are asked left to right, so if one throws, the later ones are never resolved and
    // the module is not called. Otherwise the module runs once with all nine values.
    return providePositionCoreUtil(contextProvider.get(), applicationScopeProvider.get(), appStateProvider.get(), acctPropUtilProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), terminalDaoProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidePositionCoreUtilFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Only stores the providers; nothing is built until get(), so the graph can be wired before
    // any dependency exists.
    return new AppModule_ProvidePositionCoreUtilFactory(contextProvider, applicationScopeProvider, appStateProvider, acctPropUtilProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, terminalDaoProvider, vbusEventsProvider);
  }

  public static PositionCoreUtil providePositionCoreUtil(Context context,
      CoroutineScope applicationScope, ApplicationState appState, AccountPropertyUtil acctPropUtil,
      EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationPointsPublisher, TerminalDao terminalDao,
      VbusEvents vbusEvents) {
    // Throws NullPointerException if the module returns null, so PositionCoreUtil is never
    // injected as null.
    return Preconditions.checkNotNullFromProvides(AppModule.providePositionCoreUtil(context, applicationScope, appState, acctPropUtil, eventFactory, activityInitializerFactory, integrationPointsPublisher, terminalDao, vbusEvents));
  }
}
