/*
 * Bridges NetModule.providesAssetApiRequest into a Dagger Factory for AssetApiRequest with seven
 * inputs. Besides context, OkHttpHelper, Gson and the dispatcher provider, it needs DvirFormDao,
 * DvirFormTemplateSync and TerminalDao_Impl. The constructor and create() only store the
 * providers. get() resolves them and hands the values to the static method, which calls NetModule
 * and turns a null result into NullPointerException. The terminal DAO is requested as the concrete
 * TerminalDao_Impl class, so the graph needs a binding keyed on that class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DvirFormDao;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAssetApiRequestFactory implements Factory<AssetApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DvirFormDao> dvirFormDaoProvider;

  private final Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

  /**
   * Typed to TerminalDao_Impl, unlike the TerminalDao used by the user request factory. The two
   * types are separate keys in the graph, so one binding does not satisfy the other.
   */
  private final Provider<TerminalDao_Impl> terminalDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Arguments are stored without being resolved, so DvirFormTemplateSync and the DAOs are not
   * requested while the factory is built.
   */
  public NetModule_ProvidesAssetApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDao> dvirFormDaoProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao_Impl> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirFormDaoProvider = dvirFormDaoProvider;
    this.dvirFormTemplateSyncProvider = dvirFormTemplateSyncProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetApiRequest get() {
    // The argument order mirrors the module method: context, OkHttpHelper, Gson, DvirFormDao,
    // DvirFormTemplateSync, TerminalDao_Impl, dispatcher provider. All seven providers are queried on
    // each call, and a new AssetApiRequest results.
    return providesAssetApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirFormDaoProvider.get(), dvirFormTemplateSyncProvider.get(), terminalDaoProvider.get(), dispatcherProvider.get());
  }

  /**
   * Same effect as the constructor; the seven providers must follow this parameter order.
   */
  public static NetModule_ProvidesAssetApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDao> dvirFormDaoProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao_Impl> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesAssetApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirFormDaoProvider, dvirFormTemplateSyncProvider, terminalDaoProvider, dispatcherProvider);
  }

  /**
   * Also callable with resolved values. The non-null check still applies, so a null from NetModule
   * throws NullPointerException here.
   */
  public static AssetApiRequest providesAssetApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, DvirFormDao dvirFormDao,
      DvirFormTemplateSync dvirFormTemplateSync, TerminalDao_Impl terminalDao,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetApiRequest(context, okHttpHelper, gson, dvirFormDao, dvirFormTemplateSync, terminalDao, dispatcherProvider));
  }
}
