/*
 * Obtains VbusDataDao for Dagger by pairing the stored Provider<AppDatabase> with
 * DataModule.provideVbusDataDao; this class holds no DAO of its own.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.VbusDataDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a VbusDataDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideVbusDataDaoFactory implements Factory<VbusDataDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideVbusDataDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public VbusDataDao get() {
        // Resolves the database first, then delegates; exceptions from either step propagate to
        // the injecting caller.
        return provideVbusDataDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideVbusDataDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideVbusDataDaoFactory(appDatabaseProvider);
    }

    public static VbusDataDao provideVbusDataDao(AppDatabase appDatabase) {
        // checkNotNullFromProvides lets a non-null DAO through and throws NullPointerException on
        // null.
        return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataDao(appDatabase));
    }
}
