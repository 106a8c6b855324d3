/*
 * Lets the component obtain an AccountPropertyDao through a Factory. create() wraps the database
 * provider, and get() resolves the database and passes it to the static provide method, which
 * delegates to DataModule and checks the result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AccountPropertyDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a AccountPropertyDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideAccountPropertyDaoFactory implements Factory<AccountPropertyDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideAccountPropertyDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public AccountPropertyDao get() {
        // No DAO is stored, so whether two calls return the same object depends on the provider
        // and on DataModule.
        return provideAccountPropertyDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideAccountPropertyDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideAccountPropertyDaoFactory(appDatabaseProvider);
    }

    public static AccountPropertyDao provideAccountPropertyDao(AppDatabase appDatabase) {
        // A null from DataModule throws NullPointerException here instead of reaching the injected
        // class.
        return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertyDao(appDatabase));
    }
}
