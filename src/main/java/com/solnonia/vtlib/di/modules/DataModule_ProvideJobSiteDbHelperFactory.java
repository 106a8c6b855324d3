/*
 * Dagger factory for JobSiteDbHelper, built from a single Context provider. get() resolves the
 * Context and routes it through the static provideJobSiteDbHelper, which delegates to DataModule
 * and checks the result for null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideJobSiteDbHelperFactory implements Factory<JobSiteDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideJobSiteDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public JobSiteDbHelper get() {
        return provideJobSiteDbHelper(contextProvider.get());
    }

    public static DataModule_ProvideJobSiteDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideJobSiteDbHelperFactory(contextProvider);
    }

    /**
     * Callable directly with a Context. It throws a NullPointerException rather than passing on a
     * null from DataModule.
     */
    public static JobSiteDbHelper provideJobSiteDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteDbHelper(context));
    }
}
