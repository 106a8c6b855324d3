package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies IntegrationPointsDvirHelper from the DVIR form database helper, DvirUtil and
 * EquipmentUtil. Only providers are held, and they are resolved on each get().
 */
public final class AppModule_ProvidesIntegrationPointsDvirHelperFactory implements Factory<IntegrationPointsDvirHelper> {
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AppModule_ProvidesIntegrationPointsDvirHelperFactory(
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public IntegrationPointsDvirHelper get() {
    // All three providers are resolved on every call, in the same order as the static method's
    // parameters.
    return providesIntegrationPointsDvirHelper(dvirFormDbHelperProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsDvirHelperFactory create(
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AppModule_ProvidesIntegrationPointsDvirHelperFactory(dvirFormDbHelperProvider, dvirUtilProvider, equipmentUtilProvider);
  }

  public static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
      DvirFormDbHelper dvirFormDbHelper, DvirUtil dvirUtil, EquipmentUtil equipmentUtil) {
    // Throws NullPointerException if the module method returns null, so a null helper is never
    // handed out.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil));
  }
}
