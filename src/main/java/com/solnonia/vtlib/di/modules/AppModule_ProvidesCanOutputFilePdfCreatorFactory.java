/*
 * Builds a CanOutputFilePdfCreator for Dagger by resolving fifteen Providers and passing the
 * values, in a fixed order, to AppModule.providesCanOutputFilePdfCreator. Nothing is resolved when
 * the factory is constructed; all fifteen Provider calls happen inside get(), once per request.
 * One of the inputs is a CanUnidentifiedOutputFilePdfCreator, the type returned by
 * AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory, so requesting this creator also
 * requests that one through its Provider. The static provides method builds from ready values and,
 * like get(), refuses a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesCanOutputFilePdfCreatorFactory implements Factory<CanOutputFilePdfCreator> {
  /**
   * The Context reaches AppModule together with the other values. It is read from the Provider on
   * every get() instead of being held directly.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Unlike the other fields, this one provides another PDF creator. Its get() runs late in the
   * argument list, after userUtilsProvider and before vbusEventsProvider, so a failure there means
   * vbusEventsProvider is never called.
   */
  private final Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only assigns fields. The fifteen parameters must stay in step with create and the field list;
   * because their types are distinct, the compiler rejects any swap.
   */
  public AppModule_ProvidesCanOutputFilePdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.unidentifiedOutputFilePdfCreatorProvider = unidentifiedOutputFilePdfCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanOutputFilePdfCreator get() {
    // Each call resolves all fifteen Providers in argument order and calls AppModule again. This
    // factory keeps no cached instance, so repeated get() calls repeat the whole chain.
    return providesCanOutputFilePdfCreator(contextProvider.get(), accountGeneralProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get(), unidentifiedOutputFilePdfCreatorProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Same as calling the constructor. No Provider is invoked here, so a null Provider surfaces only
   * on the first get().
   */
  public static AppModule_ProvidesCanOutputFilePdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesCanOutputFilePdfCreatorFactory(contextProvider, accountGeneralProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider, unidentifiedOutputFilePdfCreatorProvider, vbusEventsProvider);
  }

  public static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(Context context,
      AccountGeneral accountGeneral, AppUtils appUtils, AccountPropertyUtil accountPropUtil,
      CoroutineScope applicationScope, ApplicationState applicationState,
      VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcher,
      DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, UserUtils userUtils,
      CanUnidentifiedOutputFilePdfCreator unidentifiedOutputFilePdfCreator, VbusEvents vbusEvents) {
    // The parameter accountPropUtil carries the value held as acctPropUtilProvider. A null return
    // from AppModule raises NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanOutputFilePdfCreator(context, accountGeneral, appUtils, accountPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils, unidentifiedOutputFilePdfCreator, vbusEvents));
  }
}
