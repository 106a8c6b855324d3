package com.solnonia.hos_integration.receivers;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Dagger members injector holding the broadcast handler, scope and dispatcher providers.
 */
public final class VtBroadcastReceiver_MembersInjector implements MembersInjector {
    private Provider broadcastHandlerFactoryProvider;
    private Provider applicationScopeProvider;
    private Provider dispatcherProvider;
}
