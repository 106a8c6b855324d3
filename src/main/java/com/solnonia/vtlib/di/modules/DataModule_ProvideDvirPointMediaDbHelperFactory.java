/*
 * Yields a DvirPointMediaDbHelper from a Context alone: get() resolves the context, and the static
 * provideDvirPointMediaDbHelper gets the helper from DataModule and throws if it is null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirPointMediaDbHelperFactory implements Factory<DvirPointMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirPointMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirPointMediaDbHelper get() {
    // Every get() makes a fresh call to DataModule, since no instance is stored here.
    return provideDvirPointMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirPointMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirPointMediaDbHelperFactory(contextProvider);
  }

  public static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointMediaDbHelper(context));
  }
}
