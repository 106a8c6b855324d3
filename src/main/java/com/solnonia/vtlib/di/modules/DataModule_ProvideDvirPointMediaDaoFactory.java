/*
 * Supplies DvirPointMediaDao to Dagger: the static create() and the constructor both just wrap the
 * AppDatabase provider, and get() resolves the database first and then asks DataModule for the
 * DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirPointMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirPointMediaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirPointMediaDaoFactory implements Factory<DvirPointMediaDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirPointMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirPointMediaDao get() {
        return provideDvirPointMediaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirPointMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirPointMediaDaoFactory(appDatabaseProvider);
    }

    public static DvirPointMediaDao provideDvirPointMediaDao(AppDatabase appDatabase) {
        // Takes an AppDatabase directly, so a caller already holding the database can skip the
        // provider; a null DAO from DataModule ends in NullPointerException here.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointMediaDao(appDatabase));
    }
}
