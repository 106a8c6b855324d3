/*
 * Produces DriverCalcDbHelper from a Context: get() takes the Context from its provider and
 * delegates to DataModule.provideDriverCalcDbHelper, once per call, with no caching in this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDriverCalcDbHelperFactory implements Factory<DriverCalcDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverCalcDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverCalcDbHelper get() {
    return provideDriverCalcDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverCalcDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverCalcDbHelperFactory(contextProvider);
  }

  // Can be called directly when a Context is already in hand, bypassing the provider; get() also
  // routes through here, so both paths share the same null check.
  public static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcDbHelper(context));
  }
}
