/*
 * Supplies the VbusProcessingDvirHelper, which
 * VbusServiceModule_ProvidesVbusProcessingFactoryFactory takes as one of its sixteen inputs. Eight
 * providers are stored at construction and resolved only inside get(). They cover account
 * properties, the application context, the application CoroutineScope, ApplicationState, device
 * preferences, a dispatcher provider, an EventFactory and an ActivityInitializerFactory. The
 * resolved values go through the static providesVbusProcessingDvirHelper to VbusServiceModule, and
 * a null answer becomes an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory implements Factory<VbusProcessingDvirHelper> {
  /**
   * Each provider is held without being resolved, so building this factory does not create any of
   * the helper's dependencies.
   */
  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * The eight arguments are stored one-to-one. Each Provider type is distinct, so passing
   * arguments in a different order fails to compile.
   */
  public VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<Context> appContextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
  }

  /**
   * Resolves all eight providers in parameter order on every call and calls the module again. A
   * caller that needs one shared helper must rely on scoping outside this class. If a provider
   * throws, the remaining ones are not asked.
   */
  @Override
  public VbusProcessingDvirHelper get() {
    return providesVbusProcessingDvirHelper(acctPropUtilProvider.get(), appContextProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get());
  }

  /**
   * Equivalent to the constructor, and its argument order must match the constructor's exactly.
   */
  public static VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory create(
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(acctPropUtilProvider, appContextProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, eventFactoryProvider, activityInitializerFactoryProvider);
  }

  /**
   * Lets code that already holds the eight values build the helper directly.
   * checkNotNullFromProvides throws NullPointerException if
   * VbusServiceModule.providesVbusProcessingDvirHelper returns null, so a null helper never
   * reaches the processing factory.
   */
  public static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
      AccountPropertyUtil acctPropUtil, Context appContext, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingDvirHelper(acctPropUtil, appContext, applicationScope, applicationState, devicePrefs, dispatcher, eventFactory, activityInitializerFactory));
  }
}
