package com.solnonia.vtlib.coroutine;

/**
 * Declares no members, so the dispatchers are reachable only through the fields of an implementing
 * class.
 */
public interface CoroutineDispatcherProvider {
}
