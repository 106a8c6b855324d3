/*
 * Supplies UserPreferenceDao to injection sites; get() is the Dagger entry point, and the static
 * provideUserPreferenceDao holds the actual lookup so it can also be called with an AppDatabase
 * directly.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a UserPreferenceDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideUserPreferenceDaoFactory implements Factory<UserPreferenceDao> {
    /**
     * The factory's only state; get() reads it and nothing reassigns it.
     */
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideUserPreferenceDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public UserPreferenceDao get() {
        return provideUserPreferenceDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideUserPreferenceDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideUserPreferenceDaoFactory(appDatabaseProvider);
    }

    public static UserPreferenceDao provideUserPreferenceDao(AppDatabase appDatabase) {
        // A null from DataModule raises NullPointerException here.
        return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceDao(appDatabase));
    }
}
