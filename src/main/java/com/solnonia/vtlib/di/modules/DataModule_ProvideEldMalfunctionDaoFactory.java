/*
 * Lets Dagger obtain an EldMalfunctionDao lazily: nothing touches the database until get() is
 * called, and get() resolves AppDatabase through the provider before DataModule supplies the DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.EldMalfunctionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a EldMalfunctionDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideEldMalfunctionDaoFactory implements Factory<EldMalfunctionDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideEldMalfunctionDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public EldMalfunctionDao get() {
        // If the AppDatabase provider throws, the exception passes through get() unchanged, since
        // nothing here catches it.
        return provideEldMalfunctionDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideEldMalfunctionDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideEldMalfunctionDaoFactory(appDatabaseProvider);
    }

    public static EldMalfunctionDao provideEldMalfunctionDao(AppDatabase appDatabase) {
        // A null from DataModule becomes NullPointerException.
        return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfunctionDao(appDatabase));
    }
}
