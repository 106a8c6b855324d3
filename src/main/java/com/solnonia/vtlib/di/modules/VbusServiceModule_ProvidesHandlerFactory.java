/*
 * Supplies the Handler for the vbus service by passing the HandlerThread from its provider to
 * VbusServiceModule.providesHandler. That method builds the Handler on the thread's Looper, and a
 * null result throws NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VbusServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    // Each call asks the provider for a thread, so unless that provider caches its thread, every
    // Handler sits on a newly started thread.
    return providesHandler(handlerThreadProvider.get());
  }

  public static VbusServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> handlerThreadProvider) {
    return new VbusServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  public static Handler providesHandler(HandlerThread handlerThread) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandler(handlerThread));
  }
}
