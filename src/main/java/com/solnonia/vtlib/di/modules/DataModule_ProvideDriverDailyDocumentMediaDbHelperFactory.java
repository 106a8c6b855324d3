/*
 * Supplies DriverDailyDocumentMediaDao from an AppDatabase: get() resolves the database provider
 * and calls DataModule.provideDriverDailyDocumentMediaDbHelper, once per call. The method names
 * end in DbHelper, but the type bound and returned is the DAO, which is the type a consumer must
 * request.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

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
public final class DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory implements Factory<DriverDailyDocumentMediaDao> {
  // The only dependency; it is resolved inside get(), so the factory can be built before any
  // AppDatabase exists.
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(
      Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverDailyDocumentMediaDao get() {
    return provideDriverDailyDocumentMediaDbHelper(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory(appDatabaseProvider);
  }

  public static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(
      AppDatabase appDatabase) {
    // Non-null is enforced here: a null from the module method becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentMediaDbHelper(appDatabase));
  }
}
