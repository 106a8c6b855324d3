/*
 * Turns a Provider<AppDatabase> into DvirSignatureMediaDao values on demand, keeping no state
 * beyond the stored provider.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirSignatureMediaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirSignatureMediaDaoFactory implements Factory<DvirSignatureMediaDao> {
    /**
     * Held for the factory's lifetime; get() is the only place it is read, and it is never
     * reassigned.
     */
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirSignatureMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirSignatureMediaDao get() {
        return provideDvirSignatureMediaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirSignatureMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirSignatureMediaDaoFactory(appDatabaseProvider);
    }

    public static DvirSignatureMediaDao provideDvirSignatureMediaDao(AppDatabase appDatabase) {
        // DataModule.provideDvirSignatureMediaDao runs first and its result is checked afterwards,
        // so a null from the module fails here as NullPointerException rather than later at an
        // injection site.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSignatureMediaDao(appDatabase));
    }
}
