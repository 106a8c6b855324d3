/*
 * Supplies a DvirHtmlPdfCreator. On each get() call it resolves thirteen dependencies, passes them
 * to AppModule.providesDvirHtmlPdfCreator and rejects a null result. Its inputs match the daily
 * log PDF creator factory in this package minus the DvirPdfCreator, so both creators draw on the
 * same kinds of context, account, preference, coroutine, image loading and utility services.
 * create builds the factory from providers, while the static provides method takes already
 * resolved values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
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
 * Holds providers only: each get() call asks every one of them again and runs the module method
 * again.
 */
public final class AppModule_ProvidesDvirHtmlPdfCreatorFactory implements Factory<DvirHtmlPdfCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  /**
   * Supplies the CoroutineScope passed to the module as scope. The factory only forwards it and
   * starts no coroutine itself.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  /**
   * Coil's ImageLoader, resolved on each request like the other inputs rather than once at
   * construction.
   */
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesDvirHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    // The constructor only stores the thirteen providers, and no provider is called until get().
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
  }

  @Override
  public DvirHtmlPdfCreator get() {
    // contextProvider.get() runs first, then the account, app utils, property, scope, state,
    // preferences, dispatcher, daily util, DVIR util, equipment, image loader and user providers.
    // An exception from any of them stops the rest, and the module is not called.
    return providesDvirHtmlPdfCreator(contextProvider.get(), accountGeneralProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get());
  }

  /**
   * Same as calling the constructor with the thirteen providers in the same order.
   */
  public static AppModule_ProvidesDvirHtmlPdfCreatorFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDvirHtmlPdfCreatorFactory(contextProvider, accountGeneralProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider);
  }

  /**
   * Usable directly with resolved values. The parameter order here is the order the module
   * expects, and get() follows it argument for argument.
   */
  public static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(Context context,
      AccountGeneral accountGeneral, AppUtils appUtils, AccountPropertyUtil accountPropertyUtil,
      CoroutineScope scope, ApplicationState state, VtDevicePreferences preferences,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirUtil dvirUtil, EquipmentUtil equipmentUtil, ImageLoader imageLoader, UserUtils userUtils) {
    // Returns the module's creator unchanged when non-null; a null becomes a NullPointerException
    // from checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirHtmlPdfCreator(context, accountGeneral, appUtils, accountPropertyUtil, scope, state, preferences, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils));
  }
}
