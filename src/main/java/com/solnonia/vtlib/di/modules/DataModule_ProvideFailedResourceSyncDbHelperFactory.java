/*
 * Supplies a FailedResourceSyncDbHelper through Dagger's Factory interface. Each get() fetches a
 * Context from its provider and calls DataModule.provideFailedResourceSyncDbHelper anew through
 * the static method, so the factory itself keeps no helper between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideFailedResourceSyncDbHelperFactory implements Factory<FailedResourceSyncDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideFailedResourceSyncDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public FailedResourceSyncDbHelper get() {
        return provideFailedResourceSyncDbHelper(contextProvider.get());
    }

    /**
     * Only wraps the provider; the Context is not requested until get() runs.
     */
    public static DataModule_ProvideFailedResourceSyncDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideFailedResourceSyncDbHelperFactory(contextProvider);
    }

    /**
     * A null from DataModule becomes a NullPointerException here.
     */
    public static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideFailedResourceSyncDbHelper(context));
    }
}
