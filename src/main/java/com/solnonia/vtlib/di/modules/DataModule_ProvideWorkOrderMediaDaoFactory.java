/*
 * Lets Dagger obtain WorkOrderMediaDao: the factory holds one Provider<AppDatabase>, and get()
 * resolves it before passing the database to DataModule through the static
 * provideWorkOrderMediaDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a WorkOrderMediaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideWorkOrderMediaDaoFactory implements Factory<WorkOrderMediaDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideWorkOrderMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public WorkOrderMediaDao get() {
        // No DAO is kept here, so whether repeated calls share one DAO depends on DataModule and
        // the provider.
        return provideWorkOrderMediaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideWorkOrderMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideWorkOrderMediaDaoFactory(appDatabaseProvider);
    }

    public static WorkOrderMediaDao provideWorkOrderMediaDao(AppDatabase appDatabase) {
        // Throws NullPointerException when DataModule.provideWorkOrderMediaDao returns null.
        return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderMediaDao(appDatabase));
    }
}
