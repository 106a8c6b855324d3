/*
 * Hands Dagger a DriverStatusDao taken from the AppDatabase: get() resolves the database provider
 * and passes the result to the static provideDriverStatusDao, which delegates to DataModule.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverStatusDaoFactory implements Factory<DriverStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverStatusDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverStatusDao get() {
    // The database provider is resolved on every call, because this class stores no DAO between
    // calls.
    return provideDriverStatusDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverStatusDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverStatusDaoFactory(appDatabaseProvider);
  }

  public static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
    // checkNotNullFromProvides throws a NullPointerException if DataModule returns null, so no
    // null DAO is injected.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverStatusDao(appDatabase));
  }
}
