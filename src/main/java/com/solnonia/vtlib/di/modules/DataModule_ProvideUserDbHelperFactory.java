/*
 * Dagger factory for UserDbHelper, built from one Context provider. get() resolves the Context
 * each time and sends it through the static provideUserDbHelper to DataModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserDbHelperFactory implements Factory<UserDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideUserDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public UserDbHelper get() {
        return provideUserDbHelper(contextProvider.get());
    }

    public static DataModule_ProvideUserDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideUserDbHelperFactory(contextProvider);
    }

    /**
     * Usable directly when a Context is already available. It throws a NullPointerException if
     * DataModule returns null, so callers never receive a null helper.
     */
    public static UserDbHelper provideUserDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideUserDbHelper(context));
    }
}
