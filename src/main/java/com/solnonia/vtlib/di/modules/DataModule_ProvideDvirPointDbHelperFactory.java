/*
 * Supplies a DvirPointDbHelper built from a Context and a DvirPointMediaDbHelper. In this package
 * the area helper factory takes this point helper as input, so it is one link in the chain below
 * the form helpers. get() resolves both providers, and the static provideDvirPointDbHelper
 * forwards them to DataModule and rejects null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirPointDbHelperFactory implements Factory<DvirPointDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  public DataModule_ProvideDvirPointDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
  }

  @Override
  public DvirPointDbHelper get() {
    // Context is resolved before the media helper, and neither result is kept after the call.
    return provideDvirPointDbHelper(contextProvider.get(), dvirPointMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirPointDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    return new DataModule_ProvideDvirPointDbHelperFactory(contextProvider, dvirPointMediaDbHelperProvider);
  }

  public static DvirPointDbHelper provideDvirPointDbHelper(Context context,
      DvirPointMediaDbHelper dvirPointMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointDbHelper(context, dvirPointMediaDbHelper));
  }
}
