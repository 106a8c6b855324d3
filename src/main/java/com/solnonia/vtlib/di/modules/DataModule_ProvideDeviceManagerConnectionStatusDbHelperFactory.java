/*
 * Provides DeviceManagerConnectionStatusDbHelper by passing a Context from its provider to
 * DataModule.provideDeviceManagerConnectionStatusDbHelper, and calls that method again on every
 * get() because this factory keeps no result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;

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
public final class DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory implements Factory<DeviceManagerConnectionStatusDbHelper> {
  // Holds the provider rather than a Context, so building the factory never resolves a Context;
  // resolution happens once per get() call.
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceManagerConnectionStatusDbHelper get() {
    return provideDeviceManagerConnectionStatusDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(contextProvider);
  }

  public static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(
      Context context) {
    // checkNotNullFromProvides turns a null result into a NullPointerException, so get() returns
    // either a non-null helper or throws.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDeviceManagerConnectionStatusDbHelper(context));
  }
}
