/*
 * Builds a VbusCoreFactory for Dagger. The constructor or create stores seven providers. get()
 * asks each provider for one value in argument order and passes the values to the static
 * providesVbusCoreFactory. That method forwards them to VbusServiceModule.providesVbusCoreFactory
 * and rejects a null result. Two of the inputs, VbusManagerFactory and VbusProcessingFactory, are
 * the types produced by VbusServiceModule_ProvidesVbusManagerFactoryFactory and
 * VbusServiceModule_ProvidesVbusProcessingFactoryFactory, so both must be resolvable before this
 * factory can produce anything.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusCoreFactoryFactory implements Factory<VbusCoreFactory> {
  /**
   * Providers are held unresolved, so no dependency is created until get() runs. Each field is
   * read exactly once per get() call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<VbusManagerFactory> vbusManagerFactoryProvider;

  private final Provider<VbusProcessingFactory> vbusProcessingFactoryProvider;

  /**
   * Every Provider parameter has a distinct type argument, so an argument passed in the wrong
   * position fails to compile instead of silently miswiring a dependency.
   */
  public VbusServiceModule_ProvidesVbusCoreFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<Handler> handlerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.handlerProvider = handlerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusManagerFactoryProvider = vbusManagerFactoryProvider;
    this.vbusProcessingFactoryProvider = vbusProcessingFactoryProvider;
  }

  /**
   * Nothing is cached here. Every call resolves all seven providers again and calls the module
   * method again, so whether one VbusCoreFactory is shared depends on scoping applied outside this
   * class. If a provider throws, the providers after it in the argument list are not called.
   */
  @Override
  public VbusCoreFactory get() {
    return providesVbusCoreFactory(contextProvider.get(), devicePrefsProvider.get(), handlerProvider.get(), sharedPreferencesProvider.get(), userSessionProvider.get(), vbusManagerFactoryProvider.get(), vbusProcessingFactoryProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusCoreFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<Handler> handlerProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusCoreFactoryFactory(contextProvider, devicePrefsProvider, handlerProvider, sharedPreferencesProvider, userSessionProvider, vbusManagerFactoryProvider, vbusProcessingFactoryProvider);
  }

  /**
   * Lets a caller that already holds the seven values build the result without providers. A null
   * return from the module method makes checkNotNullFromProvides throw NullPointerException here,
   * instead of passing null on to the injection site.
   */
  public static VbusCoreFactory providesVbusCoreFactory(Context context,
      VtDevicePreferences devicePrefs, Handler handler, SharedPreferences sharedPreferences,
      UserSession userSession, VbusManagerFactory vbusManagerFactory,
      VbusProcessingFactory vbusProcessingFactory) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusCoreFactory(context, devicePrefs, handler, sharedPreferences, userSession, vbusManagerFactory, vbusProcessingFactory));
  }
}
