/*
 * Produces DriverHistoryDao values for injection. get() resolves the database through the stored
 * provider and passes it to the static method, which delegates to DataModule and throws rather
 * than return null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DriverHistoryDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDriverHistoryDaoFactory implements Factory<DriverHistoryDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverHistoryDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverHistoryDao get() {
        // No result is cached here, so the sharing of DAOs between callers is decided by the
        // provider's scope and by DataModule.
        return provideDriverHistoryDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverHistoryDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverHistoryDaoFactory(appDatabaseProvider);
    }

    public static DriverHistoryDao provideDriverHistoryDao(AppDatabase appDatabase) {
        // Also callable directly with an AppDatabase; the null check applies either way.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistoryDao(appDatabase));
    }
}
