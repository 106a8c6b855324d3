/*
 * Creates a DvirFormRecordDbHelper from a Context, a DvirAreaDbHelper and a DvirFormMediaDbHelper,
 * the same inputs the form and template helper factories take. Providers stored by create() or the
 * constructor are resolved only in get(). get() routes them through the static
 * provideDvirFormRecordDbHelper to DataModule, and a null result throws.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormRecordDbHelperFactory implements Factory<DvirFormRecordDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * In this package the area helper is itself built from a Context and a DvirPointDbHelper, and
   * the point helper needs a DvirPointMediaDbHelper.
   */
  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormRecordDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormRecordDbHelper get() {
    // Providers are read on every call in parameter order, and this class keeps no instance
    // between calls.
    return provideDvirFormRecordDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordDbHelperFactory create(
      Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormRecordDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context,
      DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
