/*
 * Supplies a UserPreferenceDbHelper to the Dagger graph from a Context. Each get() asks the
 * Context provider afresh and calls the static provideUserPreferenceDbHelper, which delegates to
 * DataModule and rejects null. The factory holds only the provider, never a helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserPreferenceDbHelperFactory implements Factory<UserPreferenceDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideUserPreferenceDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public UserPreferenceDbHelper get() {
        return provideUserPreferenceDbHelper(contextProvider.get());
    }

    /**
     * Wraps the provider without calling it.
     */
    public static DataModule_ProvideUserPreferenceDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideUserPreferenceDbHelperFactory(contextProvider);
    }

    /**
     * A null from DataModule surfaces as a NullPointerException.
     */
    public static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceDbHelper(context));
    }
}
