/*
 * Provides a DvirSignatureMediaDbHelper that needs only a Context: get() resolves the context, and
 * the static provideDvirSignatureMediaDbHelper asks DataModule for it and throws a
 * NullPointerException on null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirSignatureMediaDbHelperFactory implements Factory<DvirSignatureMediaDbHelper> {
  /**
   * The helper built from this context is one of the inputs DataModule_ProvideDvirDbHelperFactory
   * takes, alongside the form helper and account access.
   */
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirSignatureMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirSignatureMediaDbHelper get() {
    return provideDvirSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirSignatureMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
    // Because this method is static, it can be called with a Context alone; the null check still
    // applies.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSignatureMediaDbHelper(context));
  }
}
