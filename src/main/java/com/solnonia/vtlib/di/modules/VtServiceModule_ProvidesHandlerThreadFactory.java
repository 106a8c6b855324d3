/*
 * Supplies the HandlerThread from VtServiceModule.providesHandlerThread, which takes no inputs, so
 * one stateless factory instance serves every caller.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VtServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  public static VtServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandlerThread());
  }

  /**
   * The holder class is initialized on first use of create(), and JVM class initialization makes
   * that single INSTANCE creation thread-safe without locking.
   */
  private abstract static class InstanceHolder {
    private static final VtServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VtServiceModule_ProvidesHandlerThreadFactory();
  }
}
