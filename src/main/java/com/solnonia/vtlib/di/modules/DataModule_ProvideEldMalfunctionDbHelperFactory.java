/*
 * Dagger factory that builds an EldMalfunctionDbHelper from a Context. get() resolves the Context
 * provider and passes it to the static provideEldMalfunctionDbHelper, which delegates to
 * DataModule and rejects a null result; no helper is cached here.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideEldMalfunctionDbHelperFactory implements Factory<EldMalfunctionDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideEldMalfunctionDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public EldMalfunctionDbHelper get() {
        return provideEldMalfunctionDbHelper(contextProvider.get());
    }

    public static DataModule_ProvideEldMalfunctionDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideEldMalfunctionDbHelperFactory(contextProvider);
    }

    /**
     * Throws a NullPointerException instead of returning null if DataModule yields no helper.
     */
    public static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfunctionDbHelper(context));
    }
}
