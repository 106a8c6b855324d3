/*
 * Produces ResourceDocumentMediaDao for injection: create() or the constructor stores the
 * AppDatabase provider, and get() chains provider, DataModule and a non-null check to return the
 * DAO.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains a ResourceDocumentMediaDao from the AppDatabase provider. The database is requested again on every get().
 */
public final class DataModule_ProvideResourceDocumentMediaDaoFactory implements Factory<ResourceDocumentMediaDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideResourceDocumentMediaDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public ResourceDocumentMediaDao get() {
        // The provider is called before DataModule, so a failure to supply AppDatabase surfaces
        // before any DAO lookup is attempted.
        return provideResourceDocumentMediaDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideResourceDocumentMediaDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideResourceDocumentMediaDaoFactory(appDatabaseProvider);
    }

    public static ResourceDocumentMediaDao provideResourceDocumentMediaDao(AppDatabase appDatabase) {
        // Throws NullPointerException if DataModule returns null.
        return Preconditions.checkNotNullFromProvides(DataModule.provideResourceDocumentMediaDao(appDatabase));
    }
}
