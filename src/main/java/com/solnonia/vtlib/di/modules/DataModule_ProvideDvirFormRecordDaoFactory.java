/*
 * Wraps DataModule.provideDvirFormRecordDao so it can be used through the Factory interface. The
 * database provider is given once at creation; each get() resolves the database and passes it to
 * the static method, which returns the DAO only when it is non-null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirFormRecordDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirFormRecordDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirFormRecordDaoFactory implements Factory<DvirFormRecordDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirFormRecordDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirFormRecordDao get() {
        // The database is requested first, so any failure to obtain it propagates out of get()
        // before DataModule is called.
        return provideDvirFormRecordDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirFormRecordDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirFormRecordDaoFactory(appDatabaseProvider);
    }

    public static DvirFormRecordDao provideDvirFormRecordDao(AppDatabase appDatabase) {
        // A null DAO raises NullPointerException here, stopping injection immediately rather than
        // leaving a null field.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordDao(appDatabase));
    }
}
