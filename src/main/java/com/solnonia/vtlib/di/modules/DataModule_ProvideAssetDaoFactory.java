/*
 * Turns a Provider of AppDatabase into a Factory of AssetDao. The constructor only stores the
 * provider, and get() resolves the database before handing it to the static method that asks
 * DataModule for the DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a AssetDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideAssetDaoFactory implements Factory<AssetDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideAssetDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        // Nothing is read from the provider at construction, so building the factory does not
        // touch the database.
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public AssetDao get() {
        return provideAssetDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideAssetDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideAssetDaoFactory(appDatabaseProvider);
    }

    public static AssetDao provideAssetDao(AppDatabase appDatabase) {
        // A null result throws NullPointerException rather than being injected.
        return Preconditions.checkNotNullFromProvides(DataModule.provideAssetDao(appDatabase));
    }
}
