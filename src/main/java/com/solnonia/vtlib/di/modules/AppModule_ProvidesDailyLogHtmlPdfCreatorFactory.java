/*
 * Builds a DailyLogHtmlPdfCreator for Dagger from fifteen Providers, resolved only inside get()
 * and passed in a fixed order to AppModule.providesDailyLogHtmlPdfCreator. One input is a
 * DvirHtmlPdfCreator, so each request for this creator also requests that one through its Provider
 * before AppModule runs. The static provides method accepts already-built values for callers
 * outside the Provider path. Both routes reject a null result from AppModule with a
 * NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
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

public final class AppModule_ProvidesDailyLogHtmlPdfCreatorFactory implements Factory<DailyLogHtmlPdfCreator> {
  /**
   * The Context for AppModule, read through its Provider first in get(), before any other
   * dependency.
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
   * Another PDF creator used as an input. Its Provider is called tenth in get(), between
   * driverDailyUtilProvider and dvirUtilProvider, so a failure building it stops the remaining
   * five Providers from running.
   */
  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * The last Provider resolved in get(). It is reached only after the fourteen before it have
   * returned.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Assigns the fifteen Providers without calling any of them, so the dependency chain is not
   * touched until get().
   */
  public AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DailyLogHtmlPdfCreator get() {
    // Resolves all fifteen Providers on every call, with no caching in this class. Because the
    // parameter types are distinct, reordering these arguments would fail to compile instead of
    // passing the wrong object.
    return providesDailyLogHtmlPdfCreator(contextProvider.get(), accountGeneralProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirHtmlPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Returns a new factory on every call; it does not reuse an earlier instance.
   */
  public static AppModule_ProvidesDailyLogHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(contextProvider, accountGeneralProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirHtmlPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider, vbusEventsProvider);
  }

  public static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(Context context,
      AccountGeneral accountGeneral, AppUtils appUtils, AccountPropertyUtil accountPropUtil,
      CoroutineScope applicationScope, ApplicationState applicationState,
      VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcher,
      DriverDailyUtil driverDailyUtil, DvirHtmlPdfCreator dvirHtmlPdfCreator, DvirUtil dvirUtil,
      EquipmentUtil equipmentUtil, ImageLoader imageLoader, UserUtils userUtils,
      VbusEvents vbusEvents) {
    // The null check sits here instead of in get(), so it also covers callers that use this static
    // method directly.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogHtmlPdfCreator(context, accountGeneral, appUtils, accountPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirHtmlPdfCreator, dvirUtil, equipmentUtil, imageLoader, userUtils, vbusEvents));
  }
}
