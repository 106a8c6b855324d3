package com.solnonia.vtlib.coroutine;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Groups the default, IO and main coroutine dispatchers into one object that can be passed around
 * as a unit.
 */
public final class DefaultCoroutineDispatcherProvider implements CoroutineDispatcherProvider {
    public final DefaultScheduler computation = Dispatchers.Default;
    public final DefaultIoScheduler io = DefaultIoScheduler.INSTANCE;
    public final HandlerContext main;

    public DefaultCoroutineDispatcherProvider() {
        // Assigned in the constructor body, which runs after the computation and io field
        // initializers.
        this.main = MainDispatcherLoader.dispatcher;
    }
}
