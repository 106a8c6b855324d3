/*
 * Hands out the three standard kotlinx dispatchers: Dispatchers.Default as computation,
 * Dispatchers.IO as io and Dispatchers.Main as main. Each is read once when the provider is built
 * and then returned unchanged by its getter.
 */
package com.solnonia.vtlib.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class DefaultCoroutineDispatcherProvider implements CoroutineDispatcherProvider {
    public final CoroutineDispatcher computation = Dispatchers.getDefault();
    public final CoroutineDispatcher io = Dispatchers.getIO();
    public final MainCoroutineDispatcher main;

    public DefaultCoroutineDispatcherProvider() {
        this.main = Dispatchers.getMain();
    }

    @Override
    public CoroutineDispatcher getIo() {
        return io;
    }

    @Override
    public CoroutineDispatcher getMain() {
        return main;
    }

    @Override
    public CoroutineDispatcher getComputation() {
        return computation;
    }
}
