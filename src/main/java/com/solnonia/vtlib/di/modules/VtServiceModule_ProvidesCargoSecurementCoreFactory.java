/*
 * A Dagger Factory for CargoSecurementCore that holds one Provider per dependency. Its get()
 * resolves each provider and hands the results to VtServiceModule.providesCargoSecurementCore
 * through a static wrapper that rejects a null result. create() is a static alternative to the
 * constructor, and the static providesCargoSecurementCore lets a caller that already holds the
 * dependency objects skip the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesCargoSecurementCoreFactory implements Factory<CargoSecurementCore> {
  /**
   * Each field keeps a Provider rather than a value, so the dependencies are looked up on every
   * get() call instead of when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Supplies the UserSession that VtServiceModule passes on as the account argument.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<Handler> workerHandlerProvider;

  public VtServiceModule_ProvidesCargoSecurementCoreFactory(
      Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider,
      Provider<Handler> workerHandlerProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.workerHandlerProvider = workerHandlerProvider;
  }

  @Override
  public CargoSecurementCore get() {
    // Java evaluates the arguments left to right, so the providers are queried in field order.
    // This factory caches nothing, so each get() runs the module method again and builds a new
    // CargoSecurementCore.
    return providesCargoSecurementCore(
        contextProvider.get(),
        devicePrefsProvider.get(),
        sharedPrefsProvider.get(),
        backgroundSessionProvider.get(),
        activityInitializerFactoryProvider.get(),
        driverEventsProvider.get(),
        workerHandlerProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same seven providers in the same order.
   */
  public static VtServiceModule_ProvidesCargoSecurementCoreFactory create(
      Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider,
      Provider<Handler> workerHandlerProvider) {
    return new VtServiceModule_ProvidesCargoSecurementCoreFactory(
        contextProvider,
        devicePrefsProvider,
        sharedPrefsProvider,
        backgroundSessionProvider,
        activityInitializerFactoryProvider,
        driverEventsProvider,
        workerHandlerProvider);
  }

  public static CargoSecurementCore providesCargoSecurementCore(
      Context appContext,
      VtDevicePreferences devicePrefs,
      SharedPreferences sharedPrefs,
      UserSession account,
      ActivityInitializerFactory activityInitializerFactory,
      DriverEvents driverEvents,
      Handler workerHandler) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches the caller.
    return Preconditions.checkNotNullFromProvides(
        VtServiceModule.providesCargoSecurementCore(
            appContext,
            devicePrefs,
            sharedPrefs,
            account,
            activityInitializerFactory,
            driverEvents,
            workerHandler));
  }
}
