/*
 * Hands WorkOrderCheckDao to Dagger through Factory.get(), which reads AppDatabase from the
 * provider given at construction and lets DataModule.provideWorkOrderCheckDao supply the DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a WorkOrderCheckDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideWorkOrderCheckDaoFactory implements Factory<WorkOrderCheckDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    /**
     * Stores the provider without checking it; a null provider fails only when get() dereferences
     * it.
     */
    public DataModule_ProvideWorkOrderCheckDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public WorkOrderCheckDao get() {
        return provideWorkOrderCheckDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideWorkOrderCheckDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideWorkOrderCheckDaoFactory(appDatabaseProvider);
    }

    public static WorkOrderCheckDao provideWorkOrderCheckDao(AppDatabase appDatabase) {
        // A null DAO becomes NullPointerException rather than a null injection.
        return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderCheckDao(appDatabase));
    }
}
