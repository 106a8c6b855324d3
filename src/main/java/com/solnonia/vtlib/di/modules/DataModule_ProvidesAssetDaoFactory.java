/*
 * Supplies an AssetStatusDao by taking the AppDatabase from its provider and passing it to
 * DataModule.providesAssetDao. A null result is rejected with a NullPointerException before it is
 * returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvidesAssetDaoFactory implements Factory<AssetStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvidesAssetDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AssetStatusDao get() {
    // The database is fetched on every call. Whether the same instance comes back depends on how
    // that provider is scoped.
    return providesAssetDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvidesAssetDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvidesAssetDaoFactory(appDatabaseProvider);
  }

  public static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.providesAssetDao(appDatabase));
  }
}
