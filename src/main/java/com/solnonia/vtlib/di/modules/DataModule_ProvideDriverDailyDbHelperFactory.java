/*
 * Supplies DriverDailyDbHelper by passing a Context from its provider to
 * DataModule.provideDriverDailyDbHelper each time get() is called; the factory itself holds no
 * helper between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;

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
public final class DataModule_ProvideDriverDailyDbHelperFactory implements Factory<DriverDailyDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverDailyDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverDailyDbHelper get() {
    // The Context is resolved on each call rather than at construction, so a failing Context
    // provider fails here, not when the factory is built.
    return provideDriverDailyDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverDailyDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverDailyDbHelperFactory(contextProvider);
  }

  public static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDbHelper(context));
  }
}
