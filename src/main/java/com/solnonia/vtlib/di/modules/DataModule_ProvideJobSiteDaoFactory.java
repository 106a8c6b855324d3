/*
 * Yields JobSiteDao objects to Dagger: get() asks the held Provider<AppDatabase> for the database
 * and passes it to the static provideJobSiteDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.JobSiteDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a JobSiteDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideJobSiteDaoFactory implements Factory<JobSiteDao> {
    /**
     * Never reassigned after construction.
     */
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideJobSiteDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public JobSiteDao get() {
        return provideJobSiteDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideJobSiteDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideJobSiteDaoFactory(appDatabaseProvider);
    }

    public static JobSiteDao provideJobSiteDao(AppDatabase appDatabase) {
        // checkNotNullFromProvides returns the DAO from DataModule unchanged when it is non-null
        // and throws NullPointerException when it is null.
        return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteDao(appDatabase));
    }
}
