/*
 * Builds a DvirAreaDbHelper for Dagger from a Context and a DvirPointDbHelper. The constructor and
 * create() only store the two providers, so nothing is built until get() runs. get() resolves both
 * providers, and the static provideDvirAreaDbHelper passes them to DataModule and throws if the
 * module returns null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirAreaDbHelperFactory implements Factory<DvirAreaDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  public DataModule_ProvideDvirAreaDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
  }

  @Override
  public DvirAreaDbHelper get() {
    // Providers are read in parameter order, context first. Nothing is cached here, so each call
    // asks DataModule for a helper again.
    return provideDvirAreaDbHelper(contextProvider.get(), dvirPointDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirAreaDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider) {
    return new DataModule_ProvideDvirAreaDbHelperFactory(contextProvider, dvirPointDbHelperProvider);
  }

  public static DvirAreaDbHelper provideDvirAreaDbHelper(Context context,
      DvirPointDbHelper dvirPointDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirAreaDbHelper(context, dvirPointDbHelper));
  }
}
