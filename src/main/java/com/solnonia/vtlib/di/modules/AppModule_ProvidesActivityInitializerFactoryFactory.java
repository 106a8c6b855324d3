/*
 * Supplies an ActivityInitializerFactory built by AppModule from a Context and
 * VtDevicePreferences. Both providers are resolved on each get(), and the static method accepts
 * the two values directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesActivityInitializerFactoryFactory implements Factory<ActivityInitializerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  public AppModule_ProvidesActivityInitializerFactoryFactory(Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider) {
    // Assigning the fields in an order different from the parameters has no effect, since get()
    // reads each field by name.
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActivityInitializerFactory get() {
    // Context is resolved before the device preferences, matching the module method's parameter
    // order.
    return providesActivityInitializerFactory(contextProvider.get(), devicePreferencesProvider.get());
  }

  public static AppModule_ProvidesActivityInitializerFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider) {
    return new AppModule_ProvidesActivityInitializerFactoryFactory(contextProvider, devicePreferencesProvider);
  }

  public static ActivityInitializerFactory providesActivityInitializerFactory(Context context, VtDevicePreferences devicePreferences) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesActivityInitializerFactory(context, devicePreferences));
  }
}
