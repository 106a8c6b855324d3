package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.util.AssetStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies AssetStatusUtil from six dependencies. None of them is resolved until get() is called.
 */
public final class AppModule_ProvideAssetStatusUtilFactory implements Factory<AssetStatusUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetStatusDao> assetStatusDaoProvider;

  private final Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideAssetStatusUtilFactory(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetStatusDaoProvider = assetStatusDaoProvider;
    this.assetStatusApiRequestProvider = assetStatusApiRequestProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetStatusUtil get() {
    // All six providers are resolved in parameter order on every call. If one of them throws, the
    // module method never runs.
    return provideAssetStatusUtil(contextProvider.get(), assetDbHelperProvider.get(), assetStatusDaoProvider.get(), assetStatusApiRequestProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Building the factory only wraps the providers and creates no dependency. This lets it be wired
   * into the graph before anything exists.
   */
  public static AppModule_ProvideAssetStatusUtilFactory create(
      Provider<Context> contextProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvideAssetStatusUtilFactory(contextProvider, assetDbHelperProvider, assetStatusDaoProvider, assetStatusApiRequestProvider, applicationScopeProvider, dispatcherProvider);
  }

  public static AssetStatusUtil provideAssetStatusUtil(Context context, AssetDbHelper assetDbHelper,
      AssetStatusDao assetStatusDao, AssetStatusApiRequest assetStatusApiRequest,
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // The six parameter types are all distinct, so swapping two arguments fails to compile. A null
    // result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAssetStatusUtil(context, assetDbHelper, assetStatusDao, assetStatusApiRequest, applicationScope, dispatcherProvider));
  }
}
