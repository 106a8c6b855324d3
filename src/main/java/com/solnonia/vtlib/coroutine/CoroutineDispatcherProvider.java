package com.solnonia.vtlib.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The coroutine dispatchers the app's code runs on: IO work, the main thread and CPU-bound work.
 */
public interface CoroutineDispatcherProvider {
    CoroutineDispatcher getIo();

    CoroutineDispatcher getMain();

    CoroutineDispatcher getComputation();
}
