/*
 * Hands out DvirPointDao instances through Dagger's Factory interface: get() pulls an AppDatabase
 * from the held provider and routes it through the static provideDvirPointDao, which calls
 * DataModule and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirPointDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirPointDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirPointDaoFactory implements Factory<DvirPointDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirPointDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirPointDao get() {
        return provideDvirPointDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirPointDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirPointDaoFactory(appDatabaseProvider);
    }

    public static DvirPointDao provideDvirPointDao(AppDatabase appDatabase) {
        // checkNotNullFromProvides throws NullPointerException if DataModule.provideDvirPointDao
        // returns null, so a caller of get() receives either a DAO or an exception, never null.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointDao(appDatabase));
    }
}
