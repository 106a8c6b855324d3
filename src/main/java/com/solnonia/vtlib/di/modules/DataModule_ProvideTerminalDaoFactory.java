/*
 * Dagger factory for TerminalDao, obtained from an AppDatabase. Each get() resolves the database
 * provider and hands it to the static provideTerminalDao, which delegates to DataModule.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.TerminalDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTerminalDaoFactory implements Factory<TerminalDao> {
    private final Provider<AppDatabase> appDatabaseProvider;

    public DataModule_ProvideTerminalDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public TerminalDao get() {
        return provideTerminalDao(appDatabaseProvider.get());
    }

    public static DataModule_ProvideTerminalDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
        return new DataModule_ProvideTerminalDaoFactory(appDatabaseProvider);
    }

    /**
     * Callable with an AppDatabase already in hand. A null DAO from DataModule becomes a
     * NullPointerException rather than a returned null.
     */
    public static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalDao(appDatabase));
    }
}
