/*
 * Supplies DvirFormDao values. get() draws the database from the stored provider and hands it to
 * the static method, which calls DataModule and fails with NullPointerException on a null result,
 * so callers receive either a DAO or an exception.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirFormDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirFormDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirFormDaoFactory implements Factory<DvirFormDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirFormDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        // Storing the provider defers the database lookup until the DAO is first needed.
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirFormDao get() {
        return provideDvirFormDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirFormDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirFormDaoFactory(appDatabaseProvider);
    }

    public static DvirFormDao provideDvirFormDao(AppDatabase appDatabase) {
        // Callers that already hold an AppDatabase can use this without building a factory.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormDao(appDatabase));
    }
}
