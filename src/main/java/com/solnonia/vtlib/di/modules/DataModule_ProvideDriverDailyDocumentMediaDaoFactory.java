/*
 * Connects the AppDatabase provider to DataModule.provideDriverDailyDocumentMediaDao. The
 * constructor stores the provider, get() resolves it on each call, and the static method builds
 * the DAO from that database and checks it for null, so a Factory user sees either a DAO or an
 * exception.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DriverDailyDocumentMediaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDriverDailyDocumentMediaDaoFactory implements Factory<DriverDailyDocumentMediaDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverDailyDocumentMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverDailyDocumentMediaDao get() {
        // The database is fetched before the DAO is requested; any exception from the provider
        // propagates out of get() unchanged.
        return provideDriverDailyDocumentMediaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverDailyDocumentMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverDailyDocumentMediaDaoFactory(appDatabaseProvider);
    }

    public static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDao(AppDatabase appDatabase) {
        // A null return from DataModule throws NullPointerException instead of being injected.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentMediaDao(appDatabase));
    }
}
