/*
 * Exposes DataModule.provideDvirAreaDao as a Factory. create() and the constructor only keep the
 * database provider, and each get() asks it for the database and then calls the static method that
 * builds and checks the DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirAreaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirAreaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirAreaDaoFactory implements Factory<DvirAreaDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirAreaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirAreaDao get() {
        // The provider is called on every get(), so this factory never holds a database of its own
        // between calls.
        return provideDvirAreaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirAreaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirAreaDaoFactory(appDatabaseProvider);
    }

    public static DvirAreaDao provideDvirAreaDao(AppDatabase appDatabase) {
        // A null DAO throws NullPointerException here rather than reaching the caller.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirAreaDao(appDatabase));
    }
}
