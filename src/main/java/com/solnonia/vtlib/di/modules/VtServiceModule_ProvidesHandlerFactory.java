/*
 * Turns a HandlerThread into a Handler by fetching the thread from its provider and passing it to
 * VtServiceModule.providesHandler, failing on a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VtServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    // The HandlerThread provider is consulted on every get(), so whether calls share one thread
    // depends on how that provider is bound.
    return providesHandler(handlerThreadProvider.get());
  }

  public static VtServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> handlerThreadProvider) {
    return new VtServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  public static Handler providesHandler(HandlerThread handlerThread) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandler(handlerThread));
  }
}
