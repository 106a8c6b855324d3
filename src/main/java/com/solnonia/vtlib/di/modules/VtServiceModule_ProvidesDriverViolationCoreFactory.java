/*
 * Builds a DriverViolationCore on demand by pulling five dependencies from their providers and
 * handing them to VtServiceModule.providesDriverViolationCore. Each get() asks every provider
 * afresh and in a fixed order, then rejects a null result from the module method. The class holds
 * no state beyond the five provider references, which are set once at construction.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesDriverViolationCoreFactory implements Factory<DriverViolationCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is resolved until get() runs.
   */
  public VtServiceModule_ProvidesDriverViolationCoreFactory(Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider, Provider<UserSession> backgroundSessionProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public DriverViolationCore get() {
    // Java evaluates arguments left to right, so contextProvider is asked first and
    // sharedPrefsProvider last; if, say, the third provider throws, the fourth and fifth are never
    // called.
    return providesDriverViolationCore(contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get());
  }

  public static VtServiceModule_ProvidesDriverViolationCoreFactory create(
      Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new VtServiceModule_ProvidesDriverViolationCoreFactory(contextProvider, workerHandlerProvider, backgroundSessionProvider, devicePrefsProvider, sharedPrefsProvider);
  }

  /**
   * Callable directly with ready instances, without any providers; the wrapping check throws a
   * NullPointerException if the module method returns null.
   */
  public static DriverViolationCore providesDriverViolationCore(Context context, Handler workerHandler,
      UserSession backgroundSession, VtDevicePreferences devicePrefs,
      SharedPreferences sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverViolationCore(context, workerHandler, backgroundSession, devicePrefs, sharedPrefs));
  }
}
