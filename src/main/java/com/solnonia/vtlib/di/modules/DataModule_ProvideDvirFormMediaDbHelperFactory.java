/*
 * Gives Dagger a DvirFormMediaDbHelper that depends only on a Context: get() resolves the context,
 * and the static provideDvirFormMediaDbHelper asks DataModule for the helper and rejects null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormMediaDbHelperFactory implements Factory<DvirFormMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirFormMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirFormMediaDbHelper get() {
    return provideDvirFormMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirFormMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirFormMediaDbHelperFactory(contextProvider);
  }

  public static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
    // Because this method is static, it can be called with a Context alone, without a factory
    // instance; the null check still applies.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormMediaDbHelper(context));
  }
}
