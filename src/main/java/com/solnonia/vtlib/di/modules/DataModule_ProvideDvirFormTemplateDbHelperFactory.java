/*
 * Provides a DvirFormTemplateDbHelper built from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper, the same signature as the form and record helper factories. get()
 * resolves the three providers, and the static provideDvirFormTemplateDbHelper hands them to
 * DataModule. It turns a null result into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormTemplateDbHelperFactory implements Factory<DvirFormTemplateDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  /**
   * The form media helper needs only a Context, while the area helper brings in the point and
   * point-media helpers behind it.
   */
  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormTemplateDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormTemplateDbHelper get() {
    // Each call resolves the providers again, and this factory keeps no helper.
    return provideDvirFormTemplateDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateDbHelperFactory create(
      Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormTemplateDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context,
      DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
