/*
 * Resolves a DeviceManagerConnectionStatusDao in two stages. The instance method get() pulls an
 * AppDatabase from the stored provider, and the static provide method asks DataModule for the DAO
 * and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DeviceManagerConnectionStatusDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDeviceManagerConnectionStatusDaoFactory implements Factory<DeviceManagerConnectionStatusDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDeviceManagerConnectionStatusDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DeviceManagerConnectionStatusDao get() {
        return provideDeviceManagerConnectionStatusDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDeviceManagerConnectionStatusDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        // Every create() call returns a new factory bound to the given provider; there is no
        // shared instance, since each factory wraps its own provider.
        return new DataModule_ProvideDeviceManagerConnectionStatusDaoFactory(appDatabaseProvider);
    }

    public static DeviceManagerConnectionStatusDao provideDeviceManagerConnectionStatusDao(AppDatabase appDatabase) {
        // Callers holding an AppDatabase can call this directly and skip the provider; a null DAO
        // from DataModule throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDeviceManagerConnectionStatusDao(appDatabase));
    }
}
