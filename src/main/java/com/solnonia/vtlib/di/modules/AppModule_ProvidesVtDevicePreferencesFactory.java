/*
 * Yields VtDevicePreferences by passing a Context and a SharedPreferences instance, both read from
 * providers at call time, to AppModule.providesVtDevicePreferences. Each get() repeats the lookups
 * and the module call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesVtDevicePreferencesFactory implements Factory<VtDevicePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Only stores the providers; the Context and the SharedPreferences are not fetched here.
   */
  public AppModule_ProvidesVtDevicePreferencesFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public VtDevicePreferences get() {
    // The Context is passed first and the SharedPreferences second, matching the parameters of
    // providesVtDevicePreferences.
    return providesVtDevicePreferences(contextProvider.get(), sharedPrefsProvider.get());
  }

  public static AppModule_ProvidesVtDevicePreferencesFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    return new AppModule_ProvidesVtDevicePreferencesFactory(contextProvider, sharedPrefsProvider);
  }

  public static VtDevicePreferences providesVtDevicePreferences(Context context,
      SharedPreferences sharedPrefs) {
    // A null preferences object from the module method causes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtDevicePreferences(context, sharedPrefs));
  }
}
