/*
 * Provides an IntegrationPointsPublisher from five dependencies: a Context, AccountGeneral,
 * AccountPropertyUtil, EquipmentUtil and VtDevicePreferences. The Providers are stored at
 * construction and resolved only inside get(). get() forwards the instances to the static
 * providesIntegrationPointsPublisher, which calls AppModule and rejects a null result. The
 * HosAlgUpdateManagerFactory factory in this package also takes a Provider of
 * IntegrationPointsPublisher and asks it on each of its own get() calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationPointsPublisherFactory implements Factory<IntegrationPointsPublisher> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public AppModule_ProvidesIntegrationPointsPublisherFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    // Only stores references; none of the five Providers is called during construction.
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public IntegrationPointsPublisher get() {
    // Resolves the context first, then the account, account properties, equipment and device
    // preferences. An exception from one Provider stops the rest from being asked and skips the
    // AppModule call.
    return providesIntegrationPointsPublisher(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), equipmentUtilProvider.get(), devicePrefsProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsPublisherFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new AppModule_ProvidesIntegrationPointsPublisherFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, equipmentUtilProvider, devicePrefsProvider);
  }

  public static IntegrationPointsPublisher providesIntegrationPointsPublisher(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      EquipmentUtil equipmentUtil, VtDevicePreferences devicePrefs) {
    // A null publisher from AppModule is turned into a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsPublisher(context, accountGeneral, accountPropertyUtil, equipmentUtil, devicePrefs));
  }
}
