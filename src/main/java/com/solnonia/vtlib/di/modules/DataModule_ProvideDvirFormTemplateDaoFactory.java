/*
 * Resolves a DvirFormTemplateDao for each request. The constructor stores the database provider
 * without calling it; get() calls it, then the static method asks DataModule for the DAO and
 * throws on null, so a successful call always returns a DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a DvirFormTemplateDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideDvirFormTemplateDaoFactory implements Factory<DvirFormTemplateDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideDvirFormTemplateDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DvirFormTemplateDao get() {
        return provideDvirFormTemplateDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideDvirFormTemplateDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideDvirFormTemplateDaoFactory(appDatabaseProvider);
    }

    public static DvirFormTemplateDao provideDvirFormTemplateDao(AppDatabase appDatabase) {
        // Works without a factory when an AppDatabase is already at hand, and applies the same
        // null check.
        return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateDao(appDatabase));
    }
}
