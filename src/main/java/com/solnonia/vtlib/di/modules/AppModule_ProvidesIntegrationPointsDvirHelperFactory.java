/*
 * Provides an IntegrationPointsDvirHelper by resolving a DvirFormDao, a DvirUtil and an
 * EquipmentUtil when get() runs and handing them to AppModule.providesIntegrationPointsDvirHelper.
 * The constructor and create() only keep the Providers. The static provides method is the single
 * place where the AppModule call and its null check happen, and get() goes through it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationPointsDvirHelperFactory implements Factory<IntegrationPointsDvirHelper> {
  private final Provider<DvirFormDao> dvirFormDaoProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AppModule_ProvidesIntegrationPointsDvirHelperFactory(
      Provider<DvirFormDao> dvirFormDaoProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.dvirFormDaoProvider = dvirFormDaoProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public IntegrationPointsDvirHelper get() {
    // Each invocation resolves all three Providers again in declaration order before delegating.
    return providesIntegrationPointsDvirHelper(dvirFormDaoProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsDvirHelperFactory create(
      Provider<DvirFormDao> dvirFormDaoProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AppModule_ProvidesIntegrationPointsDvirHelperFactory(dvirFormDaoProvider, dvirUtilProvider, equipmentUtilProvider);
  }

  public static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
      DvirFormDao dvirFormDao, DvirUtil dvirUtil, EquipmentUtil equipmentUtil) {
    // Throws NullPointerException if AppModule returns null, so this binding never yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsDvirHelper(dvirFormDao, dvirUtil, equipmentUtil));
  }
}
