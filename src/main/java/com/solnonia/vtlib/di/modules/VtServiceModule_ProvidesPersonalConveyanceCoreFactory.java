/*
 * Produces a CanPersonalConveyanceCore from eight dependencies, including a CoroutineScope, an
 * ActivityInitializerFactory and a VbusEvents source. It resolves each provider on demand and
 * forwards the values to VtServiceModule.providesPersonalConveyanceCore. The constructor, create()
 * and the static provides method all take the inputs in one order: context, scope, initializer
 * factory, device preferences, shared preferences, session, handler, events. get() is the only
 * place that calls the providers, and the module's result must be non-null or a
 * NullPointerException is thrown.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesPersonalConveyanceCoreFactory implements Factory<CanPersonalConveyanceCore> {
  private final Provider<Context> contextProvider;

  /**
   * Passed through to the module method unchanged; this factory never launches or cancels work on
   * the scope.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Provider of a factory object, so get() hands the module an ActivityInitializerFactory rather
   * than an initializer built here.
   */
  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public VtServiceModule_ProvidesPersonalConveyanceCoreFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanPersonalConveyanceCore get() {
    // All eight providers are called on each get(), and the full resolution is repeated every
    // time. An exception from, for example, the sixth provider (the session) means the handler and
    // events providers are never reached.
    return providesPersonalConveyanceCore(contextProvider.get(), applicationScopeProvider.get(), activityInitializerFactoryProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), workerHandlerProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static shortcut to the constructor, with the same eight providers in the same order.
   */
  public static VtServiceModule_ProvidesPersonalConveyanceCoreFactory create(
      Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new VtServiceModule_ProvidesPersonalConveyanceCoreFactory(contextProvider, applicationScopeProvider, activityInitializerFactoryProvider, devicePrefsProvider, sharedPrefsProvider, backgroundSessionProvider, workerHandlerProvider, vbusEventsProvider);
  }

  /**
   * Lets code with concrete instances build the core without providers; any null return from
   * VtServiceModule surfaces here as an exception.
   */
  public static CanPersonalConveyanceCore providesPersonalConveyanceCore(Context context,
      CoroutineScope applicationScope,
      ActivityInitializerFactory activityInitializerFactory,
      VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs,
      UserSession backgroundSession, Handler workerHandler, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPersonalConveyanceCore(context, applicationScope, activityInitializerFactory, devicePrefs, sharedPrefs, backgroundSession, workerHandler, vbusEvents));
  }
}
