/*
 * Static setters, in Dagger's MembersInjector style, that put a broadcast handler factory, an
 * application coroutine scope and a dispatcher provider into fields of a VtBroadcastReceiver. Each
 * method only assigns its argument, null included, and does nothing else. The three Provider
 * fields match the three dependencies one to one.
 */
package com.solnonia.hos_integration.receivers;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public abstract class VtBroadcastReceiver_MembersInjector implements MembersInjector<VtBroadcastReceiver> {
    private Provider broadcastHandlerFactoryProvider;
    private Provider applicationScopeProvider;
    private Provider dispatcherProvider;

    public static void injectBroadcastHandlerFactory(VtBroadcastReceiver instance,
            BroadcastHandlerFactory broadcastHandlerFactory) {
        instance.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    /**
     * The receiver keeps the same scope object it is given, not a copy.
     */
    public static void injectApplicationScope(VtBroadcastReceiver instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectDispatcherProvider(VtBroadcastReceiver instance,
            CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }
}
