/*
 * Builds the AppDatabase that the DAO factories in this package take as input, starting from a
 * Context. On every call, get() resolves the Context and calls DataModule.provideRoomDatabase
 * through the static provideRoomDatabase. This class keeps no database itself.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.room.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRoomDatabaseFactory implements Factory<AppDatabase> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideRoomDatabaseFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AppDatabase get() {
        return provideRoomDatabase(contextProvider.get());
    }

    public static DataModule_ProvideRoomDatabaseFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideRoomDatabaseFactory(contextProvider);
    }

    /**
     * A null database from DataModule raises a NullPointerException here.
     */
    public static AppDatabase provideRoomDatabase(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideRoomDatabase(context));
    }
}
