/*
 * Serves LoggedInUserDao through Dagger's Factory contract; the only state is the AppDatabase
 * provider, and whether two get() calls return the same DAO is decided by DataModule and that
 * provider, not here.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.LoggedInUserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a LoggedInUserDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideLoggedInUserDaoFactory implements Factory<LoggedInUserDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideLoggedInUserDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public LoggedInUserDao get() {
        return provideLoggedInUserDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideLoggedInUserDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideLoggedInUserDaoFactory(appDatabaseProvider);
    }

    public static LoggedInUserDao provideLoggedInUserDao(AppDatabase appDatabase) {
        // Usable without a factory instance when an AppDatabase is already at hand; a null DAO
        // throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(DataModule.provideLoggedInUserDao(appDatabase));
    }
}
