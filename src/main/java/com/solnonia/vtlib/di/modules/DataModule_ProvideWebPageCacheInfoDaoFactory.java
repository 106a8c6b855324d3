/*
 * Supplies a WebPageCacheInfoDao to the dependency graph by taking an AppDatabase from its
 * provider and handing it to DataModule.provideWebPageCacheInfoDao. The static create method
 * builds the factory. The static provide method is the shared path that both get() and direct
 * callers go through.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideWebPageCacheInfoDaoFactory implements Factory<WebPageCacheInfoDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideWebPageCacheInfoDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public WebPageCacheInfoDao get() {
    return provideWebPageCacheInfoDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideWebPageCacheInfoDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideWebPageCacheInfoDaoFactory(appDatabaseProvider);
  }

  public static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
    // A null from the module method raises a NullPointerException here, so it never reaches the
    // caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWebPageCacheInfoDao(appDatabase));
  }
}
