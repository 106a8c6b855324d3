/*
 * Supplies a VbusDataReaderFactory from four providers. get() resolves the context, device
 * preferences, user session and VbusEvents in that order, then passes them through the static
 * helper to VbusServiceModule, which must not return null. The resulting type is one of the ten
 * inputs of VbusServiceModule_ProvidesVbusManagerFactoryFactory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusDataReaderFactoryFactory implements Factory<VbusDataReaderFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Arguments are stored one-to-one, and create passes them in the same order. Because the four
   * Provider types differ, a swapped argument is a compile error.
   */
  public VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Each call resolves all four providers afresh and calls the module again, so no instance is
   * kept in this class between calls.
   */
  @Override
  public VbusDataReaderFactory get() {
    return providesVbusDataReaderFactory(contextProvider.get(), devicePreferencesProvider.get(), userSessionProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusDataReaderFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(contextProvider, devicePreferencesProvider, userSessionProvider, vbusEventsProvider);
  }

  /**
   * Usable directly with ready values. checkNotNullFromProvides throws NullPointerException if
   * VbusServiceModule.providesVbusDataReaderFactory returns null.
   */
  public static VbusDataReaderFactory providesVbusDataReaderFactory(Context context,
      VtDevicePreferences devicePreferences, UserSession userSession, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusDataReaderFactory(context, devicePreferences, userSession, vbusEvents));
  }
}
