/*
 * Provides FailedResourceSyncDao for injection by chaining two lookups: the stored provider yields
 * AppDatabase, and DataModule.provideFailedResourceSyncDao turns it into the DAO, which is then
 * checked for null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a FailedResourceSyncDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideFailedResourceSyncDaoFactory implements Factory<FailedResourceSyncDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideFailedResourceSyncDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public FailedResourceSyncDao get() {
        return provideFailedResourceSyncDao(appDatabaseProvider.get());
    }

    /**
     * Equivalent to the constructor; the provider is stored as given, with no null check.
     */
    public static DataModule_ProvideFailedResourceSyncDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideFailedResourceSyncDaoFactory(appDatabaseProvider);
    }

    public static FailedResourceSyncDao provideFailedResourceSyncDao(AppDatabase appDatabase) {
        // A null DAO from DataModule throws NullPointerException here instead of being returned.
        return Preconditions.checkNotNullFromProvides(DataModule.provideFailedResourceSyncDao(appDatabase));
    }
}
