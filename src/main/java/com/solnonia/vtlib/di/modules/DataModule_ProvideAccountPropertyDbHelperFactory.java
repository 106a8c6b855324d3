/*
 * Supplies an AccountPropertyDbHelper by passing the Context from one provider to
 * DataModule.provideAccountPropertyDbHelper. The factory caches nothing, so each get() builds a
 * new helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAccountPropertyDbHelperFactory implements Factory<AccountPropertyDbHelper> {
    private final Provider<Context> contextProvider;

    public DataModule_ProvideAccountPropertyDbHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public AccountPropertyDbHelper get() {
        return provideAccountPropertyDbHelper(this.contextProvider.get());
    }

    public static DataModule_ProvideAccountPropertyDbHelperFactory create(Provider<Context> contextProvider) {
        return new DataModule_ProvideAccountPropertyDbHelperFactory(contextProvider);
    }

    public static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
        // Throws at injection time if the module method returns null, so consumers never receive a
        // null helper.
        return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertyDbHelper(context));
    }
}
