/*
 * Exposes DriverDailyDocumentDao to the graph by asking DataModule.provideDriverDailyDocumentDao
 * for it from an AppDatabase, which is pulled from its provider only when get() runs and again on
 * every later call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDriverDailyDocumentDaoFactory implements Factory<DriverDailyDocumentDao> {
  // Depends on AppDatabase instead of Context, so an AppDatabase binding must be resolvable before
  // this DAO can be produced.
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentDao get() {
    return provideDriverDailyDocumentDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentDaoFactory(appDatabaseProvider);
  }

  public static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
    // A null DAO from the module method throws a NullPointerException here rather than reaching
    // the injecting class.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentDao(appDatabase));
  }
}
