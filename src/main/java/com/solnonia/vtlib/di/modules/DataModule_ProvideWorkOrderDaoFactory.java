/*
 * Provides WorkOrderDao for injection: get() fetches AppDatabase from the stored provider, asks
 * DataModule.provideWorkOrderDao for the DAO and returns it only if it is non-null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WorkOrderDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a WorkOrderDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideWorkOrderDaoFactory implements Factory<WorkOrderDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideWorkOrderDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public WorkOrderDao get() {
        return provideWorkOrderDao(appDatabaseProvider.get());
    }

    /**
     * Static counterpart of the constructor, storing the provider unchanged.
     */
    public static DataModule_ProvideWorkOrderDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideWorkOrderDaoFactory(appDatabaseProvider);
    }

    public static WorkOrderDao provideWorkOrderDao(AppDatabase appDatabase) {
        // On null from DataModule this throws NullPointerException instead of returning.
        return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderDao(appDatabase));
    }
}
