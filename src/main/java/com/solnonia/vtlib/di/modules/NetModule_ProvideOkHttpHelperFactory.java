/*
 * Supplies the OkHttpHelper that the API-request factories in this package take as an input. It is
 * built from a Context, an OkHttpClient, the Android AccountManager, an AccountGeneral, device
 * preferences, an exception parser, a dispatcher provider and local broadcast events. get resolves
 * those eight providers in order and hands them to NetModule.provideOkHttpHelper, returning its
 * non-null result. The factory stores only providers, so the client and the account objects are
 * obtained anew on each get. Whether helpers share one client depends on the bindings behind those
 * providers.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkHttpHelperFactory implements Factory<OkHttpHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * The client is injected rather than built here, so whatever provides it sets any interceptors
   * or timeouts it carries.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SolnoNiaExceptionParser> exceptionParserProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  /**
   * All eight dependencies are held as providers in the same order used by create, get and
   * provideOkHttpHelper; a signature change to the module method must be mirrored in all four.
   */
  public NetModule_ProvideOkHttpHelperFactory(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SolnoNiaExceptionParser> exceptionParserProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.exceptionParserProvider = exceptionParserProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
  }

  @Override
  public OkHttpHelper get() {
    // The providers are resolved left to right, so a provider that throws leaves the later
    // dependencies unrequested and no helper is built.
    return provideOkHttpHelper(appContextProvider.get(), okHttpClientProvider.get(), accountManagerProvider.get(), accountGeneralProvider.get(), devicePrefsProvider.get(), exceptionParserProvider.get(), dispatcherProvider.get(), vtLocalBroadcastEventsProvider.get());
  }

  public static NetModule_ProvideOkHttpHelperFactory create(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SolnoNiaExceptionParser> exceptionParserProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    // Each call returns a new factory, because each instance carries its own eight providers.
    return new NetModule_ProvideOkHttpHelperFactory(appContextProvider, okHttpClientProvider, accountManagerProvider, accountGeneralProvider, devicePrefsProvider, exceptionParserProvider, dispatcherProvider, vtLocalBroadcastEventsProvider);
  }

  public static OkHttpHelper provideOkHttpHelper(Context appContext, OkHttpClient okHttpClient,
      AccountManager accountManager, AccountGeneral accountGeneral,
      VtDevicePreferences devicePrefs, SolnoNiaExceptionParser exceptionParser,
      CoroutineDispatcherProvider dispatcher, VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    // Static path for callers that already hold all eight objects. The null check turns a null
    // module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpHelper(appContext, okHttpClient, accountManager, accountGeneral, devicePrefs, exceptionParser, dispatcher, vtLocalBroadcastEvents));
  }
}
