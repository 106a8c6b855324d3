/*
 * Assembles the DvirDbHelper from a Context, a DvirFormDbHelper, a DvirSignatureMediaDbHelper and
 * AccountGeneral. The four providers are stored at construction and resolved only inside get(),
 * which hands them to the static provideDvirDbHelper. That method delegates to DataModule and
 * fails with a NullPointerException on a null result. In this package the form helper is itself
 * built from the area and form-media helpers, so when those providers are this package's
 * factories, one get() here walks that whole chain.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirDbHelperFactory implements Factory<DvirDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirSignatureMediaDbHelper> signatureMediaDbHelperProvider;

  /**
   * Account access is the only input that is not a database helper; it goes to DataModule
   * unchanged.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  public DataModule_ProvideDvirDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirSignatureMediaDbHelper> signatureMediaDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    this.contextProvider = contextProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.signatureMediaDbHelperProvider = signatureMediaDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public DvirDbHelper get() {
    // Each provider is resolved on every call, in the order context, form helper, signature
    // helper, account.
    return provideDvirDbHelper(contextProvider.get(), dvirFormDbHelperProvider.get(), signatureMediaDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static DataModule_ProvideDvirDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirSignatureMediaDbHelper> signatureMediaDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    return new DataModule_ProvideDvirDbHelperFactory(contextProvider, dvirFormDbHelperProvider, signatureMediaDbHelperProvider, accountGeneralProvider);
  }

  public static DvirDbHelper provideDvirDbHelper(Context context,
      DvirFormDbHelper dvirFormDbHelper, DvirSignatureMediaDbHelper signatureMediaDbHelper,
      AccountGeneral accountGeneral) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirDbHelper(context, dvirFormDbHelper, signatureMediaDbHelper, accountGeneral));
  }
}
