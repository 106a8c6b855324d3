/*
 * Supplies AssetDbHelper to the dependency graph: get() resolves a Context from the stored
 * provider and passes it to DataModule.provideAssetDbHelper, repeating both steps on every call,
 * so this factory keeps no helper instance of its own and any reuse depends on how the factory is
 * wrapped.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AssetDbHelper;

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
public final class DataModule_ProvideAssetDbHelperFactory implements Factory<AssetDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAssetDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetDbHelper get() {
    return provideAssetDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAssetDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideAssetDbHelperFactory(contextProvider);
  }

  public static AssetDbHelper provideAssetDbHelper(Context context) {
    // If the module method returns null, this throws a NullPointerException here, so no consumer
    // ever receives a null helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetDbHelper(context));
  }
}
