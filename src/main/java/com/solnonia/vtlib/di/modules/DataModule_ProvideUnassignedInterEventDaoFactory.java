/*
 * Dagger factory that supplies UnassignedInterEventDao by taking the AppDatabase from its provider
 * and passing it to DataModule.provideUnassignedInterEventDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideUnassignedInterEventDaoFactory implements Factory<UnassignedInterEventDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideUnassignedInterEventDaoFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public UnassignedInterEventDao get() {
    // The database provider is resolved on every get, so each call asks the module for a DAO
    // again.
    return provideUnassignedInterEventDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideUnassignedInterEventDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideUnassignedInterEventDaoFactory(appDatabaseProvider);
  }

  public static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
    // A null DAO from the module fails here with NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUnassignedInterEventDao(appDatabase));
  }
}
