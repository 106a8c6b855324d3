/*
 * Adapts DataModule.provideDriverCalcDao to the Factory interface. The database provider is kept
 * as given, is first called inside get(), and the database it returns feeds the static method that
 * produces and checks the DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverCalcDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DriverCalcDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDriverCalcDaoFactory implements Factory<DriverCalcDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDriverCalcDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DriverCalcDao get() {
        // The provider is consulted before the DAO is built, so a failure while obtaining the
        // database surfaces from this call.
        return provideDriverCalcDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDriverCalcDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDriverCalcDaoFactory(appDatabaseProvider);
    }

    public static DriverCalcDao provideDriverCalcDao(AppDatabase appDatabase) {
        // Null from DataModule becomes a NullPointerException here, so injection fails at once
        // instead of leaving a null field.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcDao(appDatabase));
    }
}
