/*
 * Produces the VbusManagerFactory from ten dependencies. These include the application
 * CoroutineScope, a dispatcher provider, two Room DAOs for connection status and ELD malfunctions,
 * and the VbusDataReaderFactory type supplied by
 * VbusServiceModule_ProvidesVbusDataReaderFactoryFactory. The constructor or create captures the
 * providers, and get() resolves them all and calls the static providesVbusManagerFactory. That
 * method forwards to VbusServiceModule and refuses a null result. Since the data reader factory is
 * an input, each request here also resolves that dependency's provider.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusManagerFactoryFactory implements Factory<VbusManagerFactory> {
  /**
   * Fields are declared in a different order from the constructor parameters, which begin with
   * userSessionProvider. Only the parameter order of the constructor, create and get() affects
   * wiring; field order has no effect.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DeviceManagerConnectionStatusDao> connectionStatusDaoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<VbusDataReaderFactory> dataReaderFactoryProvider;

  private final Provider<EldMalfunctionDao> eldMalfunctionDaoProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserSession> userSessionProvider;

  /**
   * UserSession comes first here and in create, and callers must follow this parameter order. All
   * ten Provider types differ, so a misplaced argument is rejected by the compiler rather than
   * mixing up dependencies.
   */
  public VbusServiceModule_ProvidesVbusManagerFactoryFactory(
      Provider<UserSession> userSessionProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDao> connectionStatusDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.userSessionProvider = userSessionProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.connectionStatusDaoProvider = connectionStatusDaoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dataReaderFactoryProvider = dataReaderFactoryProvider;
    this.eldMalfunctionDaoProvider = eldMalfunctionDaoProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Resolves the ten providers left to right, starting with userSessionProvider and ending with
   * vbusEventsProvider. A provider that throws leaves the ones after it unresolved, and no result
   * is remembered between calls.
   */
  @Override
  public VbusManagerFactory get() {
    return providesVbusManagerFactory(userSessionProvider.get(), accountGeneralProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get(), connectionStatusDaoProvider.get(), devicePrefsProvider.get(), dataReaderFactoryProvider.get(), eldMalfunctionDaoProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same parameter order. It returns a new factory
   * on every call.
   */
  public static VbusServiceModule_ProvidesVbusManagerFactoryFactory create(
      Provider<UserSession> userSessionProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDao> connectionStatusDaoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDao> eldMalfunctionDaoProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusManagerFactoryFactory(userSessionProvider, accountGeneralProvider, applicationScopeProvider, dispatcherProvider, connectionStatusDaoProvider, devicePrefsProvider, dataReaderFactoryProvider, eldMalfunctionDaoProvider, eventFactoryProvider, vbusEventsProvider);
  }

  /**
   * Entry point for callers that already hold the ten values. checkNotNullFromProvides turns a
   * null from VbusServiceModule.providesVbusManagerFactory into a NullPointerException at this
   * point, rather than at some later use of the manager factory.
   */
  public static VbusManagerFactory providesVbusManagerFactory(UserSession userSession,
      AccountGeneral accountGeneral, CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher,
      DeviceManagerConnectionStatusDao connectionStatusDao,
      VtDevicePreferences devicePrefs, VbusDataReaderFactory dataReaderFactory,
      EldMalfunctionDao eldMalfunctionDao, EventFactory eventFactory,
      VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusManagerFactory(userSession, accountGeneral, applicationScope, dispatcher, connectionStatusDao, devicePrefs, dataReaderFactory, eldMalfunctionDao, eventFactory, vbusEvents));
  }
}
