/*
 * Dagger factory that builds an AssetStatusUtil from six dependencies: a Context, the asset and
 * asset status DAOs, the asset status API request, the application CoroutineScope and the
 * dispatcher provider. The component obtains the factory through create(), which only stores the
 * providers. Each get() resolves every provider and forwards the values to
 * AppModule.provideAssetStatusUtil via the static helper, which rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.room.dao.AssetDao;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.util.AssetStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideAssetStatusUtilFactory implements Factory<AssetStatusUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetDao> assetDaoProvider;

  private final Provider<AssetStatusDao> assetStatusDaoProvider;

  private final Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideAssetStatusUtilFactory(Provider<Context> contextProvider,
      Provider<AssetDao> assetDaoProvider, Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.assetDaoProvider = assetDaoProvider;
    this.assetStatusDaoProvider = assetStatusDaoProvider;
    this.assetStatusApiRequestProvider = assetStatusApiRequestProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetStatusUtil get() {
    // Providers are resolved in the same order as the static method's parameters; each call
    // fetches fresh values from them, so any sharing of these dependencies is decided by the
    // component's scoping, not here.
    return provideAssetStatusUtil(contextProvider.get(), assetDaoProvider.get(), assetStatusDaoProvider.get(), assetStatusApiRequestProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvideAssetStatusUtilFactory create(
      Provider<Context> contextProvider, Provider<AssetDao> assetDaoProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Only the providers are captured, so no dependency is built until the first get().
    return new AppModule_ProvideAssetStatusUtilFactory(contextProvider, assetDaoProvider, assetStatusDaoProvider, assetStatusApiRequestProvider, applicationScopeProvider, dispatcherProvider);
  }

  public static AssetStatusUtil provideAssetStatusUtil(Context context, AssetDao assetDao,
      AssetStatusDao assetStatusDao, AssetStatusApiRequest assetStatusApiRequest,
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // Throws NullPointerException if AppModule returns null, keeping the binding non-null for
    // every injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAssetStatusUtil(context, assetDao, assetStatusDao, assetStatusApiRequest, applicationScope, dispatcherProvider));
  }
}
