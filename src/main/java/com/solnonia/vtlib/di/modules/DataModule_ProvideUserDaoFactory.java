/*
 * Gives Dagger a UserDao on demand by resolving AppDatabase from the stored provider and handing
 * it to DataModule.provideUserDao through the static provideUserDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a UserDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideUserDaoFactory implements Factory<UserDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideUserDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public UserDao get() {
        return provideUserDao(appDatabaseProvider.get());
    }

    /**
     * Same as the constructor; stores the provider as given.
     */
    public static DataModule_ProvideUserDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideUserDaoFactory(appDatabaseProvider);
    }

    public static UserDao provideUserDao(AppDatabase appDatabase) {
        // Any null from DataModule.provideUserDao is turned into a NullPointerException, so get()
        // returns a UserDao or throws.
        return Preconditions.checkNotNullFromProvides(DataModule.provideUserDao(appDatabase));
    }
}
