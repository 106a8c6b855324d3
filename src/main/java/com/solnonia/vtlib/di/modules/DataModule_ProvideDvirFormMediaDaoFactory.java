/*
 * Obtains DvirFormMediaDao objects from the database for the component. The provider is held from
 * construction and resolved in get(); the static method asks DataModule for the DAO and rejects
 * null, so the Factory never hands out a null value.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirFormMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirFormMediaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirFormMediaDaoFactory implements Factory<DvirFormMediaDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirFormMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirFormMediaDao get() {
        // Each call resolves the provider again and keeps nothing, so object identity across calls
        // follows the provider's scope and DataModule.
        return provideDvirFormMediaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirFormMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirFormMediaDaoFactory(appDatabaseProvider);
    }

    public static DvirFormMediaDao provideDvirFormMediaDao(AppDatabase appDatabase) {
        // A null from DataModule throws NullPointerException at this point instead of being
        // injected.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormMediaDao(appDatabase));
    }
}
