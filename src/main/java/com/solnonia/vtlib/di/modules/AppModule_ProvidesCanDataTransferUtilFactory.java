package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies CanDataTransferUtil from thirteen inputs held as providers. get() resolves twelve of
 * them into values. The drivers-who-have-driven-vehicle request provider is handed over as the
 * provider object itself. AppModule.providesCanDataTransferUtil therefore receives a Provider and
 * decides when to call get() on it. create wires all thirteen, and the static
 * providesCanDataTransferUtil takes twelve values plus that provider. Both paths end in the module
 * call and a non-null check.
 */
public final class AppModule_ProvidesCanDataTransferUtilFactory implements Factory<CanDataTransferUtil> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  /**
   * Resolved in get() to the dispatcher provider object; the module receives that object, not this
   * Provider wrapper.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * A raw Provider with no type argument. It is the only field passed on unresolved, so nothing is
   * built from it when get() runs.
   */
  private final Provider driversWhoHaveDrivenVehicleApiRequestProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Arguments are positional and must line up with create and the module method. The raw Provider
   * parameter accepts a provider of any type, so a misplaced argument in that position is not
   * caught at compile time.
   */
  public AppModule_ProvidesCanDataTransferUtilFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driversWhoHaveDrivenVehicleApiRequestProvider = driversWhoHaveDrivenVehicleApiRequestProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanDataTransferUtil get() {
    // Twelve providers are resolved left to right; if one throws, the later ones are not asked.
    // The eighth argument is the stored provider itself, so its target is built only if and when
    // the module calls it.
    return providesCanDataTransferUtil(accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appContextProvider.get(), applicationStateProvider.get(), crashlyticsProvider.get(), devicePreferencesProvider.get(), dispatcherProvider.get(), driversWhoHaveDrivenVehicleApiRequestProvider, equipmentUtilProvider.get(), fmcsaApiRequestProvider.get(), pdfCertifiedLogCreatorProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesCanDataTransferUtilFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Stores the thirteen providers without resolving any; resolution happens per get().
    return new AppModule_ProvidesCanDataTransferUtilFactory(accountGeneralProvider, accountPropertyUtilProvider, appContextProvider, applicationStateProvider, crashlyticsProvider, devicePreferencesProvider, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequestProvider, equipmentUtilProvider, fmcsaApiRequestProvider, pdfCertifiedLogCreatorProvider, userUtilsProvider, vbusEventsProvider);
  }

  /**
   * Unlike the other parameters, the eighth stays a Provider. A caller using this static method
   * directly must still supply a provider there, not a value.
   */
  public static CanDataTransferUtil providesCanDataTransferUtil(AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, Context appContext,
      ApplicationState applicationState, FirebaseCrashlytics crashlytics,
      VtDevicePreferences devicePreferences, CoroutineDispatcherProvider dispatcherProvider,
      Provider driversWhoHaveDrivenVehicleApiRequestProvider,
      EquipmentUtil equipmentUtil, FmcsaApiRequest fmcsaApiRequest,
      PdfCertifiedLogCreator pdfCertifiedLogCreator, UserUtils userUtils, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so
    // CanDataTransferUtil is never injected as null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanDataTransferUtil(accountGeneral, accountPropertyUtil, appContext, applicationState, crashlytics, devicePreferences, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequestProvider, equipmentUtil, fmcsaApiRequest, pdfCertifiedLogCreator, userUtils, vbusEvents));
  }
}
