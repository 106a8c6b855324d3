/*
 * Supplies a RequestDataMetricDao by asking DataModule to obtain it from an AppDatabase. The only
 * input is an AppDatabase provider. Every get() first resolves the database, then passes it
 * through the static provideRequestDataMetricDao, which checks the result for null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRequestDataMetricDaoFactory implements Factory<RequestDataMetricDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideRequestDataMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public RequestDataMetricDao get() {
        return provideRequestDataMetricDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideRequestDataMetricDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideRequestDataMetricDaoFactory(appDatabaseProvider);
    }

    /**
     * Accepts an AppDatabase directly and throws a NullPointerException when DataModule yields no
     * DAO.
     */
    public static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideRequestDataMetricDao(appDatabase));
    }
}
