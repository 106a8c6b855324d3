/*
 * Dagger factory that builds a VbusDataDbHelper from a Context. get() resolves the Context
 * provider on every call and hands it to the static provideVbusDataDbHelper, which calls
 * DataModule and checks the result for null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVbusDataDbHelperFactory implements Factory<VbusDataDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideVbusDataDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public VbusDataDbHelper get() {
        return provideVbusDataDbHelper(contextProvider.get());
    }

    public static DataModule_ProvideVbusDataDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideVbusDataDbHelperFactory(contextProvider);
    }

    /**
     * Callable directly with a Context. A null helper from DataModule raises a
     * NullPointerException.
     */
    public static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
        return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataDbHelper(context));
    }
}
