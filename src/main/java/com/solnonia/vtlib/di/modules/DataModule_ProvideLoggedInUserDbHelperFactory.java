/*
 * Dagger factory that produces a LoggedInUserDbHelper from a Context. get() resolves the Context
 * provider on each call and passes it through the static provideLoggedInUserDbHelper to
 * DataModule. This class holds only the provider, so it keeps no helper of its own between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideLoggedInUserDbHelperFactory implements Factory<LoggedInUserDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideLoggedInUserDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public LoggedInUserDbHelper get() {
        return provideLoggedInUserDbHelper(contextProvider.get());
    }

    public static DataModule_ProvideLoggedInUserDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideLoggedInUserDbHelperFactory(contextProvider);
    }

    /**
     * A null from DataModule is turned into a NullPointerException.
     */
    public static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideLoggedInUserDbHelper(context));
    }
}
