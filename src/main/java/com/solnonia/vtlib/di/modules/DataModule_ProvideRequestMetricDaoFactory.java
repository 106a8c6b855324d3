/*
 * Dagger factory for the RequestMetricDao interface, derived from an AppDatabase. get() resolves
 * the database provider and forwards it through the static provideRequestMetricDao to DataModule,
 * whose result must not be null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRequestMetricDaoFactory implements Factory<RequestMetricDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideRequestMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public RequestMetricDao get() {
        return provideRequestMetricDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideRequestMetricDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideRequestMetricDaoFactory(appDatabaseProvider);
    }

    /**
     * The null check throws a NullPointerException if DataModule returns none, so no caller sees a
     * null DAO.
     */
    public static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideRequestMetricDao(appDatabase));
    }
}
