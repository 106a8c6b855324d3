/*
 * Supplies DriverDailyDao objects to the component. get() asks the stored provider for the
 * database, then the static method obtains the DAO from DataModule and refuses null, so every
 * value this factory returns is non-null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DriverDailyDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDriverDailyDaoFactory implements Factory<DriverDailyDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverDailyDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        // The provider is only stored; the database is not requested until the first get().
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverDailyDao get() {
        return provideDriverDailyDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverDailyDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverDailyDaoFactory(appDatabaseProvider);
    }

    public static DriverDailyDao provideDriverDailyDao(AppDatabase appDatabase) {
        // Usable without a factory instance when an AppDatabase is already at hand.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDao(appDatabase));
    }
}
