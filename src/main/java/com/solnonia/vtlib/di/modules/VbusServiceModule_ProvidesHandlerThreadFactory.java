/*
 * Supplies a new, started HandlerThread on each get() through
 * VbusServiceModule.providesHandlerThread, while create() shares one stateless factory instance.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VbusServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  public static VbusServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandlerThread());
  }

  /**
   * The holder defers building the shared factory until create() first touches it. JVM class
   * initialization runs once, so every create() returns the same instance.
   */
  private abstract static class InstanceHolder {
    private static final VbusServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VbusServiceModule_ProvidesHandlerThreadFactory();
  }
}
