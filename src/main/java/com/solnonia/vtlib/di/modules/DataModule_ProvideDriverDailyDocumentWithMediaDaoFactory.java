package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DriverDailyDocumentWithMediaDao, the DAO type that DriverDailyDocumentSync also takes.
 * It is resolved from AppDatabase on each get().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory implements Factory<DriverDailyDocumentWithMediaDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaDao get() {
    return provideDriverDailyDocumentWithMediaDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory(appDatabaseProvider);
  }

  // A null DAO from the module throws NullPointerException here.
  public static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentWithMediaDao(appDatabase));
  }
}
