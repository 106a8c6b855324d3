/*
 * Supplies a DailyLogPdfCreator through Dagger. It holds one Provider per dependency, resolves all
 * fourteen on every get() call and passes them to AppModule.providesDailyLogPdfCreator. The static
 * create method builds the factory from the same providers. The static providesDailyLogPdfCreator
 * lets a caller that already holds the fourteen instances skip the providers. Both paths end in
 * the same null check, so a null from the module becomes an exception here instead of a null
 * dependency further on.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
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

/**
 * Implements Dagger's Factory, so it is itself a Provider of DailyLogPdfCreator. It keeps no built
 * instance of its own, so each get() call runs the module method again.
 */
public final class AppModule_ProvidesDailyLogPdfCreatorFactory implements Factory<DailyLogPdfCreator> {
  /**
   * The fourteen provider fields are final and set once in the constructor. Each is queried only
   * inside get(), never at construction, so dependencies are resolved per request and not up
   * front.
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

  /**
   * Because a DvirPdfCreator is one of the inputs, every get() call also asks this provider for
   * one before the daily log creator is built.
   */
  private final Provider<DvirPdfCreator> dvirPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesDailyLogPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    // The assignments are plain copies with no null check, so a missing provider shows up only as
    // a NullPointerException when get() first calls it.
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirPdfCreatorProvider = dvirPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DailyLogPdfCreator get() {
    // Java evaluates the arguments left to right, so contextProvider is queried first and
    // userUtilsProvider last. If, say, the ninth provider (driverDailyUtil) throws, the last five
    // are never called and no creator is built. The argument order mirrors the static method's
    // parameter list one to one.
    return providesDailyLogPdfCreator(contextProvider.get(), accountGeneralProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get());
  }

  /**
   * Equivalent to the public constructor: it takes the same fourteen providers in the same order
   * and does nothing beyond calling it.
   */
  public static AppModule_ProvidesDailyLogPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDailyLogPdfCreatorFactory(contextProvider, accountGeneralProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider);
  }

  /**
   * Lets code that already has resolved instances build a DailyLogPdfCreator without wrapping them
   * in providers. get() also routes through here, so both paths share the same null check.
   */
  public static DailyLogPdfCreator providesDailyLogPdfCreator(Context context,
      AccountGeneral accountGeneral, AppUtils appUtils, AccountPropertyUtil accountPropertyUtil,
      CoroutineScope scope, ApplicationState state, VtDevicePreferences preferences,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirPdfCreator dvirPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, UserUtils userUtils) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws a
    // NullPointerException when AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogPdfCreator(context, accountGeneral, appUtils, accountPropertyUtil, scope, state, preferences, dispatcherProvider, driverDailyUtil, dvirPdfCreator, dvirUtil, equipmentUtil, imageLoader, userUtils));
  }
}
