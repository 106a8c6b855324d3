/*
 * Supplies the authentication okhttp3 Interceptor to Dagger. get resolves a Context,
 * AccountGeneral, SolnoNiaExceptionParser and VtLocalBroadcastEvents from its providers, in that
 * order, and passes them to NetModule.provideAuthenticationInterceptor. The static
 * provideAuthenticationInterceptor lets a caller that already holds the four objects skip the
 * providers, while create and the constructor only store the providers. No Interceptor is cached
 * here, so two get calls make two module calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideAuthenticationInterceptorFactory implements Factory<Interceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  /**
   * The parameter order here, in create, in get and in the static method is the same four-type
   * sequence, and all four must change together if the module method's signature changes.
   */
  public NetModule_ProvideAuthenticationInterceptorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.solnoniaExceptionParserProvider = solnoniaExceptionParserProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
  }

  @Override
  public Interceptor get() {
    // Each provider's get is called afresh on every invocation, so a provider that is not itself
    // reused yields new dependencies each time.
    return provideAuthenticationInterceptor(contextProvider.get(), accountGeneralProvider.get(), solnoniaExceptionParserProvider.get(), vtLocalBroadcastEventsProvider.get());
  }

  public static NetModule_ProvideAuthenticationInterceptorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    return new NetModule_ProvideAuthenticationInterceptorFactory(contextProvider, accountGeneralProvider, solnoniaExceptionParserProvider, vtLocalBroadcastEventsProvider);
  }

  public static Interceptor provideAuthenticationInterceptor(Context context,
      AccountGeneral accountGeneral, SolnoNiaExceptionParser solnoniaExceptionParser,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    // A null from the module method becomes a NullPointerException here, so a null never reaches
    // whoever installs the interceptor.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAuthenticationInterceptor(context, accountGeneral, solnoniaExceptionParser, vtLocalBroadcastEvents));
  }
}
