/*
 * Supplies DriverHistoryDbHelper by handing a Context from its provider to
 * DataModule.provideDriverHistoryDbHelper on every get() call; the factory stores only the
 * provider, never a helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;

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
public final class DataModule_ProvideDriverHistoryDbHelperFactory implements Factory<DriverHistoryDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDriverHistoryDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DriverHistoryDbHelper get() {
    return provideDriverHistoryDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDriverHistoryDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDriverHistoryDbHelperFactory(contextProvider);
  }

  public static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
    // The null check applies whether the method is reached through get() or called directly: a
    // null from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistoryDbHelper(context));
  }
}
